final class Tables {
	static int[] mask = new int[9];
	static int activeTiles;
}
