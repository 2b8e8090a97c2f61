final class StarGroups {
	static int groupId;
}
