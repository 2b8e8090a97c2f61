/**
 * Holds one text constant built by StringDecoder.encodeString from "Loading".
 */
final class WaitHint {
	static GameException waitHint = StringDecoder.encodeString((byte) 86, "Loading");
}
