/**
 * Holds one shared static byte array, null until something assigns it.
 */
final class PayloadState {
	static byte[] payload;
}
