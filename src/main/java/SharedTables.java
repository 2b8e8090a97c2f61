final class SharedTables {
	static boolean iconToggled;
}
