/**
 * The game loop cycle and the count of skill updates queued for the interfaces.
 */
final class Engine {
	static int loopCycle;
	static int skillQueueCount;
}
