/**
 * The region state passed along when the pending queue is flushed.
 */
final class RegionData {
	static int current;
}
