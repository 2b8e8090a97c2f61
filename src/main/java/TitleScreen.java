final class TitleScreen {
	static GameException hudGroupName = StringDecoder.encodeString((byte) 86, "hud");
	static int titleGroup;
}
