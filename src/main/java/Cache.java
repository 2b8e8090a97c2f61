/**
 * Doubly linked node deque with a sentinel. The first node is sentinel.previous and each node's
 * previous is the one after it, so a walk with first and next ends at the sentinel. The class
 * also holds a few unrelated statics.
 */
class Cache {
	static int counter;
	static int actionCount;
	static GameException hiddenName = StringDecoder.encodeString((byte) 86, "Hidden");
	static GameException germanCacheText = StringDecoder.encodeString((byte) 86, "Cache");
	static GameException cacheText;
	static GameException opcode7Line3 = StringDecoder.encodeString((byte) 86, "");

	Decoder sentinel = new Decoder();
	private Decoder current;

	Cache() {
		sentinel.next = sentinel;
		sentinel.previous = sentinel;
	}

	final Decoder first(int check) {
		Decoder node = sentinel.previous;
		if (node == sentinel) {
			current = null;
			return null;
		}
		current = node.previous;
		return node;
	}

	final Decoder next(byte check) {
		Decoder node = current;
		if (node == null || node == sentinel) {
			current = null;
			return null;
		}
		current = node.previous;
		return node;
	}

	final Decoder removeFirst(int check) {
		Decoder node = sentinel.previous;
		if (node == sentinel) {
			return null;
		}
		node.unlink(0);
		return node;
	}

	final void addLast(Decoder node, int check) {
		if (node.next != null) {
			node.unlink(0);
		}
		node.previous = sentinel;
		node.next = sentinel.next;
		node.next.previous = node;
		sentinel.next = node;
	}

	/**
	 * Links node so that it comes just before position in a walk; a position equal to the
	 * sentinel appends it.
	 */
	final void insertBefore(Decoder position, int check, Decoder node) {
		if (node.next != null) {
			node.unlink(0);
		}
		node.previous = position;
		node.next = position.next;
		node.next.previous = node;
		position.next = node;
	}

	final void clear(int check) {
		for (;;) {
			Decoder node = sentinel.previous;
			if (node == sentinel) {
				break;
			}
			node.unlink(0);
		}
		current = null;
	}
}
