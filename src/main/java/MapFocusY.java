final class MapFocusY {
	static int value;
}
