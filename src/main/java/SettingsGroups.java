final class SettingsGroups {
	static int groupId;
}
