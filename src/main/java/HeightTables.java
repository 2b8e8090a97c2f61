final class HeightTables {
	static int[] heightTable;
}
