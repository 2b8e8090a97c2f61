package standin;

/**
 * Part of the stand-in update server: all the game data it serves, made here from the plainest
 * values each of the client's loaders reads (blank art, least definitions, a few worlds of its
 * own). No data of any published product.
 */
public final class GameData {
	public static UpdateData build() {
		UpdateData data = new UpdateData();
		DefinitionData.fill(data);
		ArtData.fill(data);
		WorldData.fill(data);
		InterfaceData.fill(data);
		return data;
	}
}
