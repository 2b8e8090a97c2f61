/**
 * Current mouse y of the interface, the drag press x, and two texts.
 */
final class RegionOffsetX {
	static int mouseY;
	static int pressX;
	static GameException germanFallbackError = StringDecoder.encodeString((byte) 86, "Fehler");
	static GameException regionText;
}
