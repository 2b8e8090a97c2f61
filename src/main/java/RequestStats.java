/**
 * Holds one shared static int counter, starting at zero when loaded.
 */
final class RequestStats {

	static int counter;
}
