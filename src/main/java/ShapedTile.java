final class ShapedTile {
	/**
	 * A ground tile split between underlay and overlay (SceneLoader.setTile, drawn by
	 * RegionIds.draw). The four corners are vertices 0 to 3 (south-west, south-east, north-east,
	 * north-west). Shape 0 shows the overlay on the whole tile; any other shape shows it on the
	 * half that the rotation picks (0 south-west, 1 north-west, 2 north-east, 3 south-east) and
	 * the underlay on the other half.
	 */
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	int[] triangleA;
	int[] triangleB;
	int[] triangleC;
	int[] colourA;
	int[] colourB;
	int[] colourC;
	/**
	 * Texture of each triangle (-1 for none), or null when no triangle is textured.
	 */
	int[] triangleTexture;
	/**
	 * True when the corners lie level, so every triangle maps the texture like the first one.
	 */
	boolean flat;
	/**
	 * Ground colours of the two halves on the minimap (MinimapImage.build).
	 */
	int underlayRgb;
	int overlayRgb;
	/**
	 * Per vertex scratch space of RegionIds.draw.
	 */
	static int[] viewX = new int[4];
	static int[] viewY = new int[4];
	static int[] viewZ = new int[4];
	static int[] screenX = new int[4];
	static int[] screenY = new int[4];

	/**
	 * The two halves for each rotation, as vertex triples in the winding RegionIds.draw keeps:
	 * overlay half first.
	 */
	private static final int[][] HALVES = { { 0, 1, 3, 2, 3, 1 }, { 3, 0, 2, 1, 2, 0 }, { 2, 3, 1, 0, 1, 3 },
			{ 1, 2, 0, 3, 0, 2 } };

	ShapedTile(int shape, int rotation, int texture, int x, int y, int height0, int height1, int height2, int height3,
			int underlay0, int underlay1, int underlay2, int underlay3, int overlay0, int overlay1, int overlay2,
			int overlay3, int underlayRgb, int overlayRgb) {
		// Corners are in scene units, 128 per tile. For example, tile (3, 5) spans x 384..512 and
		// z 640..768.
		int west = x * 128;
		int south = y * 128;
		vertexX = new int[] { west, west + 128, west + 128, west };
		vertexZ = new int[] { south, south, south + 128, south + 128 };
		vertexY = new int[] { height0, height1, height2, height3 };
		flat = height0 == height1 && height1 == height2 && height2 == height3;
		int[] underlay = { underlay0, underlay1, underlay2, underlay3 };
		int[] overlay = { overlay0, overlay1, overlay2, overlay3 };
		// The & 3 keeps any rotation inside the four rows.
		int[] half = HALVES[rotation & 3];
		// Triangle 0 is the row's first triple, the overlay half; triangle 1 is the second triple.
		triangleA = new int[] { half[0], half[3] };
		triangleB = new int[] { half[1], half[4] };
		triangleC = new int[] { half[2], half[5] };
		colourA = new int[2];
		colourB = new int[2];
		colourC = new int[2];
		for (int t = 0; t < 2; t++) {
			// With shape 0, both triangles take the overlay colours; otherwise triangle 1 takes
			// the underlay colours.
			int[] colours = t == 0 || shape == 0 ? overlay : underlay;
			colourA[t] = colours[triangleA[t]];
			colourB[t] = colours[triangleB[t]];
			colourC[t] = colours[triangleC[t]];
		}
		this.underlayRgb = underlayRgb;
		this.overlayRgb = overlayRgb;
		if (texture != -1) {
			// Unless the shape is 0, only the overlay triangle is textured; with texture -1 the
			// array stays null.
			triangleTexture = new int[] { texture, shape == 0 ? texture : -1 };
		}
	}
}
