/**
 * The tile y of the loaded region's corner (the x is Shapes.baseX), the tile y where the world map area starts, and an archive the client clears on logout.
 */
final class MapOrigin {
	static int baseY;
	static int originY;
	static Archive cache;
}
