final class LookTarget {
	/**
	 * Tile x the scripted camera looks at.
	 */
	static int tileX;
}
