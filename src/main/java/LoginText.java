/**
 * Keeps two encoded texts: the word for loading progress and an empty one.
 */
final class LoginText {
	static GameException progressText = StringDecoder.encodeString((byte) 86, "Loading");
	static GameException blankText = StringDecoder.encodeString((byte) 86, "");
}
