/**
 * Holds mapWidth, a shared static int that starts at 104 and is not final, so it can be
 * reassigned.
 */
final class World {
	static int mapWidth = 104;
}
