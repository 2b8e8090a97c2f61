/**
 * Holds one shared Actor reference, null until other code assigns it.
 */
final class HoverState {
	static Actor widget;
}
