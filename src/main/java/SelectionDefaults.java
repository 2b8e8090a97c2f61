final class SelectionDefaults {
	/** Item id of the selected (used) item. */
	static int itemId;
	static GameException defaultActionText = StringDecoder.encodeString((byte) 86, "Use");
}
