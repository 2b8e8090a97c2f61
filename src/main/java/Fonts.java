final class Fonts {
	/**
	 * Font of the overhead texts, the interface tooltips and the frame rate and memory lines.
	 */
	static FontRenderer regular;

	/**
	 * Loads the two fonts of the title screen, client.textFont and regular. A font is file 0 of a
	 * group, its glyphs in the sprites archive and its metrics in the same group of the font
	 * archive; these two are found by group name. False while either is not in yet; call it again
	 * until it is true. The indexes of both archives must be loaded.
	 */
	static boolean load(Archive sprites, Archive fonts) {
		// Each field is set only once its font loads. A null result leaves it null for the next
		// call, and each font loads on its own.
		if (client.textFont == null)
			client.textFont = (FontRenderer) Camera.loadCoords(sprites, 21095, 0,
					sprites.readIndex(102, FontNames.groupName), fonts);
		if (regular == null)
			regular = (FontRenderer) Camera.loadCoords(sprites, 21095, 0, sprites.readIndex(102, FontNames.smallName),
					fonts);
		return client.textFont != null && regular != null;
	}
}
