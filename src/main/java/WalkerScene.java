/**
 * Puts the players and the NPCs in view into the scene for one frame, as temporary objects
 * (SceneGraph.addEntity) that the next frame clears again: the local player, the other players
 * (GameUi.lookupTable) and the NPCs (IndexList.indices), each at its position and the ground
 * height there, turned by its rotation, over the tiles its size covers. Its key has the loc
 * keys' layout (MixerState.addLocation): tile x and y in bits 0-6 and 7-13, the kind in bits
 * 29-30 (0 a player, 1 an NPC; locs are 2) and the index in the upper 32 bits.
 */
final class WalkerScene {

	static final void addWalkers() {
		// i = -1 stands for the local player, so it is added before the others.
		for (int i = -1; i < Camera.entryCount; i++) {
			int index = i == -1 ? LocalPlayer.index : GameUi.lookupTable[i];
			add(i == -1 ? Archive.localPlayer : ModelHolder.walkers[index], index, 0);
		}
		for (int i = 0; i < Overlays.activeCount; i++)
			add(EntityTable.entities[IndexList.indices[i]], IndexList.indices[i], 1);
	}

	private static void add(PathWalker walker, int index, int kind) {
		// Without its appearance or definition a walker has nothing to draw.
		if (walker == null || !walker.isNotFlagged((byte) -108))
			return;
		// 128 units per tile; e.g. sceneX 1000 is tile 7.
		int tileX = walker.sceneX >> 7;
		int tileY = walker.sceneY >> 7;
		// Walkers outside the 104 by 104 tile scene are not added.
		if (tileX < 0 || tileX >= 104 || tileY < 0 || tileY >= 104)
			return;
		int plane = LocType.sceneLevel;
		// kind is only 0 or 1, so the low int stays positive and its sign does not spread into the
		// index bits.
		long key = (long) index << 32 | (tileX | tileY << 7 | kind << 29);
		SceneGraph.addEntity(plane, walker.sceneX, walker.sceneY,
				ShapeData.sampleHeight(plane, walker.sceneX, walker.sceneY, (byte) 121), 60 + (walker.tileScale - 1) * 64,
				walker, walker.rotation, key, false);
	}
}
