/**
 * Chat history texts, newest first (see MessageData, HitPool, ChatHistory for the parallel
 * arrays).
 */
final class EntityState2 {

	static GameException[] messageTexts = new GameException[100];
	static int counter;
}
