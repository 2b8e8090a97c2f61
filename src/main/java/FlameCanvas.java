/**
 * The left flame sprite the title flames are drawn into.
 */
final class FlameCanvas {
	static Shapes leftFlameSprite = new Shapes(128, 256);
}
