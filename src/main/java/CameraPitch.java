/**
 * Starts at 128, the lowest pitch CameraUpdater.update allows.
 */
final class CameraPitch {
	/**
	 * Camera pitch, 128 to 383.
	 */
	static int pitch = 128;
}
