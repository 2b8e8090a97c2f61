/**
 * Written by CameraUpdater.update, which masks the yaw with 0x7ff first.
 */
final class CameraAngles {
	/**
	 * Camera yaw, 0 to 2047.
	 */
	static int yaw;
}
