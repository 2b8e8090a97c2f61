package standin;

/**
 * Part of the stand-in update server: all the game data it serves, made here from the plainest
 * values each of the client's loaders reads (blank art, least definitions, a region with its locs
 * and the game frame, a few worlds of its own). No data of any published product.
 */
public final class GameData {
	public static UpdateData build() {
		UpdateData data = new UpdateData();
		DefinitionData.fill(data);
		SceneData.fill(data);
		ArtData.fill(data);
		ActorData.fill(data);
		WorldData.fill(data);
		SoundData.fill(data);
		ZoneData.fill(data);
		PacketRound.fill(data);
		WorldMapData.fill(data);
		ChatData.fill(data);
		ChatBoxData.fill(data);
		InterfaceData.fill(data);
		MusicData.fill(data);
		return data;
	}
}
