/**
 * Holds the seven three-letter day names, Sunday first, so index 0 is "Sun" and index 6 is "Sat";
 * each is encoded through StringDecoder.encodeString.
 */
final class DateText {
	static GameException[] dayNames = { StringDecoder.encodeString((byte) 86, "Sun"),
			StringDecoder.encodeString((byte) 86, "Mon"), StringDecoder.encodeString((byte) 86, "Tue"),
			StringDecoder.encodeString((byte) 86, "Wed"), StringDecoder.encodeString((byte) 86, "Thu"),
			StringDecoder.encodeString((byte) 86, "Fri"), StringDecoder.encodeString((byte) 86, "Sat") };
}
