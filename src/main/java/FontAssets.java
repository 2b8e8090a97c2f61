final class FontAssets {
	static java.awt.Component glyphSource;
}
