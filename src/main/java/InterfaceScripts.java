/**
 * Runs the handlers of the components of one interface group: kind 0 their open handlers, kind 1
 * the hooks (closeHandler, set by script op 1424) that run when a sub-interface opens (packets 6
 * and 34) or moves (146) (DecodeUtil.queueEntityUpdates), after loading the group. The flag is not
 * used.
 */
final class InterfaceScripts {

	static final void run(int id, int kind, boolean flag) {
		// -1 means no group. A group that does not finish loading runs no handlers on this call.
		if (id == -1 || !TileData.ensureModelLoaded(-10924, id))
			return;
		DecodeUtil.queueEntityUpdates(0, TileScene2.locCache[id], kind);
	}
}
