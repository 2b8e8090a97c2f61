/**
 * Holds germanPolygonText, encoded once by StringDecoder.encodeString when the class loads.
 */
final class UserTexts {
	static GameException germanPolygonText = StringDecoder.encodeString((byte) 86, "Polygon");
}
