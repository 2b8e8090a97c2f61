/**
 * Holds the static counter optionSixCount, which starts at zero.
 */
final class ClientStats {
	static int optionSixCount;
}
