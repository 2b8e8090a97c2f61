/**
 * Chat history clan names, parallel to EntityState2.messageTexts.
 */
final class ChatHistory {

	/**
	 * Has 100 slots, matching the history length Cache.submit shifts through.
	 */
	static GameException[] messageClans = new GameException[100];
}
