class LocArchive {
	static int packet249Count;
	static int swapPacketCount;
	static GameException germanJournalText = StringDecoder.encodeString((byte) 86, "Tagebuch");
	static GameException germanCityText = StringDecoder.encodeString((byte) 86, "Stadt");
	static int groupId;

	/**
	 * Object edge flags a deferred north-east diagonal wall (pendingMask 6) waits for, by view
	 * position: UiTextures.sizeTable (the south-east one) mirrored north to south.
	 */
	static int[] yTable = { 2, 0, 0, 2, 0, 0, 0, 4, 4 };
}
