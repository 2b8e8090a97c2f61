final class ClientSettings {
	/**
	 * Setting value passed on to a world page.
	 */
	static int setting;
}
