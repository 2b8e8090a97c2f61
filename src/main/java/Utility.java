/**
 * Holds a single static int, counter, which starts at zero.
 */
final class Utility {

	static int counter;
}
