/**
 * Sizes of the client-script local arrays, and the chat history senders (parallel to
 * EntityState2.messageTexts).
 */
final class HitPool {

	/**
	 * One size for each of the five local arrays a script can use.
	 */
	static int[] arraySizes = new int[5];
	/**
	 * The same index names the same chat line here and in EntityState2.messageTexts.
	 */
	static GameException[] messageSenders = new GameException[100];
}
