final class Resources {
	static Archive spareCache;
}
