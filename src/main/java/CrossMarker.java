final class CrossMarker {
	static int markerX;
}
