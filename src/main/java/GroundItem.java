/**
 * A stack of one item lying on a tile: a node of the tile's list in SceneQueues.groundItems.
 */
final class GroundItem extends Decoder {
	/**
	 * Stacks with the same id show only once in the pile.
	 */
	int id;
	int amount;
}
