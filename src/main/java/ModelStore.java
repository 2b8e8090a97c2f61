final class ModelStore {
	/**
	 * Raw loc models by model file id (plus 65536 when mirrored).
	 */
	static ReferenceCache rawModels = new ReferenceCache(50);
}
