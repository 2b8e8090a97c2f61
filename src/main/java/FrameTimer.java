final class FrameTimer {
	static int elapsed;
}
