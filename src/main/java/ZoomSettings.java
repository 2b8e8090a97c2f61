/**
 * Holds one shared static short, defaultZoom, which starts at zero until assigned.
 */
final class ZoomSettings {
	static short defaultZoom;
}
