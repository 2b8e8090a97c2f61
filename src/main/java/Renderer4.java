/**
 * Holds one shared static int counter, starting at zero when loaded.
 */
final class Renderer4 {

	static int counter;
}
