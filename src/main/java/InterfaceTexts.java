/**
 * Holds five short texts, each built once when the class loads: the English words Interface,
 * Select and Tab and the German Hinweis and Welt.
 */
final class InterfaceTexts {
	static GameException interfaceText = StringDecoder.encodeString((byte) 86, "Interface");
	static GameException germanNotice = StringDecoder.encodeString((byte) 86, "Hinweis");
	static GameException selectText = StringDecoder.encodeString((byte) 86, "Select");
	static GameException tabText = StringDecoder.encodeString((byte) 86, "Tab");
	static GameException germanWorldPrompt = StringDecoder.encodeString((byte) 86, "Welt");
}
