/**
 * Plain holder of three integer components, x, y and z.
 */
final class FaceNormal {
	int x;
	int y;
	int z;
}
