final class Globals {
	/**
	 * Fixed part of each scripted camera move step.
	 */
	static int cameraStep;
	/**
	 * A single space following the day name.
	 */
	static GameException dayNameSuffix = StringDecoder.encodeString((byte) 86, " ");
}
