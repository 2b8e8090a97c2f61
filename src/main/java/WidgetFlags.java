final class WidgetFlags {
	static int optionThreeCount;
	static int pendingCount;

	/**
	 * The option flags the server set for this component (slot childIndex of component id), or 0
	 * when none were set.
	 */
	static final int getFlags(Actor widget, int check) {
		// Key: component id in the high 32 bits, child index added in the low ones.
		IntNode node = (IntNode) Registry.componentSettings.get((byte) -30, ((long) widget.id << 32) + widget.childIndex);
		if (node == null)
			return 0;
		return node.value;
	}
}
