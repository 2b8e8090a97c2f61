/**
 * Chat history message types, parallel to EntityState2.messageTexts.
 */
final class MessageData {

	/**
	 * 100 entries, index for index with the message texts.
	 */
	static int[] messageTypes = new int[100];
}
