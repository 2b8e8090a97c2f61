/**
 * Holds a single static int, mode, which starts at zero.
 */
final class ClientData {
	static int mode;
}
