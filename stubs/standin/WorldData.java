package standin;

/**
 * Part of the stand-in update server's data (see GameData).
 */
final class WorldData {
	static void fill(UpdateData data) {
	}
}
