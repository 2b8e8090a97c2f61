/**
 * Holds one static int, mode, which starts at zero until assigned.
 */
final class Options {
	static int mode;
}
