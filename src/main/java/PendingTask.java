/**
 * An interface opened inside a component (a sub-interface), stored in GameTables.openInterfaces
 * under the component's id. type 0 is a modal interface.
 */
final class PendingTask extends Decoder {
	static int ticks;
	/** Client cycles gone by since the last frame. */
	static int cycleDelta;
	static int scrollStep;
	int interfaceId;
	int type;
	boolean keep;

	/**
	 * Draws the root components of interface interfaceId inside the given clip, at the given view
	 * origin, as EntityRenderer draws a container's children.
	 */
	static final void draw(int clipRight, int clipLeft, int clipBottom, int slot, byte check, int originY, int clipTop,
			int interfaceId, int originX) {
		// Returns without drawing anything while interface interfaceId is not loaded.
		if (!TileData.ensureModelLoaded(-10924, interfaceId))
			return;
		// Note the argument order: here clipLeft comes before clipRight, unlike in this method.
		EntityRenderer.drawEntities(clipLeft, clipRight, TileScene2.locCache[interfaceId], originX, clipBottom, -1, clipTop,
				slot, originY, -1);
	}
}
