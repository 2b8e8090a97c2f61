/**
 * Holds font26, a static GlyphRenderer reference that starts null.
 */
final class TitleFont {
	static GlyphRenderer font26;
}
