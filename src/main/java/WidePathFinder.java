/**
 * Route for a mover wider than two tiles (see ExactPathFinder.route).
 */
final class WidePathFinder {
	static final boolean findPathWide(int type, int shapePlusOne, int guard, int srcY, int srcX, int size, int rotation,
			int destY, int destX, int sizeX, int sizeY, boolean nearest, int blockedSides) {
		// guard is not passed on; the other arguments go to route in its order.
		return ExactPathFinder.route(size, srcX, srcY, type, destX, destY, sizeX, sizeY, shapePlusOne, rotation,
				blockedSides, nearest);
	}
}
