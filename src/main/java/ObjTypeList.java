final class ObjTypeList {
	/**
	 * Separator between hours, minutes and seconds in a formatted time.
	 */
	static GameException timeSeparator = StringDecoder.encodeString((byte) 86, ":");
}
