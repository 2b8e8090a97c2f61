/**
 * Holder: the world-map overlay symbols by type, and the widget a dialogue waits on.
 */
final class Overlay {
	static Region[] types;
	static Actor active;
}
