/**
 * Holds four lists of up to 500 AnimationRegion entries and a size for each.
 */
final class ObjectLists {
	static int listCount = 4;
	static int[] sizes = new int[4];
	static AnimationRegion[][] lists = new AnimationRegion[4][500];
}
