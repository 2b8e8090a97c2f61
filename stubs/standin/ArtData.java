package standin;

/**
 * Part of the stand-in update server's data (see GameData).
 */
final class ArtData {
	static void fill(UpdateData data) {
	}
}
