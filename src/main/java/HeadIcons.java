final class HeadIcons {
	/**
	 * Head icon sprites drawn above players.
	 */
	static Sprite[] icons;
}
