final class MapFocusX {
	static int value;
}
