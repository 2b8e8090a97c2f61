final class HitmarkSprites {
	/**
	 * Hit mark sprites, one per hit type: the images of the sprite group of this name, loaded
	 * with the other archives' indexes (LoadingStages).
	 */
	static Sprite[] icons;
	/**
	 * Name of the sprite group that icons is loaded from.
	 */
	static GameException groupName = StringDecoder.encodeString((byte) 86, "hitmarks");
}
