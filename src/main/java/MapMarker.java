/**
 * A flashing mark on the world map overview: the player it belongs to and its map position.
 */
final class MapMarker extends Decoder {
	int ownerId;
	int mapX;
	int mapY;
}
