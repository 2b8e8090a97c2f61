/**
 * The number of pooled 30000 byte buffers.
 */
final class LargePoolSize {
	static int count;
}
