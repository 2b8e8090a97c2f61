final class SessionState {
	/**
	 * Queue cleared with PixelDrawer.timestamps by LocDefinition.clearScratch.
	 */
	static Cache queue = new Cache();
}
