/**
 * The indices of the npcs in view, Overlays.activeCount of them.
 */
final class IndexList {
	static int[] indices = new int[32768];
}
