final class Scene {
	/**
	 * Tile x of a requested walk, -1 when none; the game tick walks there and clears it.
	 */
	static int walkTarget = -1;
	/**
	 * Tile x the scene picking found under the mouse in the last drawn frame (its y is
	 * SceneState.pickedTileZ).
	 */
	static int pickedTileX = -1;
	/**
	 * Last world-map row that is only partly visible at the bottom of the map view.
	 */
	static int limitX;
	static GameException sceneText = StringDecoder.encodeString((byte) 86, "Scene");
	static GameException errorText = StringDecoder.encodeString((byte) 86, "Error");
	static GameException sceneLabel = StringDecoder.encodeString((byte) 86, "Scene");
	static GameException menuText = StringDecoder.encodeString((byte) 86, "Menu");
	static GameException choiceText = StringDecoder.encodeString((byte) 86, "Choose");
	static GameException viewText = StringDecoder.encodeString((byte) 86, "View");
	static GameException listText = StringDecoder.encodeString((byte) 86, "List");
	static GameException germanLinkText = StringDecoder.encodeString((byte) 86, "Verweis");
	static GameException germanBufferText = StringDecoder.encodeString((byte) 86, "Puffer");
	static GameException opcodeMinus3Line2 = StringDecoder.encodeString((byte) 86, "Connection lost");
	static GameException opcodeMinus1Line2 = StringDecoder.encodeString((byte) 86, "No reply from the server");
	static GameException opcode13Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
	static GameException opcode25Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
	static GameException defaultLine2 = StringDecoder.encodeString((byte) 86, "Unexpected server response");
	static GameException opcode20Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
}
