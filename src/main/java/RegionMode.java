final class RegionMode {
	/**
	 * Whether the loaded map is built from copied chunks (instanced) instead of whole regions.
	 */
	static boolean instanced;
}
