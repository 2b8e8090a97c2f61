package standin;

/**
 * Part of the stand-in update server's data (see GameData).
 */
final class DefinitionData {
	static void fill(UpdateData data) {
	}
}
