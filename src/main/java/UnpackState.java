/**
 * The unpack mode passed along when the pending queue is flushed.
 */
final class UnpackState {
	static int mode;
}
