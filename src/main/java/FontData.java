final class FontData {
	static Archive cache;
}
