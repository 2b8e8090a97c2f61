final class DragOffset {
	static int y;
}
