/**
 * Encoded once at class load and shared by every name check.
 */
final class CaseConverter {

	/** Prefix of a display name that carries a crown icon tag. */
	static GameException iconPrefix = StringDecoder.encodeString((byte) 86, "<img=0>");
}
