final class OverlayDefinition {
	/**
	 * Number of config values each quick chat dynamic value type carries, as the ResultFactory
	 * (Dispatcher.createResult) reads them: types 0 and 6 name an enum, the others take none.
	 */
	static int[] paramCounts = { 1, 0, 0, 0, 0, 0, 1 };
}
