/**
 * A member of the joined clan channel. spawnObject queues a location change at once (a spawn delay of 0 and no revert).
 */
final class ChannelUser {
	long nameHash;
	GameException name;
	int rank;
	GameException worldName;
	int world;
	/**
	 * Queues location id of shape type and rotation on the layer of the local tile x, y. The guard
	 * is not used.
	 */
	static final void spawnObject(int guard, int layer, int y, int x, int id, int type, int plane, int rotation) {
		// A spawn delay of 0 and -1 for no revert, so the change is queued for now.
		EntityQueue.queueEntity(y, id, layer, plane, 0, -1, -7593, rotation, type, x);
	}
}
