final class AnimEffect {
	static int playerCount1;
}
