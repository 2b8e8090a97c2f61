final class HiddenText {
	/**
	 * An option text equal to this, ignoring case, hides the option.
	 */
	static GameException hiddenOption = StringDecoder.encodeString((byte) 86, "hidden");
}
