final class MixerState {
	static int horizontalAngle;
}
