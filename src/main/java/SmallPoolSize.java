/**
 * Holds a single static int count, zero until other code changes it.
 */
final class SmallPoolSize {
	static int count;
}
