final class Targets {
	/**
	 * The component a component sits in: its parent, or for a root component of an interface
	 * opened inside another, the component holding that interface; null for a top-level root.
	 */
	static final Actor resolve(Actor component, int check) {
		// A component with a parent never needs the interface search.
		if (component.parentId != -1)
			return Scene2.getLocDef(component.parentId, (byte) 111);
		// The upper 16 bits of a component id name its interface.
		int group = component.id >>> 16;
		for (PendingTask task = (PendingTask) GameTables.openInterfaces.first((byte) -25); task != null; task = (PendingTask) GameTables.openInterfaces.next(true)) {
			if (task.interfaceId == group)
				return Scene2.getLocDef((int) task.timestamp, (byte) 111);
		}
		return null;
	}
}
