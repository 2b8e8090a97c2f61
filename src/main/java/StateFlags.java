final class StateFlags {
	/**
	 * Mode reset to 0 with the rest of the session state (ReferenceCache.resetState).
	 */
	static int mode;
}
