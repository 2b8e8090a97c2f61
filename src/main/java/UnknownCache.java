/**
 * Holds models, a ReferenceCache created once with the argument 50.
 */
final class UnknownCache {
	static ReferenceCache models = new ReferenceCache(50);
}
