final class ScanlineBuffers {
	/** Rows of the 2D pixel target: rows[y] is the int[] of row y. */
	static int[][] rows;
	static CollisionMap[] collisionMaps = new CollisionMap[4];
	static int driftYStep;
	static GameException scanlineText;
	static GameException germanTooltipLabel = StringDecoder.encodeString((byte) 86, "Hinweis");
	/** German of SoundPlayer.label ("Cancel", the menu option). */
	static GameException germanSoundLabel = StringDecoder.encodeString((byte) 86, "Abbrechen");
	static GameException bufferText;
	/**
	 * Set by the component asset getters when an asset is missing only because it is not loaded
	 * yet, so the component is drawn again once it arrives.
	 */
	static boolean retryMissing;
	static GameException loadingText = StringDecoder.encodeString((byte) 86, "Loading");

	static {
		// One 104 by 104 collision map per plane, made once when the class loads.
		for (int plane = 0; plane < 4; plane++)
			collisionMaps[plane] = new CollisionMap(104, 104);
	}

	/**
	 * Per-tick count down of the overhead texts, run after the players and the npcs have moved:
	 * for the local player (slot 2047), the players in view and the npcs in view, overheadCycle
	 * drops by one and the text is dropped when it runs out. The guard is not used.
	 */
	static final void refresh(int guard) {
		// i = -1 is the local player. Then come players 0 to entryCount - 1, then the npcs.
		for (int i = -1; i < Camera.entryCount + Overlays.activeCount; i++) {
			PathWalker entity;
			if (i == -1)
				entity = ModelHolder.walkers[2047];
			else if (i < Camera.entryCount)
				entity = ModelHolder.walkers[GameUi.lookupTable[i]];
			else
				entity = EntityTable.entities[IndexList.indices[i - Camera.entryCount]];
			// Zero means no running text. The count stops at 0, so each text is dropped only once.
			if (entity == null || entity.overheadCycle <= 0)
				continue;
			entity.overheadCycle--;
			if (entity.overheadCycle == 0)
				entity.label = null;
		}
	}
}
