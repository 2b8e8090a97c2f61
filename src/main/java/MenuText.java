/**
 * Keeps the encoded menu separator: a space followed by an orange colour tag.
 */
final class MenuText {
	static GameException separator = StringDecoder.encodeString((byte) 86, " <col=ffb000>");
}
