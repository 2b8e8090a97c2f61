final class TileData2 {
	static GameException defaultLabel = StringDecoder.encodeString((byte) 86, "null");
	/** Volume of area (positional) sounds, 0 to 127. */
	static int ambientVolume = 127;
	static GameException germanSlotText = StringDecoder.encodeString((byte) 86, "Platz");
	static GameException tileDataText;
}
