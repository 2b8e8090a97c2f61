/**
 * Holds the word headicons as text, built once when the class loads.
 */
final class HeadIconNames {
	static GameException primaryName = StringDecoder.encodeString((byte) 86, "headicons");
}
