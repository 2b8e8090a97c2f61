final class StatusBars {
	/**
	 * Overhead label queue, filled by Face.drawOverlays for each entity with a label and drawn
	 * after the entity pass: one slot per label, up to capacity.
	 */
	static int capacity = 50;
	/**
	 * All eight arrays are sized once at class load, so changing capacity later does not resize
	 * them.
	 */
	static int[] halfWidth = new int[capacity];
	static int[] height = new int[capacity];
	static int[] x = new int[capacity];
	static int[] y = new int[capacity];
	static int[] kind = new int[capacity];
	static int[] style = new int[capacity];
	static int[] value = new int[capacity];
	static GameException[] sprite = new GameException[capacity];
}
