/**
 * Holds one static int, driftYawStep, which starts at zero.
 */
final class CameraDrift {
	static int driftYawStep;
}
