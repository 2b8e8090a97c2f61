/**
 * For example, 100 covers a tenth of the remaining distance per step.
 */
final class CameraSpeed {
	/**
	 * Share of the remaining distance, in thousandths, that a scripted camera move covers per step.
	 */
	static int followRate;
}
