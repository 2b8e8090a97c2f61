final class UpdateQueues {
	/** Ring of the last 32 skills whose stats changed. */
	static int[] skillQueue = new int[32];
	static int[] shakeRandom = new int[5];
}
