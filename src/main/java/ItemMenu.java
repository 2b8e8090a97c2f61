final class ItemMenu {
	static GameException[] actions = new GameException[500];

	/**
	 * The 32 by 32 inventory icon of item itemId at the given amount: its model drawn at the item's
	 * zoom, angles and offsets. border 1 or more adds a one pixel dark edge around the shape, 2 a
	 * white one around that (the item selected with Use, EntityRenderer), and a non-zero shadow
	 * colour a shadow one pixel down and right. Null while the model is not loaded.
	 */
	static final Shapes getSprite(int mode, int itemId, int amount, int shadow, int check, int border) {
		LocType item = LocTypeList.get(127, itemId);
		if (amount > 1) {
			// Only amounts above 1 switch to the amount variant.
			item = item.forAmount(123, amount);
		}
		Camera3 model = item.buildInstance(-17838, 0, 1, null);
		if (model == null) {
			return null;
		}
		Shapes sprite = new Shapes(32, 32);
		// Drawing into the sprite replaces the target, clip and centre. They are saved here and
		// restored before the return.
		int[] savedPixels = Rasterizer.pixels;
		int savedWidth = Rasterizer.width;
		int savedHeight = Rasterizer.height;
		int[] savedClip = new int[4];
		Rasterizer.saveClip(savedClip);
		int savedCentreX = SoftwareRasterizer.centerX;
		int savedCentreY = SoftwareRasterizer.centerY;
		Rasterizer.setBuffer(sprite.pixels, 32, 32);
		SoftwareRasterizer.resetViewOrigin();
		// Centring at 16, 16 draws the model around the middle of the sprite.
		SoftwareRasterizer.setViewOrigin(16, 16);
		int zoom = item.sizeX;
		// Yaw sine and cosine scaled by zoom; the tables carry 16 fractional bits.
		int sine = SoftwareRasterizer.sinTable[item.modelYaw] * zoom >> 16;
		int cosine = SoftwareRasterizer.cosTable[item.modelYaw] * zoom >> 16;
		model.setBounds(0, item.translateX, item.sizeY, item.modelYaw, item.xOffset, model.getHeight() / 2 + sine + item.heightOffset, cosine + item.heightOffset);
		int[] pixels = sprite.pixels;
		if (border >= 1) {
			for (int x = 31; x >= 0; x--) {
				for (int y = 31; y >= 0; y--) {
					// 0 is transparent, and 1 is kept for the dark edge, so model pixels are those
					// above 1. Edge pixels written in this pass therefore never spread it.
					if (pixels[x + y * 32] != 0) {
						continue;
					}
					if (x > 0 && pixels[x - 1 + y * 32] > 1 || y > 0 && pixels[x + (y - 1) * 32] > 1
							|| x < 31 && pixels[x + 1 + y * 32] > 1 || y < 31 && pixels[x + (y + 1) * 32] > 1) {
						pixels[x + y * 32] = 1;
					}
				}
			}
		}
		if (border >= 2) {
			for (int x = 31; x >= 0; x--) {
				for (int y = 31; y >= 0; y--) {
					// The white ring grows only from pixels equal to 1, and 0xffffff is not 1, so
					// the ring is one pixel wide.
					if (pixels[x + y * 32] == 0 && (x > 0 && pixels[x - 1 + y * 32] == 1 || y > 0 && pixels[x + (y - 1) * 32] == 1
							|| x < 31 && pixels[x + 1 + y * 32] == 1 || y < 31 && pixels[x + (y + 1) * 32] == 1)) {
						pixels[x + y * 32] = 0xffffff;
					}
				}
			}
		}
		if (shadow != 0) {
			// The loops stop at 1 because each pixel reads its up-left neighbour. Going downward
			// means a new shadow pixel is never read again, so the shadow stays one pixel deep.
			for (int x = 31; x > 0; x--) {
				for (int y = 31; y > 0; y--) {
					if (pixels[x + y * 32] == 0 && pixels[x - 1 + (y - 1) * 32] != 0) {
						pixels[x + y * 32] = shadow;
					}
				}
			}
		}
		// Restored in reverse order of the saves.
		Rasterizer.setBuffer(savedPixels, savedWidth, savedHeight);
		Rasterizer.restoreClip(savedClip);
		SoftwareRasterizer.resetViewOrigin();
		SoftwareRasterizer.centerX = savedCentreX;
		SoftwareRasterizer.centerY = savedCentreY;
		return sprite;
	}
}
