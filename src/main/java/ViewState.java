final class ViewState {
	static boolean[] shakeActive = new boolean[5];
	static int screen;
	static int verticalAngle;
	static GameException viewText;
	static GameException germanTitleCache = StringDecoder.encodeString((byte) 86, "Titel");
	static GameException germanLightingText = StringDecoder.encodeString((byte) 86, "Licht");
	static int offset;
	static boolean reduced;
	static int minX;
}
