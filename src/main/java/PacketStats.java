/**
 * Holds one static int counter, optionSevenCount, which starts at zero.
 */
final class PacketStats {
	static int optionSevenCount;
}
