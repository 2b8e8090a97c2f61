final class TitleScreen {
	static GameException hudGroupName = StringDecoder.encodeString((byte) 86, "hud");
	static int titleGroup;

	/**
	 * Loads the title screen's art from the groups MapRegionLoader.loadArchives names: the title
	 * image (title), split into the halves Face.resetInterface draws and kept whole under the
	 * flames, the logo (last), the login box (hud), its button (titlebutton), the sound icons
	 * (headicons) and the flame runes (spare). False while a group is not in yet; call it again
	 * until it is true, then the title background is drawn. The indexes of both archives must be
	 * loaded.
	 */
	static boolean load(Archive sprites, Archive fonts) {
		MapRegionLoader.loadArchives(sprites, fonts, 100, sprites);
		// FlameSource.sprite is set after both halves are made, so while it is null the halves
		// still have to be built.
		if (FlameSource.sprite == null) {
			Shapes title = SceneTile.tryLoadRegion(sprites, false, titleGroup, 0);
			if (title != null) {
				// The left 382 columns and the rest; e.g. with a width of 765 the right part is
				// 383 columns starting at 382.
				TileRenderer.pendingSource = part(title, 0, 382);
				SceneObject.selectedTile = part(title, 382, title.subWidth - 382);
				FlameSource.sprite = title;
			}
		}
		if (Unpacker.sprite == null)
			Unpacker.sprite = SceneTile.tryLoadRegion(sprites, false, TileRenderer.lastIndex, 0);
		if (TitleSprites.loginBox == null)
			TitleSprites.loginBox = SceneTile.tryLoadRegion(sprites, false, PixelDrawer.noneIndex, 0);
		if (ButtonSprites.button == null)
			ButtonSprites.button = SceneTile.tryLoadRegion(sprites, false, ExtendedStats.deltaTime, 0);
		if (IconSet.icons == null)
			IconSet.icons = IntLookup.loadSpriteGroup(sprites, 0, SceneCache.lastSlot, 0);
		if (NoiseSources.sources == null)
			NoiseSources.sources = ActionDispatcher.findMatchingEntries(SceneState.groupId, sprites, true, 0);
		// Every group must be in; a single null keeps the title screen waiting for the next call.
		if (FlameSource.sprite == null || Unpacker.sprite == null || TitleSprites.loginBox == null
				|| ButtonSprites.button == null || IconSet.icons == null || NoiseSources.sources == null)
			return false;
		Face.resetInterface(-100);
		return true;
	}

	/**
	 * The columns x to x + width of the image, as an image of their own.
	 */
	private static Shapes part(Shapes image, int x, int width) {
		// x + width must not exceed subWidth, or arraycopy throws.
		Shapes part = new Shapes(width, image.subHeight);
		for (int y = 0; y < image.subHeight; y++)
			System.arraycopy(image.pixels, x + y * image.subWidth, part.pixels, y * width, width);
		return part;
	}
}
