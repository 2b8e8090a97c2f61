final class IndexEntry {
	static int extraHeight;
}
