/**
 * Closes open sub-interfaces, and holds the display names of the ignore list.
 */
final class InterfaceActions {

	static GameException[] ignoreNames = new GameException[100];

	/**
	 * Closes the sub-interface sub: it leaves GameTables.openInterfaces, the sub-interfaces opened
	 * inside its group close with it, and the component that held it is repainted. With unload set
	 * the group's components are dropped, so the next open loads them again. The guard is not
	 * used.
	 */
	static final void close(boolean unload, int guard, PendingTask sub) {
		// The timestamp field holds the id of the parent component.
		int parentId = (int) sub.timestamp;
		int id = sub.interfaceId;
		// Unlinked first, so the lookups during closeInner no longer find this sub-interface.
		sub.unlink(0);
		// found by the ids of the group's layers, as the drawing finds them: a walk of the table
		// would move the walk of a caller that closes as it goes (packet 34)
		if (TileScene2.locCache[id] != null)
			closeInner(TileScene2.locCache[id], guard);
		// Only a loaded group has components cached to drop.
		if (unload && LoadFlags.loaded[id]) {
			TileScene2.locCache[id] = null;
			LoadFlags.loaded[id] = false;
		}
		// The parent is repainted after everything inside has closed.
		Actor parent = Scene2.getLocDef(parentId, (byte) 111);
		if (parent != null)
			GameUtil.markSceneEntry((byte) 29, parent);
	}

	/** Closes the sub-interfaces open in these layers and in their script-made children. */
	private static void closeInner(Actor[] components, int guard) {
		for (Actor component : components) {
			// Only type 0 layers hold sub-interfaces. Their children are closed before the
			// sub-interface opened in the layer itself.
			if (component == null || component.type != 0)
				continue;
			if (component.children != null)
				closeInner(component.children, guard);
			PendingTask inner = (PendingTask) GameTables.openInterfaces.get((byte) 104, component.id);
			if (inner != null)
				close(true, guard, inner);
		}
	}
}
