final class ShadeTable {
	static int[][][] colours;
}
