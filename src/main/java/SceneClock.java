final class SceneClock {
	static int sceneTick;
}
