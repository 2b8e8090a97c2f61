/**
 * Holder of the cache that built static loc models are kept in.
 */
final class ModelCaches {
	/**
	 * Built static loc models by shape, rotation and id (shadowed variants with the sign bit set).
	 */
	static ReferenceCache staticModels = new ReferenceCache(500);
}
