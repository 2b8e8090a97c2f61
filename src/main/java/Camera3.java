/**
 * Base for a positioned, rotatable object whose subclasses supply the transforms, bounds, drawing
 * and copying. The only shown logic is terrain following. It samples a height grid at the four
 * corners of a footprint, turns the corner differences into roll and yaw on a 2048-step circle,
 * and applies them through rotateZ and rotateX. It then calls translate to move the object
 * vertically to the terrain height.
 */
abstract class Camera3 extends Entity {
	static int currentRegion;
	boolean flagged;
	boolean changed = false;

	abstract void commit();

	abstract void applyModel(
			Palette objectPalette, int startColor, Palette modelPalette, int endColor,
			int[] colorSubstitutions, boolean shouldLoop
	);

	abstract void setBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int smoothBoundsFactor);

	abstract void attach(Palette model, int key, boolean recolor);

	abstract void draw(
			int viewportCentreX, int viewportCentreY, int viewportWidth, int viewportHeight, int fov1, int fov2,
			int viewDistance, int clipFar3d, long timeMillis
	);

	abstract void rotateZ(int roll);

	abstract void reset();

	abstract int getZoom();

	abstract void clearState();

	abstract void moveTo(int x, int y, int z);

	abstract void translate(int x, int y, int z);

	abstract void setYaw(int yaw);

	abstract void rotateX(int yaw);

	abstract Camera3 withFlags(boolean terrainSlopeAwareness, boolean objectTerrainSlopeAwareness);

	abstract Camera3 copy(boolean terrainSlopeAwareness, boolean objectTerrainSlopeAwareness);

	/**
	 * The grid has one height per 128 units, so x>>7 picks the cell and x&127 the blend weight,
	 * interpolating bilinearly over four samples; for example x=192 gives cell 1 at weight 64,
	 * halfway between heights[1] and heights[2]. Points outside the grid, or in its last row or
	 * column where the +1 neighbour is missing, return 0.
	 */
	private static final int sampleHeight(int[][] heights, int x, int z) {
		int chunkX = (x >> 7);
		int chunkZ = (z >> 7);
		int frac1 = x & 127;
		int frac2 = z & 127;
		if (chunkX < 0 || chunkZ < 0 || chunkX >= heights.length - 1 || chunkZ >= heights[0].length - 1) {
			return 0;
		}
		int heightNW = (heights[chunkX][chunkZ] * (128 - frac1) + heights[chunkX + 1][chunkZ] * frac1) >> 7;
		int heightSW = (heights[chunkX][chunkZ + 1] * (128 - frac1) + heights[chunkX + 1][chunkZ + 1] * frac1) >> 7;
		return (heightNW * (128 - frac2) + heightSW * frac2) >> 7;
	}

	// Tilts and lifts the object to follow the terrain under its four corners.
	final void adjustToTerrain(int[][] heights, int x, int y, int z, int sizeX, int sizeZ) {
		int centerX = 0;
		int centerZ = 0;
		int height = 0;
		int height1 = sampleHeight(heights, x + -sizeX / 2, z + -sizeZ / 2);
		int height2 = sampleHeight(heights, x + sizeX / 2, z + -sizeZ / 2);
		int height3 = sampleHeight(heights, x + -sizeX / 2, z + sizeZ / 2);
		int height4 = sampleHeight(heights, x + sizeX / 2, z + sizeZ / 2);
		int height12 = (height1 < height2 ? height1 : height2);
		int height34 = (height3 < height4 ? height3 : height4);
		int height24 = (height2 < height4 ? height2 : height4);
		int height13 = (height1 < height3 ? height1 : height3);
		// Multiplying radians by 325.95 maps a full turn to about 2048 units, and &2047 wraps
		// negative angles (-1 becomes 2047); for example atan2(1, 1) = 0.785 gives 255.
		int roll = (int) (Math.atan2(height12 - height34, sizeZ) * 325.95) & 2047;
		if (roll != 0) {
			rotateZ(roll);
		}
		int yaw = (int) (Math.atan2(height13 - height24, sizeX) * 325.95) & 2047;
		if (yaw != 0) {
			rotateX(yaw);
		}
		// The lower of the two diagonal sums, halved, sets the height; translate moves by the
		// difference from y so the object ends at that height.
		int lowestDiagonal = height1 + height4;
		if (height2 + height3 < lowestDiagonal) {
			lowestDiagonal = height2 + height3;
		}
		int amount = (lowestDiagonal >> 1) - y;
		if (amount != 0) {
			translate(0, amount, 0);
		}
	}

	abstract int getPitch();

	abstract int getDistance();

	abstract int getHeight();

	abstract int getYaw();

	abstract int getRoll();
	
	public Camera3() {
	}
}
