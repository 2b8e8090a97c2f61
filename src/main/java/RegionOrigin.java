final class RegionOrigin {
	static int baseY;
}
