final class LayoutHelper {

	static GameException colourPrefix7 = StringDecoder.encodeString((byte) 86, "flash2:");
	static GameException submittedText;

	/**
	 * Lays out the children of a container after its size changed: the components of its group
	 * whose parent it is, its script-created children and an interface opened inside it.
	 */
	static final void updateLayout(Actor component, boolean recursive) {
		// The high 16 bits of a component id select its group. The full id is passed so that only
		// that component's children are laid out.
		Actor[] group = TileScene2.locCache[component.id >> 16];
		if (group != null)
			MapRegionLoader.layoutWidgets(group, component.width, component.height, component.id, recursive);
		if (component.children != null)
			MapRegionLoader.layoutWidgets(component.children, component.width, component.height, component.id, recursive);
		PendingTask task = (PendingTask) GameTables.openInterfaces.get((byte) 104, component.id);
		// An interface opened inside the component is laid out only once
		// TileData.ensureModelLoaded accepts its id. Its components are passed parent -1.
		if (task != null && TileData.ensureModelLoaded(-10924, task.interfaceId))
			MapRegionLoader.layoutWidgets(TileScene2.locCache[task.interfaceId], component.width, component.height, -1, recursive);
	}

	/**
	 * Drops the cached component sprites, so they are reloaded with the new palette.
	 */
	static final void clearTextureCache(byte guard) {
		Actor.spriteCache.clear();
	}

	/**
	 * Keeps the text a client script submits (script 5205).
	 */
	static final void submitText(int guard, GameException text) {
		submittedText = text;
	}
}
