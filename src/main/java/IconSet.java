/**
 * Holds one shared sprite array, null until other code fills it.
 */
final class IconSet {
	static Sprite[] icons;
}
