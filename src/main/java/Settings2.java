final class Settings2 {

	static GameException colourPrefix6 = StringDecoder.encodeString((byte) 86, "flash1:");

	/**
	 * Sets the world-map zoom from a percentage, the inverse of ScratchBuffer.scaleForDisplay.
	 */
	static final void setFilterLevel(int guard, int percent) {
		// Any other percentage leaves Camera.targetZoom unchanged.
		if (percent == 37)
			Camera.targetZoom = 3.0F;
		else if (percent == 50)
			Camera.targetZoom = 4.0F;
		else if (percent == 75)
			Camera.targetZoom = 6.0F;
		else if (percent == 100)
			Camera.targetZoom = 8.0F;
	}

	/**
	 * Asks the server to join the named clan channel.
	 */
	static final void joinChannel(GameException name, boolean flag) {
		// A null or empty name sets nothing.
		if (name == null || name.length(-61) == 0)
			return;
		ChannelActions.pendingChannel = name.encodeName(-47);
	}
}
