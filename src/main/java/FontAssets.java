/** The game canvas: the component the fonts draw their glyphs with and the frame is shown on. */
final class FontAssets {
	static java.awt.Component glyphSource;
}
