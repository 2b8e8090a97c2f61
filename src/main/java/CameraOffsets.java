/**
 * Starts at 0, meaning the camera looks at ground level.
 */
final class CameraOffsets {
	/**
	 * Height above the ground of the point the scripted camera looks at.
	 */
	static int spareCounter;
}
