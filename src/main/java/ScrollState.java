final class ScrollState {
	/**
	 * Yaw speed of the camera while the left or right arrow key is held.
	 */
	static int horizontalSpeed;
	static int packet217Count;
	static GameException germanGroundText = StringDecoder.encodeString((byte) 86, "Boden");
	static GameException germanSuffixText = StringDecoder.encodeString((byte) 86, "<col=ffffff> mit");

	/**
	 * Runs option 1 of interface component componentId (child childIndex) as a click on it would,
	 * with target as the option text the script event carries.
	 */
	static final void processOption(GameException target, int childIndex, int componentId) {
		// The final 1 selects option 1 of the component.
		SoundPlayer.playSound(target, (byte) -55, childIndex, componentId, 1);
	}
}
