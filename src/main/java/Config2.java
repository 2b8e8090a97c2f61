/**
 * A variable-bit definition: the bits lowBit..highBit of the server variable varIndex. The statics are client state kept here: the component whose continue option was clicked and now waits for the server, the slot of the selected spell component (Overlays.openPanel) and a few texts.
 */
final class Config2 {
	static Actor pendingLoc;
	static int selectedSpellFlags;
	static BitReader configBuffer;
	static GameException germanInfoText = StringDecoder.encodeString((byte) 86, "gelb:");
	static GameException germanPrimaryLabel = StringDecoder.encodeString((byte) 86, "Um auf dieser Welt zu spielen gehen Sie zuerst in einen freien Bereich");
	static GameException configText;
	int varIndex;
	int lowBit;
	int highBit;
	/**
	 * Moves the client to the given state (10 title screen, 20 logging in, 25 loading the region,
	 * 30 in game). The guard is not used.
	 */
	static final void setState(int state, int guard) {
		// Setting the current state again does nothing.
		if (GameState.state == state)
			return;
		GameState.state = state;
	}
}
