/**
 * Holds the overview image that both MapRenderer.invalidate and MapRenderer.prepare set to null,
 * so it is built again.
 */
final class MinimapCache {
	static Shapes sprite;
}
