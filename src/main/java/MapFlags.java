final class MapFlags {
	static boolean dynamicRegion;
}
