/**
 * Shared statics with no methods: the client state that GameLogin reads, flags, counters and two
 * Cache queues.
 */
final class GameState {
	static int state;
	static int groupId;
	static Cache objectSpawns = new Cache();
	static Cache tileQueue = new Cache();
	static int archiveEntry;
	static int dragTargetSlot;
	static int optionOneCount;
	static boolean aborted;
	static int frameToken;
	static boolean inGame;
}
