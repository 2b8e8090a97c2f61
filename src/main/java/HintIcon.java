/**
 * A hint arrow: type 1 over an npc and 10 over a player (targetIndex), 2 over a tile (tileX, tileY at height, offsetX and offsetY inside the tile), with its sprite and an optional model.
 */
final class HintIcon {
	int type;
	int sprite;
	int targetIndex;
	int offsetX;
	int offsetY;
	int tileX;
	int tileY;
	int height;
	int model;
}
