/**
 * Holds the incoming packet buffer: the server's packets are read into it and decoded from it.
 */
final class BitReaderHolder {
	// Made with the field, so it is there at the first login whatever classes are loaded by then.
	static PolygonBuffer cache = new PolygonBuffer(5000);
}
