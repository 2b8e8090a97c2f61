/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class CursorState {
	static int[] cursor;
}
