/**
 * Holder of four int fields, x, y, z and magnitude, with no behaviour.
 */
final class VertexNormal {
	int x;
	int y;
	int z;
	int magnitude;
}
