/**
 * Holder of the camera's horizontal angle and of the placing of a map location (a loc) in the
 * scene and in the collision map.
 */
final class MixerState {
	/**
	 * Stays 0 until it is assigned.
	 */
	static int horizontalAngle;

	/**
	 * Places location id of shape type (0-3 walls, 4-8 wall decorations, 9-21 objects, 22 ground
	 * decoration) and rotation (0-3, clockwise from west) on tile (x, y): into the scene at level
	 * level, standing on the ground heights of map plane plane (on bridge tiles the server's level
	 * is the one below the map plane), and into map, unless map is null or noCollision is set.
	 * lowMemory keeps only the locations of the viewed level, with the same test as
	 * GroundTileRenderer.drawTile. sharedLight is passed on to LocDefinition.buildModel (a whole
	 * map build asks for it, a single changed location not). The guard is not used.
	 */
	static final void addLocation(int y, CollisionMap map, int rotation, boolean lowMemory, int level, boolean sharedLight, int type, int guard, int plane, int x, boolean noCollision, int id) {
		// A tile whose level-0 flags have bit 2 set is never filtered; otherwise bit 8 on the
		// tile's level makes it count as level 0.
		if (lowMemory && (OverlayData.tileFlags[0][x][y] & 2) == 0) {
			int viewLevel = level;
			if ((OverlayData.tileFlags[level][x][y] & 8) != 0)
				viewLevel = 0;
			if (viewLevel != Minimap.dotCount)
				return;
		}
		LocDefinition definition = Viewport.getDefinition(id, -21035);
		// A location with variants shows the model of its current variant (none when it resolves
		// to nothing), as PathWalker resolves them; size, blocking and key stay the location's own.
		LocDefinition shown = definition;
		// Collision and footprint always come from definition, even when shown is null.
		if (definition.linkedDefIds != null)
			shown = definition.resolveLinked(176743434);
		int sizeX = definition.sizeX;
		int sizeY = definition.sizeY;
		// A quarter turn swaps the footprint: a 2 by 3 location at rotation 1 covers 3 by 2.
		if (rotation == 1 || rotation == 3) {
			sizeX = definition.sizeY;
			sizeY = definition.sizeX;
		}
		// Centre of the footprint in world units (128 a tile) and the mean ground height of the
		// corners around it.
		int[][] heights = TileData.tiles[plane];
		int[][] upperHeights = plane < 3 ? TileData.tiles[plane + 1] : null;
		// Size 1 samples corners x and x + 1; size 2 samples x + 1 twice. The clamp keeps edge
		// footprints inside the height grid.
		int lowX = Math.min(x + (sizeX >> 1), heights.length - 1);
		int highX = Math.min(x + (sizeX + 1 >> 1), heights.length - 1);
		int lowY = Math.min(y + (sizeY >> 1), heights[0].length - 1);
		int highY = Math.min(y + (sizeY + 1 >> 1), heights[0].length - 1);
		int height = heights[lowX][lowY] + heights[highX][lowY] + heights[lowX][highY] + heights[highX][highY] >> 2;
		// The footprint centre: a 1-wide location on tile 10 gives 10 * 128 + 64 = 1344.
		int worldX = (x << 7) + (sizeX << 6);
		int worldY = (y << 7) + (sizeY << 6);
		// Key: shape in bits 14-18, rotation in bits 20-21, kind 2 (location) in bits 29-30 and id
		// in the upper word, as its readers take it (LocRenderer, Palette.walkToLoc, GroundIndex);
		// the tile (x in bits 0-6, y in bits 7-13) keeps the keys of equal locations apart. The
		// sign bit marks a location without actions: picking (Model4) takes positive keys only.
		long uid = (long) id << 32 | (long) (x | y << 7 | type << 14 | rotation << 20 | 2 << 29);
		// Flips only the sign bit; readers mask it off again to recover the id.
		if (definition.sharedState == 0)
			uid |= Long.MIN_VALUE;
		// Collision is applied whether or not a model was built.
		boolean collision = map != null && !noCollision;
		if (type == 22) {
			Entity model = buildModel(shown, 22, rotation, sharedLight, upperHeights, heights, worldX, worldY, height);
			// Without a model no tile is created for a ground decoration.
			if (model != null) {
				Unpacker decoration = new Unpacker();
				decoration.x = worldX;
				decoration.y = height;
				decoration.z = worldY;
				decoration.model = model;
				decoration.timeStamp = uid;
				tileAt(level, x, y).textTag = decoration;
			}
			// Only clip mode 1 blocks a ground decoration's tile.
			if (collision && definition.clipMode == 1)
				map.addBlockFlagAt(x, 74, y);
		} else if (type >= 9) {
			// Shape 11 is the shape 10 object turned by an eighth (256) on its tile.
			Entity model = buildModel(shown, type == 11 ? 10 : type, rotation, sharedLight, upperHeights, heights, worldX, worldY, height);
			if (model != null)
				GameUtil.checkPlacement(level, x, y, height, sizeX, sizeY, model, type == 11 ? 256 : 0, uid);
			if (collision && definition.clipMode != 0)
				map.markBlockedRect(definition.isWalkable, y, sizeY, sizeX, 256, x);
		} else if (type >= 4) {
			// Wall decorations use the shape 4 model: rotation + 4 turns it onto the diagonal
			// (LocDefinition.buildRawModel). A decoration faces away from its wall side (rotation 0:
			// west, the diagonal ones north west) and the offset ones (5 to 8) stand off by the
			// thickness of the wall on the tile, 16 when there is none (LocDefinition.minimapFlags,
			// in sixteenths as CollisionMap.scaleObjectSize takes it).
			int offset = 16;
			long wallKey = client.getWallTag(level, x, y);
			// The unsigned shift and mask drop the sign bit that marks a location without actions.
			if (wallKey != 0L)
				offset = Viewport.getDefinition((int) (wallKey >>> 32) & 0x7fffffff, -21035).minimapFlags;
			int side = rotation;
			// Shape 7 faces the opposite corner: rotation 1 gives side 3.
			if (type == 7)
				side = rotation + 2 & 3;
			Model2 decoration = new Model2();
			if (type <= 5) {
				decoration.renderable = buildModel(shown, 4, rotation, sharedLight, upperHeights, heights, worldX, worldY, height);
				// The edge bit of the wall side: rotation 2 gives 4, east.
				decoration.rowSpan = 1 << rotation;
				if (type == 5) {
					// Rotation 0 moves west (-x), 2 east, 1 north (+z) and 3 south.
					decoration.offsetX = rotation == 0 ? -offset : rotation == 2 ? offset : 0;
					decoration.offsetZ2 = rotation == 1 ? offset : rotation == 3 ? -offset : 0;
				}
			} else {
				// Drawn only from the side it faces (SoundEngine); shape 8 shows the opposite
				// face, unmoved, from the other side. Half the offset on each axis for a diagonal.
				decoration.renderable = buildModel(shown, 4, side + 4, sharedLight, upperHeights, heights, worldX, worldY, height);
				// Only shape 8 has a second face.
				if (type == 8)
					decoration.fallback = buildModel(shown, 4, (rotation + 2 & 3) + 4, sharedLight, upperHeights, heights, worldX, worldY, height);
				decoration.rowSpan = 256;
				// Side 0 moves (-x, +z), 1 (+x, +z), 2 (+x, -z), 3 (-x, -z); at offset 16 that is
				// 8 on each axis.
				decoration.offsetX = side == 0 || side == 3 ? -(offset >> 1) : offset >> 1;
				decoration.offsetZ2 = side <= 1 ? offset >> 1 : -(offset >> 1);
			}
			// Without a model the decoration is not stored.
			if (decoration.renderable != null) {
				decoration.fallback2 = worldX;
				decoration.pairIndex = height;
				decoration.offsetZ = worldY;
				decoration.rotation = side;
				decoration.scratch = uid;
				tileAt(level, x, y).effects = decoration;
			}
		} else {
			// Walls: 0 straight on the side given by the rotation (edge bits 1 west, 2 north, 4
			// east, 8 south), 1 and 3 on a corner (16 north west, clockwise to 128 south west), 2 two
			// straight sides, the first one's model mirrored (rotation + 4).
			Base37Codec wall = new Base37Codec();
			if (type == 2) {
				// Rotation 3: the primary wall takes edge 8 (south) and the second takes side 0,
				// edge 1 (west).
				wall.primaryModel = buildModel(shown, 2, rotation + 4, sharedLight, upperHeights, heights, worldX, worldY, height);
				wall.primaryMask = 1 << rotation;
				wall.secondaryModel = buildModel(shown, 2, rotation + 1 & 3, sharedLight, upperHeights, heights, worldX, worldY, height);
				// The second edge is marked only if its model exists.
				if (wall.secondaryModel != null)
					wall.secondaryMask = 1 << (rotation + 1 & 3);
			} else {
				wall.primaryModel = buildModel(shown, type, rotation, sharedLight, upperHeights, heights, worldX, worldY, height);
				// Corner walls: rotation 0 gives 16 (north west), rotation 3 gives 128.
				wall.primaryMask = type == 0 ? 1 << rotation : 16 << rotation;
			}
			// Without a model the wall is not stored, though collision below still applies.
			if (wall.primaryModel != null) {
				wall.pendingCount = worldX;
				wall.posY = height;
				wall.posZ = worldY;
				wall.tag = uid;
				tileAt(level, x, y).particles = wall;
			}
			// The wall's thickness moves the offset decorations already on the tile.
			if (definition.minimapFlags != 16)
				CollisionMap.scaleObjectSize(level, x, y, definition.minimapFlags);
			if (collision && definition.clipMode != 0)
				map.setWallFlags(definition.isWalkable, y, rotation, 0, x, type);
		}
	}

	/**
	 * The model of definition for shape and rotation, fitted to the ground at world (worldX,
	 * worldY) and height; null when there is no definition or no model.
	 */
	private static final Entity buildModel(LocDefinition definition, int shape, int rotation, boolean sharedLight, int[][] upperHeights, int[][] heights, int worldX, int worldY, int height) {
		// Null here when a location's variant resolves to nothing; the location then has no model.
		if (definition == null)
			return null;
		return definition.buildModel(false, shape, sharedLight, upperHeights, heights, worldY, worldX, rotation, height).model;
	}

	/**
	 * The scene tile at (x, y) of level, created when missing.
	 */
	private static final Tile tileAt(int level, int x, int y) {
		Tile tile = Scene2.regionDefs[level][x][y];
		// Tiles are created only on first placement; untouched tiles stay null.
		if (tile == null)
			tile = Scene2.regionDefs[level][x][y] = new Tile(level, x, y);
		return tile;
	}
}
