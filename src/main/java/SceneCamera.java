/**
 * Camera x of the scene draw; world positions are drawn relative to it.
 */
final class SceneCamera {
	static int copyCount;
}
