/**
 * Starts at -1, the same as off-screen, until a marker is projected.
 */
final class ProjectedY {
	/**
	 * Screen y of the last point projected by Hud.drawMarker, or -1 when it fell outside the view.
	 */
	static int selectedIndex = -1;
}
