/**
 * Buffer of the file request being received.
 */
final class ProgressState {
	static BitReader list;
}
