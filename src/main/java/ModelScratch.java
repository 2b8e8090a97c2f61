final class ModelScratch {
	/**
	 * The parts of a loc model with several model files, merged by ModelMerger.
	 */
	static ModelMerger[] parts = new ModelMerger[32];
}
