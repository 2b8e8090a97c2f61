/**
 * 1 while the player has chosen quick chat only.
 */
final class ChatFlags {

	/**
	 * Starts at 0, so quick chat only is off by default.
	 */
	static int quickChatOnly;
}
