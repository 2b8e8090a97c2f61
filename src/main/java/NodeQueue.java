/**
 * Use-order queue of cached nodes, linked through their second links. pushNode moves a node to
 * the newest end; popNode takes the oldest one.
 */
final class NodeQueue {
	/**
	 * The sentinel never leaves the ring, so no link in it is ever null.
	 */
	private PacketHandler sentinel = new PacketHandler();

	NodeQueue() {
		sentinel.next2 = sentinel;
		sentinel.previous2 = sentinel;
	}

	final void pushNode(PacketHandler node, byte guard) {
		// Unlinking first makes a node that is already queued move, not appear twice.
		if (node.previous2 != null)
			node.unlinkSecondary(false);
		node.previous2 = sentinel.previous2;
		node.next2 = sentinel;
		// These two writes go through the node's new links, so they must follow the two lines
		// above.
		node.previous2.next2 = node;
		node.next2.previous2 = node;
	}

	/**
	 * Puts node at the oldest end, so popNode takes it next. The guard is not used.
	 */
	final void insert(int guard, PacketHandler node) {
		if (node.previous2 != null)
			node.unlinkSecondary(false);
		node.next2 = sentinel.next2;
		node.previous2 = sentinel;
		node.next2.previous2 = node;
		node.previous2.next2 = node;
	}

	final PacketHandler popNode(int guard) {
		PacketHandler node = sentinel.next2;
		// A sentinel that points to itself means the queue is empty, and null is returned.
		if (node == sentinel)
			return null;
		node.unlinkSecondary(false);
		return node;
	}
}
