final class RegionKeys {
	/** Map file keys of the regions being loaded, four ints per region. */
	static int[][] keys;
}
