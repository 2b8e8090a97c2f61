/**
 * The ground model of a stack in an item pile (Tile.extras): built when drawn, the item's
 * variant for the amount (LocType.buildInstance keeps it in its model cache), so that a pile
 * shows its items once their models have come in from the model archive.
 */
final class ItemModel extends Entity {
	private final int id;
	private final int amount;

	ItemModel(int id, int amount) {
		this.id = id;
		this.amount = amount;
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long uid) {
		// Looked up on every draw. Until the model has loaded, the stack is not drawn in that
		// frame.
		Camera3 model = LocTypeList.get(0, id).forAmount(123, amount).buildInstance(-17838, 0, 1, null);
		if (model != null)
			model.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, x, y, z, uid);
	}
}
