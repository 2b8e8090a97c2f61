/**
 * One ground tile of the scene: its plain or shaped ground paint, the wall, wall decoration,
 * ground decoration and item pile on it, and the interactive objects that cover it. overlay is
 * the tile that was shifted under this one (drawn first, at level 0).
 */
final class Tile extends Decoder {
	static int sentCount;
	static GameException germanOverlayText = StringDecoder.encodeString((byte) 86, "Ebene");
	static int minTileY;
	/**
	 * Wall and wall decoration parts drawn before the objects of a tile, by the tile position
	 * relative to the view centre (index column + 3 * row as SoundEngine computes it): the far
	 * edges, both side edges when the view is in the same column or row, and the far diagonals.
	 * Diagonals that split the tile towards the view are deferred instead (Tables.mask).
	 */
	static int[] masks = { 19, 55, 38, 155, 255, 110, 137, 205, 76 };
	int plane;
	int level;
	int tileX;
	int tileY;
	boolean dirty;
	boolean needsRedraw;
	boolean staged;
	int edgeFlags;
	int tileFlags;
	int pendingMask;
	int maskValue;
	int invertMask;
	Face model;
	ShapedTile sprite;
	Base37Codec particles;
	Model2 effects;
	Unpacker textTag;
	ArrayCopy extras;
	int objectCount;
	/**
	 * Up to five interactive objects per tile; objectFlags keeps one value for each of the same
	 * slots.
	 */
	ChatArchive[] objects = new ChatArchive[5];
	int[] objectFlags = new int[5];
	Tile overlay;

	Tile(int plane, int tileX, int tileY) {
		// level starts equal to plane.
		this.level = this.plane = plane;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	/**
	 * A text holding the bytes of value as they are, with no escapes.
	 */
	static final GameException fromString(String value, byte check) {
		GameException text = new GameException();
		// getBytes() encodes with the platform default charset, so characters it cannot map become
		// its replacement byte.
		text.data = value.getBytes();
		// length covers the whole array: the text ends where the bytes end.
		text.length = text.data.length;
		return text;
	}
}
