/**
 * Holds separator, the text StringDecoder.encodeString makes from " from " at class load.
 */
final class TraceText {

	static GameException separator = StringDecoder.encodeString((byte) 86, " from ");
}
