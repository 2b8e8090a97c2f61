final class SettingsNames {
	static GameException settingsKey = StringDecoder.encodeString((byte) 86, "settings");
}
