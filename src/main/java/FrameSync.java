/**
 * The number of names on the ignore list (IgnoreList.hashes, InterfaceActions.ignoreNames).
 */
final class FrameSync {
	static int ignoreCount;
}
