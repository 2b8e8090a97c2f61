final class WidgetUpdater {
	static GameException opcode11Line3 = StringDecoder.encodeString((byte) 86, "");
	static int tooltipDelay;
	static GameException widgetText;
	static GameException updaterText;
	static int mode;
}
