final class MarkerSprites {
	/**
	 * Hint icon sprites, indexed by HintIcon.sprite.
	 */
	static Sprite[] markers;
}
