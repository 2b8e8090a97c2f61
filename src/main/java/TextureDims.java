/**
 * Size of the texture being generated, set by Component2.setSize, and the tables that map a
 * column or row to 0..4096.
 */
final class TextureDims {
	static int width;
	static int height;
	static int widthMask;
	/**
	 * Values are assigned elsewhere; width and height are the texture's size in pixels.
	 */
	static int heightMask;
	static int[] columnCoords;
	static int[] rowCoords;
}
