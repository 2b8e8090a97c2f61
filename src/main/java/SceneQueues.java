final class SceneQueues {
	/** Ring of the last 32 item containers that changed. */
	static int[] containerIds = new int[32];
	/** Ground item piles per plane and tile. */
	static Cache[][][] groundItems = new Cache[4][104][104];
}
