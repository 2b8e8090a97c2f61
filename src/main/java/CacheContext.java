/**
 * Holds one static CacheHandle reference, which is null until assigned.
 */
final class CacheContext {
	static CacheHandle handle;
}
