final class SpriteIds {
	/** Sprite archive group of the world-list sort arrows. */
	static int sortArrowId;
}
