/**
 * Doubly linked node deque with a sentinel. The first node is sentinel.previous and each node's
 * previous is the one after it, so a walk with first and next ends at the sentinel. The class
 * also holds a few unrelated statics.
 */
class Cache {
	static int counter;
	static int actionCount;
	static GameException germanCacheText = StringDecoder.encodeString((byte) 86, "Cache");
	static GameException cacheText;
	static GameException opcode7Line3 = StringDecoder.encodeString((byte) 86, "");

	/**
	 * Adds a message to the top of the 100-line chat history, moving the older lines down one
	 * place; the oldest line drops off. clan is null outside clan chat. icon is the quick-chat
	 * phrase id or -1, kept in UiTextures.messageFlags.
	 */
	static final void submit(int type, int icon, GameException text, GameException clan, GameException sender, byte check) {
		// Runs from the bottom up so each entry is copied before it is overwritten; slot 99's old
		// entry is lost.
		for (int i = 99; i > 0; i--) {
			MessageData.messageTypes[i] = MessageData.messageTypes[i - 1];
			HitPool.messageSenders[i] = HitPool.messageSenders[i - 1];
			EntityState2.messageTexts[i] = EntityState2.messageTexts[i - 1];
			ChatHistory.messageClans[i] = ChatHistory.messageClans[i - 1];
			UiTextures.messageFlags[i] = UiTextures.messageFlags[i - 1];
		}
		// The five arrays share one index per message, so any new one needs shifting too.
		MessageData.messageTypes[0] = type;
		HitPool.messageSenders[0] = sender;
		EntityState2.messageTexts[0] = text;
		ChatHistory.messageClans[0] = clan;
		UiTextures.messageFlags[0] = icon;
	}

	Decoder sentinel = new Decoder();
	private Decoder current;

	/**
	 * Empty means the sentinel is linked to itself both ways.
	 */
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
		// current holds the next node to return and is set before this one is handed out.
		current = node.previous;
		return node;
	}

	final Decoder next(byte check) {
		Decoder node = current;
		// A walk that was not started or has already passed the last node returns null.
		if (node == null || node == sentinel) {
			current = null;
			return null;
		}
		current = node.previous;
		return node;
	}

	/**
	 * Starts a walk from the other end: the node added last, then the ones before it.
	 */
	final Decoder last(int check) {
		Decoder node = sentinel.next;
		if (node == sentinel) {
			current = null;
			return null;
		}
		current = node.next;
		return node;
	}

	final Decoder previous(byte check) {
		Decoder node = current;
		if (node == null || node == sentinel) {
			current = null;
			return null;
		}
		current = node.next;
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
		// A node still in a list is unlinked first, so it is never in two lists at once.
		if (node.next != null) {
			node.unlink(0);
		}
		node.previous = sentinel;
		node.next = sentinel.next;
		node.next.previous = node;
		sentinel.next = node;
	}

	final void insert(int check, Decoder node) {
		addLast(node, check);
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
		// A walk in progress ends; next returns null until first is called again.
		current = null;
	}
}
