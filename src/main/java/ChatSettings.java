/**
 * The private chat mode, the switch that keeps chat from showing and the chat effects setting.
 */
final class ChatSettings {
	/**
	 * All three start at 0 until the client sets them.
	 */
	static int privateChatMode;
	static int blocked;
	static int effectsDisabled;
}
