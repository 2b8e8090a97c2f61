class ModelArchive extends Component2 {
	static Archive locations;
	static int models = -1;

	ModelArchive() {
		super(1, false);
	}

	/**
	 * The component that holds the given one: its parent component, or for a root component the
	 * component the interface is opened in; null when there is none.
	 */
	static final Actor findOwner(byte check, Actor component) {
		if (component.parentId != -1) {
			return Scene2.getLocDef(component.parentId, (byte) 111);
		}
		// The interface id sits in the top 16 bits of a component id; the unsigned shift keeps it
		// non-negative.
		int interfaceId = component.id >>> 16;
		for (PendingTask task = (PendingTask) GameTables.openInterfaces.first((byte) -25); task != null; task = (PendingTask) GameTables.openInterfaces.next(true)) {
			if (task.interfaceId == interfaceId) {
				// The task's timestamp holds the component the interface is opened in.
				return Scene2.getLocDef((int) task.timestamp, (byte) 111);
			}
		}
		return null;
	}
}
