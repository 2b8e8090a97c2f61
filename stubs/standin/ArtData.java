package standin;

import java.io.ByteArrayOutputStream;

/**
 * Part of the stand-in update server's data (see GameData): the art of the title screen, the
 * world list, the hit marks and the hint arrow, as plain placeholders of our own (flat boxes, a 3x5 pixel font) at the sizes the
 * client draws them. Sprites go to archive 8 in the layout of the client's sprite decoder: the
 * images' palette indices (0 transparent), the palette, then the frame size, the palette size,
 * the offset and size tables and the image count at the end; the group names are those the
 * client looks up (MapRegionLoader.loadArchives, FontNames, SpriteNames). A font is a group
 * whose file 0 holds its 256 glyphs, plus the same group of archive 13, whose file 0 holds its
 * metrics: 256 advance widths and the line height.
 */
final class ArtData {
	static final int SPRITES = 8;
	static final int FONTS = 13;

	/** One image of a sprite file: its place in the frame and its palette indices. */
	static final class Image {
		final int x, y, width, height;
		final byte[] pixels;

		Image(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			pixels = new byte[width * height];
		}

		/** Fills the rectangle with palette index colour. */
		Image fill(int left, int top, int w, int h, int colour) {
			for (int row = top; row < top + h; row++)
				for (int column = left; column < left + w; column++)
					pixels[column + row * width] = (byte) colour;
			return this;
		}

		/** A box of colour inside a one-pixel border of colour border. */
		Image box(int colour, int border) {
			fill(0, 0, width, height, border);
			return fill(1, 1, width - 2, height - 2, colour);
		}
	}

	/**
	 * The 3x5 glyphs of the placeholder font: a character, then its five rows of three cells; a
	 * printable character not listed is drawn as a plain box, lower case as upper case.
	 */
	private static final String[] GLYPHS = { "A .#. #.# ### #.# #.#", "B ##. #.# ##. #.# ##.", "C .## #.. #.. #.. .##",
			"D ##. #.# #.# #.# ##.", "E ### #.. ##. #.. ###", "F ### #.. ##. #.. #..", "G .## #.. #.# #.# .##",
			"H #.# #.# ### #.# #.#", "I ### .#. .#. .#. ###", "J ..# ..# ..# #.# .#.", "K #.# #.# ##. #.# #.#",
			"L #.. #.. #.. #.. ###", "M #.# ### ### #.# #.#", "N ##. #.# #.# #.# #.#", "O .#. #.# #.# #.# .#.",
			"P ##. #.# ##. #.. #..", "Q .#. #.# #.# ##. .##", "R ##. #.# ##. #.# #.#", "S .## #.. .#. ..# ##.",
			"T ### .#. .#. .#. .#.", "U #.# #.# #.# #.# ###", "V #.# #.# #.# #.# .#.", "W #.# #.# ### ### #.#",
			"X #.# #.# .#. #.# #.#", "Y #.# #.# .#. .#. .#.", "Z ### ..# .#. #.. ###", "0 ### #.# #.# #.# ###",
			"1 .#. ##. .#. .#. ###", "2 ##. ..# .#. #.. ###", "3 ##. ..# .#. ..# ##.", "4 #.# #.# ### ..# ..#",
			"5 ### #.. ##. ..# ##.", "6 .## #.. ### #.# ###", "7 ### ..# .#. .#. .#.", "8 ### #.# ### #.# ###",
			"9 ### #.# ### ..# ##.", ". ... ... ... ... .#.", ", ... ... ... .#. #..", ": ... .#. ... .#. ...",
			"- ... ... ### ... ...", "* ... #.# .#. #.# ...", "! .#. .#. .#. ... .#.", "? ##. ..# .#. ... .#.",
			"/ ..# ..# .#. #.. #..", "( .#. #.. #.. #.. .#.", ") .#. ..# ..# ..# .#.", "' .#. .#. ... ... ...",
			"\" #.# #.# ... ... ...", "_ ... ... ... ... ###", "+ ... .#. ### .#. ...", "= ... ### ... ### ...",
			"< ..# .#. #.. .#. ..#", "> #.. .#. ..# .#. #..", "% #.# ..# .#. #.. #.#" };

	static void fill(UpdateData data) {
		int group = 0;
		// The title image, whole: the client splits it into the halves it draws.
		put(data, group++, "title", 765, 503, new int[] { 0x202020 }, new Image(0, 0, 765, 503).fill(0, 0, 765, 503, 1));
		group = fonts(data, group);
		// The login box, its button, the sound icons (on, and off with a bar across), the flame
		// masks (twelve boxes, each inside the 112 x 240 the flame grid leaves them) and the logo.
		put(data, group++, "hud", 360, 200, new int[] { 0x303030, 0x808080 }, new Image(0, 0, 360, 200).box(1, 2));
		put(data, group++, "titlebutton", 144, 40, new int[] { 0x404040, 0xa0a0a0 }, new Image(0, 0, 144, 40).box(1, 2));
		put(data, group++, "headicons", 40, 40, new int[] { 0x404040, 0xa0a0a0 }, new Image(4, 4, 32, 32).box(1, 2),
				new Image(4, 4, 32, 32).box(1, 2).fill(2, 15, 28, 2, 2));
		Image[] masks = new Image[12];
		for (int index = 0; index < masks.length; index++)
			masks[index] = new Image(index * 5, index * 12, 40, 60).fill(0, 0, 40, 60, 1);
		put(data, group++, "spare", 112, 240, new int[] { 0xffffff }, masks);
		put(data, group++, "last", 240, 80, new int[] { 0x101010, 0x606060 }, new Image(0, 0, 240, 80).box(1, 2));
		put(data, group++, "world button", 100, 35, new int[] { 0x303030, 0x808080 }, new Image(0, 0, 100, 35).box(1, 2));
		// The world list: buttons for free and members worlds, 24 flags ("icons"), the sort arrows
		// (up, down, then both selected), the legend icons (free, members) and one more button.
		put(data, group++, "secondary icons", 88, 19, new int[] { 0x505050, 0x909090, 0x706020, 0xc0a040 },
				new Image(0, 0, 88, 19).box(1, 2), new Image(0, 0, 88, 19).box(3, 4));
		int[] flagColours = new int[24];
		Image[] flags = new Image[24];
		for (int index = 0; index < flags.length; index++) {
			flagColours[index] = 0x303030 + (index * 0x0a0604 & 0x7f7f7f);
			flags[index] = new Image(0, 2, 20, 15).fill(0, 0, 20, 15, index + 1);
		}
		put(data, group++, "icons", 20, 19, flagColours, flags);
		put(data, group++, "sl_arrows", 12, 12, new int[] { 0x808080, 0xffffff }, arrow(false, 1), arrow(true, 1),
				arrow(false, 2), arrow(true, 2));
		put(data, group++, "sl_stars", 10, 10, new int[] { 0xc0c0c0, 0xe0b020 }, new Image(1, 1, 8, 8).fill(0, 0, 8, 8, 1),
				new Image(1, 1, 8, 8).fill(0, 0, 8, 8, 2));
		put(data, group++, "sl_button", 88, 19, new int[] { 0x505050, 0x909090 }, new Image(0, 0, 88, 19).box(1, 2));
		// The hit marks drawn over players and NPCs, one per hit type: a blue box (type 0, no
		// damage) and a red one (type 1), the damage written on them.
		put(data, group++, "hitmarks", 24, 24, new int[] { 0x2040c0, 0xc02020, 0xffffff },
				new Image(2, 2, 20, 20).box(1, 3), new Image(2, 2, 20, 20).box(2, 3));
		// The hint arrow drawn over the NPC, player or tile the server points at: a yellow arrow
		// pointing down, dark-edged.
		put(data, group++, "hint_headicons", 24, 24, new int[] { 0x202020, 0xffe020 }, hintArrow());
	}

	/** The hint arrow: a shaft over a head that narrows to its point, at the bottom. */
	private static Image hintArrow() {
		Image image = new Image(2, 2, 20, 20);
		image.fill(6, 0, 8, 11, 1).fill(7, 1, 6, 10, 2);
		for (int row = 0; row < 10; row++)
			image.fill(row, 10 + row, 20 - 2 * row, 1, 1);
		for (int row = 0; row < 8; row++)
			image.fill(row + 2, 11 + row, 16 - 2 * row, 1, 2);
		return image;
	}

	/** A sort arrow: a triangle pointing up, or down. */
	private static Image arrow(boolean down, int colour) {
		Image image = new Image(0, 2, 12, 7);
		for (int row = 0; row < 6; row++) {
			int y = down ? 5 - row : row;
			image.fill(5 - row, y, 2 + 2 * row, 1, colour);
		}
		return image;
	}

	/**
	 * The title screen's two fonts, the groups "fonts" (glyphs drawn at twice the size) and
	 * "small", each file 0 of its group in the sprites and the font archives. Returns the next
	 * free group.
	 */
	private static int fonts(UpdateData data, int group) {
		for (String name : new String[] { "fonts", "small" }) {
			int scale = name.equals("fonts") ? 2 : 1;
			int lineHeight = 6 * scale + 2;
			Image[] glyphs = new Image[256];
			byte[] metrics = new byte[257];
			for (int code = 0; code < 256; code++) {
				String rows = glyph(code);
				if (rows == null) {
					glyphs[code] = new Image(0, 0, 0, 0);
					metrics[code] = (byte) (code == ' ' ? 3 * scale : 0);
					continue;
				}
				Image glyph = new Image(0, lineHeight - 6 * scale, 3 * scale, 5 * scale);
				for (int y = 0; y < 5; y++)
					for (int x = 0; x < 3; x++)
						if (rows.charAt(x + y * 3) == '#')
							glyph.fill(x * scale, y * scale, scale, scale, 1);
				glyphs[code] = glyph;
				metrics[code] = (byte) (4 * scale);
			}
			metrics[256] = (byte) lineHeight;
			put(data, group, name, 4 * scale, lineHeight, new int[] { 0xffffff }, glyphs);
			data.putFile(FONTS, group, 0, metrics);
			data.nameGroup(FONTS, group++, name);
		}
		return group;
	}

	/** The 15 cells of a printable character, row by row; null for the others. */
	private static String glyph(int code) {
		if (code <= ' ' || code >= 127)
			return null;
		for (String glyph : GLYPHS)
			if (glyph.charAt(0) == Character.toUpperCase((char) code))
				return glyph.substring(2).replace(" ", "");
		return "###############";
	}

	/** Puts a one-file sprite group under its name. */
	static void put(UpdateData data, int group, String name, int width, int height, int[] palette,
			Image... images) {
		data.putFile(SPRITES, group, 0, sprites(width, height, palette, images));
		data.nameGroup(SPRITES, group, name);
	}

	/**
	 * A sprite file: each image's layout byte (0, row by row) and palette indices, the palette
	 * from index 1 in 3 bytes each, the frame size, the palette size less one, the tables of x
	 * offsets, y offsets, widths and heights, and the image count.
	 */
	private static byte[] sprites(int width, int height, int[] palette, Image... images) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Image image : images) {
			out.write(0);
			out.writeBytes(image.pixels);
		}
		for (int colour : palette) {
			out.write(colour >> 16);
			out.write(colour >> 8);
			out.write(colour);
		}
		UpdateData.writeShort(out, width);
		UpdateData.writeShort(out, height);
		out.write(palette.length);
		for (Image image : images)
			UpdateData.writeShort(out, image.x);
		for (Image image : images)
			UpdateData.writeShort(out, image.y);
		for (Image image : images)
			UpdateData.writeShort(out, image.width);
		for (Image image : images)
			UpdateData.writeShort(out, image.height);
		UpdateData.writeShort(out, images.length);
		return out.toByteArray();
	}
}
