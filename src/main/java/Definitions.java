final class Definitions {
	/**
	 * -1 until a type is stored.
	 */
	static int previousType = -1;
	static int earlierType = -1;
	static int packet182Count;
	static int packet188Count;
	static GameException definitionText;
	static GameException germanHeaderLabel = StringDecoder.encodeString((byte) 86, "Kopfzeile");
	static int sinPitch;
	static Archive models;
	static int port;

	/**
	 * Wall and decoration parts drawn in the finishing pass of a tile, by view position: the near
	 * edges, which are the parts neither drawn first (Tile.masks) nor waiting for objects
	 * (Tables.mask).
	 */
	static int[] table = { 76, 8, 137, 4, 0, 1, 38, 2, 19 };
}
