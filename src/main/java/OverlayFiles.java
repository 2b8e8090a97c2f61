/**
 * Holds the overlays file name text, encoded once by StringDecoder.encodeString.
 */
final class OverlayFiles {
	static GameException overlaysFile = StringDecoder.encodeString((byte) 86, "overlays");
}
