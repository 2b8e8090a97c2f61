final class MarkerSprites {
	/**
	 * Hint icon sprites, indexed by HintIcon.sprite: the images of the sprite group
	 * Unpacker.hintLabel, loaded with the hit marks (LoadingStages).
	 */
	static Sprite[] markers;
}
