/**
 * The title image the flames are drawn over.
 */
final class FlameSource {
	static Shapes sprite;
}
