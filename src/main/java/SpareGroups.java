final class SpareGroups {
	static int unusedIndex;
}
