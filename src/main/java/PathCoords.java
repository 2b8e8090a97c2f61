/**
 * Base of the bitmap fonts. It holds the metrics (advance width of each of the 256 characters
 * and the line height) and does the layout: markup tags, measuring, alignment and word wrap.
 * Subclasses draw the glyphs.
 *
 * Markup: <col=rrggbb> and </col> change the colour, <shad=rrggbb> and </shad> the shadow
 * (-1 none), <img=n> draws name icon n, <br> breaks the line, <lt> and <gt> stand for the
 * angle brackets. Metrics file: 256 advance widths (one byte each), then the line height.
 */
abstract class PathCoords {

	int[] advances = new int[256];
	int lineHeight;
	Sprite[] icons;
	int[] iconOffsets;

	private int colour;
	private int baseColour;
	private int shadow;

	PathCoords(byte[] metrics) {
		// metrics needs at least 256 bytes or this throws; & 0xff keeps each width in 0 to 255.
		for (int index = 0; index < 256; index++)
			advances[index] = metrics[index] & 0xff;
		// A file holding only the widths gets a line height of 12.
		lineHeight = metrics.length > 256 ? metrics[256] & 0xff : 12;
	}

	/**
	 * Draws glyph code at (x, y), the top left of its cell, in colour.
	 */
	abstract void drawGlyph(int code, int x, int y, int colour);

	/**
	 * Sets the name icons drawn by <img=n>; iconOffsets (may be null) moves each icon down.
	 */
	final void setSprites(Sprite[] icons, int[] iconOffsets) {
		this.icons = icons;
		this.iconOffsets = iconOffsets;
	}

	/**
	 * The text with < and > written as <lt> and <gt>, so it shows as typed.
	 */
	static final GameException escape(GameException text) {
		// Each < or > grows from one byte to four, so 3 extra each; "a<b" (3) becomes "a<lt>b"
		// (6).
		int extra = 0;
		for (int index = 0; index < text.length; index++) {
			int c = text.data[index] & 0xff;
			if (c == 60 || c == 62)
				extra += 3;
		}
		// Text with nothing to escape comes back as the same object, not a copy.
		if (extra == 0)
			return text;
		GameException result = StringDecoder.allocBuffer(text.length + extra, text.length + extra);
		int out = 0;
		for (int index = 0; index < text.length; index++) {
			int c = text.data[index] & 0xff;
			if (c == 60 || c == 62) {
				result.data[out++] = 60;
				// Writes 'l' or 'g', then 't' and '>', after the '<'.
				result.data[out++] = (byte) (c == 60 ? 108 : 103);
				result.data[out++] = 116;
				result.data[out++] = 62;
			} else
				result.data[out++] = (byte) c;
		}
		return result;
	}

	/**
	 * The width of the text in pixels, tags left out and icons counted.
	 */
	final int getTextWidth(GameException text) {
		return widthOf(text, 0, text == null ? 0 : text.length);
	}

	private int widthOf(GameException text, int start, int end) {
		if (text == null)
			return 0;
		int width = 0;
		for (int index = start; index < end; index++) {
			int c = text.data[index] & 0xff;
			// A '<' with no closing '>' before end is measured as a plain glyph.
			if (c == 60) {
				int close = tagEnd(text, index, end);
				if (close != -1) {
					width += tagWidth(text, index + 1, close);
					// Jumps to the '>'; the loop's index++ then steps past it.
					index = close;
					continue;
				}
			}
			width += advances[c];
		}
		return width;
	}

	private static int tagEnd(GameException text, int start, int end) {
		// Searches only up to end, so a tag is never taken to run past the range being measured.
		for (int index = start + 1; index < end; index++) {
			if ((text.data[index] & 0xff) == 62)
				return index;
		}
		return -1;
	}

	private static boolean tagIs(GameException text, int start, int end, String name) {
		// A prefix match only: "col=ff0000" matches "col=". Exact tags (lt, gt, br) also need
		// their length checked by the caller.
		if (end - start < name.length())
			return false;
		for (int index = 0; index < name.length(); index++) {
			if ((text.data[start + index] & 0xff) != name.charAt(index))
				return false;
		}
		return true;
	}

	private static int tagValue(GameException text, int start, int end, int radix) {
		int value = 0;
		for (int index = start; index < end; index++)
			value = value * radix + Character.digit((char) (text.data[index] & 0xff), radix);
		return value;
	}

	private int tagWidth(GameException text, int start, int end) {
		// Colour and shadow tags take no width, and neither does an icon that is out of range or
		// null.
		if (tagIs(text, start, end, "lt") && end - start == 2)
			return advances[60];
		if (tagIs(text, start, end, "gt") && end - start == 2)
			return advances[62];
		if (tagIs(text, start, end, "img=") && icons != null) {
			int icon = tagValue(text, start + 4, end, 10);
			if (icon >= 0 && icon < icons.length && icons[icon] != null)
				return icons[icon].fullWidth;
		}
		return 0;
	}

	/**
	 * Draws the text from x, with y the baseline less the line height.
	 */
	final void drawLeft(GameException text, int x, int y, int colour, int shadow) {
		if (text == null)
			return;
		// Both are set so that </col> goes back to the colour passed in here.
		this.colour = baseColour = colour;
		this.shadow = shadow;
		// drawLine takes the top of the cell, so the line height is taken off the baseline.
		drawLine(text, 0, text.length, x, y - lineHeight);
	}

	final void drawRight(GameException text, int x, int y, int colour, int shadow) {
		if (text == null)
			return;
		drawLeft(text, x - getTextWidth(text), y, colour, shadow);
	}

	final void drawCentered(GameException text, int x, int y, int colour, int shadow) {
		if (text == null)
			return;
		// Integer halving: a width of 41 starts the text at x - 20.
		drawLeft(text, x - getTextWidth(text) / 2, y, colour, shadow);
	}

	private void drawLine(GameException text, int start, int end, int x, int y) {
		for (int index = start; index < end; index++) {
			int c = text.data[index] & 0xff;
			if (c == 60) {
				int close = tagEnd(text, index, end);
				if (close != -1) {
					x += drawTag(text, index + 1, close, x, y);
					index = close;
					continue;
				}
			}
			// The shadow goes first, one pixel down and right, so the glyph is drawn over it.
			if (shadow != -1)
				drawGlyph(c, x + 1, y + 1, shadow);
			drawGlyph(c, x, y, colour);
			x += advances[c];
		}
	}

	private int drawTag(GameException text, int start, int end, int x, int y) {
		// Colour and shadow changes last until the end of the call, so in drawWrapped they carry
		// over to later lines.
		if (tagIs(text, start, end, "col=")) {
			colour = tagValue(text, start + 4, end, 16);
			return 0;
		}
		if (tagIs(text, start, end, "/col")) {
			colour = baseColour;
			return 0;
		}
		if (tagIs(text, start, end, "shad=")) {
			shadow = tagValue(text, start + 5, end, 16);
			return 0;
		}
		if (tagIs(text, start, end, "/shad")) {
			shadow = -1;
			return 0;
		}
		if (end - start == 2 && (tagIs(text, start, end, "lt") || tagIs(text, start, end, "gt"))) {
			int c = tagIs(text, start, end, "lt") ? 60 : 62;
			if (shadow != -1)
				drawGlyph(c, x + 1, y + 1, shadow);
			drawGlyph(c, x, y, colour);
			return advances[c];
		}
		if (tagIs(text, start, end, "img=") && icons != null) {
			int icon = tagValue(text, start + 4, end, 10);
			if (icon >= 0 && icon < icons.length && icons[icon] != null) {
				// iconOffsets must be at least as long as icons, because it is indexed by the same
				// number.
				int offset = iconOffsets != null ? iconOffsets[icon] : 0;
				// Puts the icon's bottom on the bottom of the line cell, then moves it down by its
				// offset.
				icons[icon].draw(x, y + lineHeight - icons[icon].fullHeight + offset);
				return icons[icon].fullWidth;
			}
		}
		return 0;
	}

	/**
	 * Splits the text into lines no wider than width (0 means no limit), breaking at spaces and
	 * at <br>. Fills starts and ends with the character ranges and returns the line count.
	 */
	private int splitLines(GameException text, int width, int[] starts, int[] ends) {
		int count = 0;
		int lineStart = 0;
		int lastSpace = -1;
		int lineWidth = 0;
		int widthAtSpace = 0;
		int index = 0;
		// Only starts.length lines are kept (100 for the callers here); any text after them is
		// dropped.
		while (index < text.length && count < starts.length) {
			int c = text.data[index] & 0xff;
			if (c == 60) {
				int close = tagEnd(text, index, text.length);
				if (close != -1) {
					// Only the exact tag <br> breaks a line; a longer tag starting with "br" is
					// measured as a tag.
					if (tagIs(text, index + 1, close, "br") && close - index == 3) {
						starts[count] = lineStart;
						ends[count++] = index;
						lineStart = close + 1;
						lastSpace = -1;
						lineWidth = 0;
						index = close + 1;
						continue;
					}
					// Other tags add their width but never offer a break point.
					lineWidth += tagWidth(text, index + 1, close);
					index = close + 1;
					continue;
				}
			}
			if (c == 32) {
				lastSpace = index;
				widthAtSpace = lineWidth;
			}
			lineWidth += advances[c];
			// A break needs a space after the line start; a word wider than width with no space
			// before it stays on one line.
			if (width > 0 && lineWidth > width && lastSpace > lineStart) {
				starts[count] = lineStart;
				ends[count++] = lastSpace;
				lineStart = lastSpace + 1;
				// Keeps the width after the space: with chars 5 wide and a space 4 wide, "ab cd"
				// is 24 wide, and breaking at the space leaves 24 - (10 + 4) = 10 for "cd".
				lineWidth -= widthAtSpace + advances[32];
				lastSpace = -1;
			}
			index++;
		}
		// Empty text still gives one empty line. A trailing <br> adds no empty line at the end.
		if (count < starts.length && (lineStart < text.length || count == 0)) {
			starts[count] = lineStart;
			ends[count++] = text.length;
		}
		return count;
	}

	/**
	 * Height in pixels of the text wrapped to width.
	 */
	final int getParagraphHeight(GameException text, int width) {
		if (text == null)
			return 0;
		int[] starts = new int[100];
		int[] ends = new int[100];
		// Uses the font's line height, not any lineSpacing given to drawWrapped.
		return splitLines(text, width, starts, ends) * lineHeight;
	}

	/**
	 * Width in pixels of the widest line of the text wrapped to width.
	 */
	final int getParagraphWidth(GameException text, int width) {
		if (text == null)
			return 0;
		int[] starts = new int[100];
		int[] ends = new int[100];
		int lines = splitLines(text, width, starts, ends);
		int widest = 0;
		for (int line = 0; line < lines; line++) {
			int lineWidth = widthOf(text, starts[line], ends[line]);
			if (lineWidth > widest)
				widest = lineWidth;
		}
		return widest;
	}

	/**
	 * Draws the text wrapped into the box (x, y, width, height). horizontalAlign and
	 * verticalAlign: 0 left or top, 1 centre, 2 right or bottom. lineSpacing is the distance
	 * between baselines, 0 for the font's line height. Returns the number of lines.
	 */
	final int drawWrapped(GameException text, int x, int y, int width, int height, int colour, int shadow,
			int horizontalAlign, int verticalAlign, int lineSpacing) {
		if (text == null)
			return 0;
		this.colour = baseColour = colour;
		this.shadow = shadow;
		if (lineSpacing == 0)
			lineSpacing = lineHeight;
		int[] starts = new int[100];
		int[] ends = new int[100];
		int lines = splitLines(text, width, starts, ends);
		int top = y;
		// Integer halving; text taller than the box starts above y.
		if (verticalAlign == 1)
			top = y + (height - lines * lineSpacing) / 2;
		else if (verticalAlign == 2)
			top = y + height - lines * lineSpacing;
		for (int line = 0; line < lines; line++) {
			int lineWidth = widthOf(text, starts[line], ends[line]);
			int left = x;
			// With width 0, centring centres each line on x and right alignment ends it at x.
			if (horizontalAlign == 1)
				left = x + (width - lineWidth) / 2;
			else if (horizontalAlign == 2)
				left = x + width - lineWidth;
			// Passed as the top of the cell; drawLine does not take off the line height as
			// drawLeft does.
			drawLine(text, starts[line], ends[line], left, top + line * lineSpacing);
		}
		return lines;
	}
	/**
	 * Overhead text effects (Face.drawOverlays): the text centred on x with y the baseline, each
	 * character moved by the effect as cycle advances. Text holding markup is drawn plainly.
	 */
	final void drawWave(GameException text, int x, int y, int colour, int shadow, int cycle) {
		drawEffect(text, x, y, colour, shadow, cycle, 1, 0);
	}

	final void drawRipple(GameException text, int x, int y, int colour, int shadow, int cycle) {
		drawEffect(text, x, y, colour, shadow, cycle, 2, 0);
	}

	/**
	 * As drawWave, with a shake that dies down as elapsed (cycles since the text appeared) grows.
	 */
	final void drawShake(GameException text, int x, int y, int colour, int shadow, int cycle, int elapsed) {
		drawEffect(text, x, y, colour, shadow, cycle, 3, elapsed);
	}

	private void drawEffect(GameException text, int x, int y, int colour, int shadow, int cycle, int effect, int elapsed) {
		if (text == null)
			return;
		for (int index = 0; index < text.length; index++) {
			// Any '<' counts, even one that is not part of a tag.
			if ((text.data[index] & 0xff) == 60) {
				drawCentered(text, x, y, colour, shadow);
				return;
			}
		}
		int left = x - getTextWidth(text) / 2;
		int top = y - lineHeight;
		// Shake strength is 5 for elapsed 0 to 9, 4 at 10, and 0 from 50 on.
		int strength = effect == 3 ? Math.max(0, 5 - elapsed / 10) : 0;
		for (int index = 0; index < text.length; index++) {
			int c = text.data[index] & 0xff;
			int dx = 0;
			int dy = 0;
			if (effect == 1)
				dy = (int) (Math.sin(index / 2.0 + cycle / 5.0) * 4.0);
			else if (effect == 2)
				dx = (int) (Math.sin(index / 1.5 + cycle / 5.0) * 2.0);
			else
				dy = (int) (Math.sin(index / 1.5 + cycle) * strength);
			if (shadow != -1)
				drawGlyph(c, left + dx + 1, top + dy + 1, shadow);
			drawGlyph(c, left + dx, top + dy, colour);
			left += advances[c];
		}
	}
}
