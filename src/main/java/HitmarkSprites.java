final class HitmarkSprites {
	/**
	 * Hit mark sprites, one per hit type.
	 */
	static Sprite[] icons;
}
