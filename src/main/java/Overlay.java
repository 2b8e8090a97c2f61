/**
 * Holder: the widget a dialogue waits on.
 */
final class Overlay {
	static Actor active;
}
