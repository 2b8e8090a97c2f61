/**
 * Holds a shared static array of 5000 ChatArchive slots, each starting null.
 */
final class PendingObjects {
	static ChatArchive[] items = new ChatArchive[5000];
}
