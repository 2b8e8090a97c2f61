/**
 * Holds two shared encoded strings: "Friend" and the German "Lade".
 */
final class FriendTexts {
	static GameException friendText = StringDecoder.encodeString((byte) 86, "Friend");
	static GameException germanLoadingLabel = StringDecoder.encodeString((byte) 86, "Lade");
}
