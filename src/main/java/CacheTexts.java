/**
 * One German text, dialog, built once by StringDecoder.encodeString at class load.
 */
final class CacheTexts {
	static GameException germanDialogText = StringDecoder.encodeString((byte) 86, "Dialog");
}
