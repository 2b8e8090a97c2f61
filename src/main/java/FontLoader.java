/**
 * Holds one shared GlyphRenderer, smallFont, and has no methods of its own.
 */
final class FontLoader {
	static GlyphRenderer smallFont;
}
