/**
 * Texture loader as the texture data and the texture operations see it (implemented by
 * ModelLoader).
 */
interface ModelProvider {
	boolean isPerspective(int id, boolean requireOpaque);

	int[] getPixels(int field, int id);

	boolean isLoaded(int field, int id);

	int getAverageColor(int id, byte which);

	boolean checkVisible(int id, int cacheTag);

	boolean isFiltered(int id, boolean ignoredFlag);

	int[] getPixels(int cacheTag, float scale, int id);
}
