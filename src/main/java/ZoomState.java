/**
 * Holds one shared static int, minimapZoom, which starts at zero until assigned.
 */
final class ZoomState {
	static int minimapZoom;
}
