final class DragSlot {
	static int index;
}
