/**
 * Route finding for the local player over the collision map of the current plane, by a
 * breadth-first search of the 104 by 104 scene from the player's tile. The three finders of
 * LruCache.findRoute (size 1, 2 and wider movers) share route; a found route is sent through
 * LocDefinition.drawFootprint, whose point arrays start at the destination.
 */
final class ExactPathFinder {
	private static final int[][] directions = new int[104][104];
	private static final int[][] distances = new int[104][104];
	private static final int[] queueX = new int[104 * 104];
	private static final int[] queueY = new int[104 * 104];
	private static final int[] routeX = new int[104 * 104];
	private static final int[] routeY = new int[104 * 104];
	/**
	 * Bits that stop a step into a tile whatever the direction; canStep adds direction bits to
	 * them per step.
	 */
	private static final int BLOCKED = 0x12c0100;
	private static final int NORTH = 2;
	private static final int NORTH_EAST = 4;
	private static final int EAST = 8;
	private static final int SOUTH_EAST = 16;
	private static final int SOUTH = 32;
	private static final int SOUTH_WEST = 64;
	private static final int WEST = 128;
	private static final int NORTH_WEST = 1;
	/**
	 * The steps of the search: west, east, south, north, then south-west, south-east, north-west
	 * and north-east.
	 */
	private static final int[] STEP_X = { -1, 1, 0, 0, -1, 1, -1, 1 };
	private static final int[] STEP_Y = { 0, 0, -1, 1, -1, -1, 1, 1 };

	/**
	 * Route for a mover of size 2.
	 */
	static final boolean findPathExact(int blockedSides, int destY, int srcY, int srcX, int shapePlusOne,
			boolean nearest, int guard, int sizeX, int destX, int sizeY, int type, int rotation) {
		// The guard is not used; arguments are passed on in route's order.
		return route(2, srcX, srcY, type, destX, destY, sizeX, sizeY, shapePlusOne, rotation, blockedSides,
				nearest);
	}

	/**
	 * Whether a mover of the given size at (x, y) may step one tile in direction (dx, dy). The
	 * tiles entered must have no blocking bits, no wall facing the mover and, along a wide
	 * mover's leading edge, no wall between two of its tiles. A diagonal step needs both of its
	 * straight steps from both sides, so corners are never cut.
	 */
	private static final boolean canStep(int[][] flags, int x, int y, int dx, int dy, int size) {
		// A diagonal needs both straight steps from the start tile and from each tile they reach:
		// north-east checks east, north, north from the east tile and east from the north tile.
		if (dx != 0 && dy != 0)
			return canStep(flags, x, y, dx, 0, size) && canStep(flags, x, y, 0, dy, size)
					&& canStep(flags, x + dx, y, 0, dy, size) && canStep(flags, x, y + dy, dx, 0, size);
		int nextX = x + dx;
		int nextY = y + dy;
		// The whole size by size footprint must stay inside 0..103.
		if (nextX < 0 || nextY < 0 || nextX + size > 104 || nextY + size > 104)
			return false;
		for (int k = 0; k < size; k++) {
			int cellX;
			int cellY;
			int mask = BLOCKED;
			if (dx != 0) {
				// The tiles entered form the column just past the footprint: x-1 going west,
				// x+size going east.
				cellX = dx < 0 ? x - 1 : x + size;
				cellY = y + k;
				// Moving west enters a tile whose east side faces the mover, so a wall there
				// blocks.
				mask |= dx < 0 ? EAST : WEST;
				// For a wide mover, an edge tile may not have a wall toward its neighbour on the
				// edge; size 2 checks north on the lower tile and south on the upper one.
				if (k < size - 1)
					mask |= NORTH | (dx < 0 ? NORTH_EAST : NORTH_WEST);
				if (k > 0)
					mask |= SOUTH | (dx < 0 ? SOUTH_EAST : SOUTH_WEST);
			} else {
				cellX = x + k;
				cellY = dy < 0 ? y - 1 : y + size;
				mask |= dy < 0 ? NORTH : SOUTH;
				if (k < size - 1)
					mask |= EAST | (dy < 0 ? NORTH_EAST : SOUTH_EAST);
				if (k > 0)
					mask |= WEST | (dy < 0 ? NORTH_WEST : SOUTH_WEST);
			}
			if ((flags[cellX][cellY] & mask) != 0)
				return false;
		}
		return true;
	}

	/**
	 * Whether a mover of the given size at (x, y) has reached the target: a wall or wall
	 * decoration (shapePlusOne = shape + 1), a sizeX by sizeY footprint that may not be touched
	 * from the sides in blockedSides, or else the destination tile itself.
	 */
	private static final boolean reached(CollisionMap map, int x, int y, int size, int destX, int destY, int sizeX,
			int sizeY, int shapePlusOne, int rotation, int blockedSides) {
		if (shapePlusOne != 0) {
			int shape = shapePlusOne - 1;
			if (shape >= 4 && shape <= 8)
				return map.canStepBlocked(destX, (byte) 100, y, x, destY, rotation, shape, size);
			return map.isRouteBlocked((byte) 100, shape, rotation, destX, y, size, x, destY);
		}
		if (sizeX != 0)
			return map.isPathBlocked(destY, destX, x, sizeX, size, y, blockedSides, sizeY, (byte) -124);
		return x == destX && y == destY;
	}

	/**
	 * Searches a route for a mover of the given size from (srcX, srcY). When the target cannot be
	 * reached and nearest is set, the reachable tile closest to it (within 10 tiles) is used
	 * instead. Sends the route (walk type type) and returns true when there is one.
	 */
	static final boolean route(int size, int srcX, int srcY, int type, int destX, int destY, int sizeX, int sizeY,
			int shapePlusOne, int rotation, int blockedSides, boolean nearest) {
		// Only the collision map of the current scene level is used.
		CollisionMap map = ScanlineBuffers.collisionMaps[LocType.sceneLevel];
		int[][] flags = map.flags;
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				directions[x][y] = 0;
				// 99999999 marks an unreached tile; the nearest fallback only takes distances
				// under 100.
				distances[x][y] = 99999999;
			}
		}
		// 99 marks the start; other values are 3 * (dx + 1) + (dy + 1) + 1 of the step into the tile.
		directions[srcX][srcY] = 99;
		distances[srcX][srcY] = 0;
		// A tile is enqueued only once, when its direction is set, so 104 * 104 entries suffice
		// and the queue never wraps.
		int head = 0;
		int tail = 0;
		queueX[tail] = srcX;
		queueY[tail++] = srcY;
		int endX = srcX;
		int endY = srcY;
		boolean found = false;
		while (head != tail) {
			int x = queueX[head];
			int y = queueY[head++];
			// Tested when taken from the queue, the start included; breadth-first order makes the
			// first match a shortest route.
			if (reached(map, x, y, size, destX, destY, sizeX, sizeY, shapePlusOne, rotation, blockedSides)) {
				endX = x;
				endY = y;
				found = true;
				break;
			}
			int distance = distances[x][y] + 1;
			// The straight steps are tried before the diagonal ones, so that of the routes of equal
			// length a straight one is found rather than a zigzag.
			for (int step = 0; step < 8; step++) {
				int dx = STEP_X[step];
				int dy = STEP_Y[step];
				int nextX = x + dx;
				int nextY = y + dy;
				// Only the entered tile is bounds-checked here; canStep checks the whole
				// footprint.
				if (nextX < 0 || nextY < 0 || nextX >= 104 || nextY >= 104 || directions[nextX][nextY] != 0)
					continue;
				if (!canStep(flags, x, y, dx, dy, size))
					continue;
				// Never 0, so 0 still means unvisited: west (-1, 0) stores 2, north-east (1, 1)
				// stores 9.
				directions[nextX][nextY] = 3 * (dx + 1) + dy + 2;
				distances[nextX][nextY] = distance;
				queueX[tail] = nextX;
				queueY[tail++] = nextY;
			}
		}
		if (!found) {
			if (!nearest)
				return false;
			int best = Integer.MAX_VALUE;
			int bestDistance = Integer.MAX_VALUE;
			int width = sizeX == 0 ? 1 : sizeX;
			int height = sizeY == 0 ? 1 : sizeY;
			// Only a 21 by 21 window around the destination is searched.
			for (int x = destX - 10; x <= destX + 10; x++) {
				for (int y = destY - 10; y <= destY + 10; y++) {
					if (x < 0 || y < 0 || x >= 104 || y >= 104 || distances[x][y] >= 100)
						continue;
					// Distance to the target's footprint, 0 inside it: a 2-wide target at destX 50
					// gives tile 53 an offset of 2.
					int offX = x < destX ? destX - x : x > destX + width - 1 ? x - (destX + width - 1) : 0;
					int offY = y < destY ? destY - y : y > destY + height - 1 ? y - (destY + height - 1) : 0;
					int score = offX * offX + offY * offY;
					// Of tiles equally close to the target, the one fewer steps from the start
					// wins.
					if (score < best || score == best && distances[x][y] < bestDistance) {
						best = score;
						bestDistance = distances[x][y];
						endX = x;
						endY = y;
					}
				}
			}
			if (best == Integer.MAX_VALUE)
				return false;
		}
		// Already at the end: true, with no route sent.
		if (endX == srcX && endY == srcY)
			return true;
		// Walk back from the end, keeping the tiles where the direction changes.
		int count = 0;
		int x = endX;
		int y = endY;
		routeX[count] = x;
		routeY[count++] = y;
		// Starting from the end's own direction keeps the end from being stored twice.
		int previous = directions[x][y];
		// The points run from the end back toward the start; the start tile itself is never
		// stored.
		while (x != srcX || y != srcY) {
			int direction = directions[x][y];
			if (direction != previous) {
				previous = direction;
				routeX[count] = x;
				routeY[count++] = y;
			}
			// Undoes the encoding: 9 gives dx (8 / 3) - 1 = 1 and dy (8 % 3) - 1 = 1, and the step
			// is subtracted.
			x -= (direction - 1) / 3 - 1;
			y -= (direction - 1) % 3 - 1;
		}
		LocDefinition.drawFootprint(true, count, routeX, routeY, type);
		return true;
	}
}
