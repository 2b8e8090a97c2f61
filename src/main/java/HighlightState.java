/**
 * Holds one shared Actor reference, null until other code assigns it.
 */
final class HighlightState {
	static Actor widget;
}
