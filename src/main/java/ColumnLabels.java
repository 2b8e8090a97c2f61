/**
 * Heading of the location column of the world list.
 */
final class ColumnLabels {
	static GameException label = StringDecoder.encodeString((byte) 86, "Location");
}
