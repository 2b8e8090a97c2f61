/**
 * The npcs by index, and the counter of packet 122 sends.
 */
final class EntityTable {
	static SceneRenderer[] entities = new SceneRenderer[32768];
	static int packet122Count;
}
