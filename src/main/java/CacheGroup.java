/**
 * One shared ReferenceCache, built with the argument 50 when the class loads.
 */
final class CacheGroup {
	static ReferenceCache cache = new ReferenceCache(50);
}
