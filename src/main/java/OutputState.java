/**
 * Holds one static ReferenceCache, constructed with 50 as ModelStore.rawModels is.
 */
final class OutputState {
	static ReferenceCache output = new ReferenceCache(50);
}
