final class GameView {
	static int regionBaseY;
}
