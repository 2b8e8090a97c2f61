/**
 * Holds the incoming packet buffer: the server's packets are read into it and decoded from it.
 */
final class BitReaderHolder {
	static PolygonBuffer cache;
}
