/**
 * Holder of statics the other files keep here (the spot animation definition itself is
 * ModelDecoder).
 */
final class CachedModel {
	/**
	 * Letters, digits and space: 26 + 26 + 10 + 1 = 63 characters; any other character is not in
	 * this set.
	 */
	static GameException validChars = StringDecoder.encodeString((byte) 86,
			"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ");
	static GameException germanInterfaceText = StringDecoder.encodeString((byte) 86, "Schnittstelle");
	static GameException viewportText = StringDecoder.encodeString((byte) 86, "View");
	static GameException germanDecoderText = StringDecoder.encodeString((byte) 86, "Dekodierer");
	static GameException areaText = StringDecoder.encodeString((byte) 86, "Area");
	static GameException dropLabel = StringDecoder.encodeString((byte) 86, "Drop");
	static int count;
}
