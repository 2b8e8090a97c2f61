/**
 * Holds one shared GlyphRenderer font, null until it is assigned.
 */
final class MediumFont {
	static GlyphRenderer font17;
}
