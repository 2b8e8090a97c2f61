/**
 * Keeps the encoded name "markers" as a GameException text constant.
 */
final class MarkerData {
	static GameException markersFile = StringDecoder.encodeString((byte) 86, "markers");
}
