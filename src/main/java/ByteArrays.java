/**
 * Chat filter modes: public and trade chat (private is ChatSettings.privateChatMode). Set by
 * the server and by client script 5002, which also sends them back.
 */
final class ByteArrays {

	/**
	 * Both default to 0 until the server or script 5002 sets them.
	 */
	static int publicChatMode;
	static int tradeChatMode;
}
