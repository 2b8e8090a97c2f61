/**
 * Holds the Loading label, built once by StringDecoder.encodeString at class load.
 */
final class NodeList {
	static GameException loadingText = StringDecoder.encodeString((byte) 86, "Loading");
}
