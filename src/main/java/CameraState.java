/**
 * Both statics start at 0 and false until the camera code runs.
 */
final class CameraState {
	/**
	 * Scripted camera x (fine units), moved toward its target by LocType.updateCamera.
	 */
	static int cameraX;
	/**
	 * Set while an arrow key turns the camera; the game cycle then reports the camera angles.
	 */
	static boolean moved;
}
