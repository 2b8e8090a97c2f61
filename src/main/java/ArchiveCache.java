/**
 * Holds a single shared static Object reference, archiveCache, which starts null.
 */
final class ArchiveCache {
	static Object archiveCache;
}
