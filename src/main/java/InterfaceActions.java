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
		int parentId = (int) sub.timestamp;
		int id = sub.interfaceId;
		sub.unlink(0);
		while (true) {
			PendingTask inner = (PendingTask) GameTables.openInterfaces.first((byte) -25);
			while (inner != null && (int) (inner.timestamp >> 16) != id)
				inner = (PendingTask) GameTables.openInterfaces.next(true);
			if (inner == null)
				break;
			close(true, guard, inner);
		}
		if (unload && LoadFlags.loaded[id]) {
			TileScene2.locCache[id] = null;
			LoadFlags.loaded[id] = false;
		}
		Actor parent = Scene2.getLocDef(parentId, (byte) 111);
		if (parent != null)
			GameUtil.markSceneEntry((byte) 29, parent);
	}
}
