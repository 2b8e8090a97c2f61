final class OffsetTables {
	static int[] offsetTable = new int[9];
}
