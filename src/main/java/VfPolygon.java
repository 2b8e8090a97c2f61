/**
 * Holds one text constant built by StringDecoder.encodeString from "Polygon".
 */
final class VfPolygon {
	static GameException polygonText = StringDecoder.encodeString((byte) 86, "Polygon");
}
