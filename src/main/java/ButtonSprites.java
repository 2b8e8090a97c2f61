/**
 * Holds one static Sprite reference, button, which is null until assigned.
 */
final class ButtonSprites {
	static Sprite button;
}
