final class WidgetVisibility {
	/**
	 * True when the component is hidden (set by its definition or by a client script).
	 */
	static final boolean isHidden(boolean check, Actor widget) {
		// check is ignored; the hidden field alone decides.
		return widget.hidden;
	}
}
