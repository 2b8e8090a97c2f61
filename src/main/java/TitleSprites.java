/**
 * Holds loginBox, which TitleScreen.load fills from the sprite archive while it is null.
 */
final class TitleSprites {
	static Sprite loginBox;
}
