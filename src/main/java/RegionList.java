/**
 * Holds one static int array reference, null until other code assigns one.
 */
final class RegionList {
	static int[] regionIds;
}
