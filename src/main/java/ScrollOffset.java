final class ScrollOffset {
	/**
	 * Y of the point the camera follows, easing toward the local player (BaseHeights.update).
	 */
	static int cameraY;
	static GameException millionsSuffix = StringDecoder.encodeString((byte) 86, "M");
	static GameException germanAnimationText = StringDecoder.encodeString((byte) 86, "Animation");
	static GameException offsetText = StringDecoder.encodeString((byte) 86, "Offset");
	static GameException markText = StringDecoder.encodeString((byte) 86, "Mark");
	/**
	 * Option of an interface button that closes the interface.
	 */
	static GameException selectLabel = StringDecoder.encodeString((byte) 86, "Close");
	/**
	 * Second login message line for reply 10.
	 */
	static GameException opcode10Line2 = StringDecoder.encodeString((byte) 86, "Please try again");

	/**
	 * Draws the minimap into the minimap component at screen (screenX, screenY): the 512 by 512
	 * MinimapImage, centred on the local player, turned with the camera yaw (plus the drift
	 * Minimap.angle) and scaled by ZoomState.minimapZoom, inside the component's sprite mask; then
	 * the mapdots marker of each npc and player in range and a white mark for the local player.
	 * The overlay id and the flag are not used.
	 */
	static final void drawMinimap(int screenY, int overlayId, boolean flag, Actor actor, int screenX) {
		PathWalker self = Archive.localPlayer;
		if (self == null || actor.maskOffsets == null)
			return;
		int angle = CameraAngles.yaw + Minimap.angle & 0x7ff;
		int sin = SoftwareRasterizer.sinTable[angle];
		int cos = SoftwareRasterizer.cosTable[angle];
		int scale = 256 + ZoomState.minimapZoom;
		int centerX = 48 + self.sceneX / 32;
		int centerY = 464 - self.sceneY / 32;
		int halfWidth = actor.width / 2;
		int halfHeight = actor.height / 2;
		int[] image = MinimapImage.pixels;
		for (int row = 0; row < actor.maskOffsets.length && row < actor.height; row++) {
			int y = screenY + row;
			if (y < Rasterizer.clipMinY || y >= Rasterizer.clipMaxY)
				continue;
			int sy = row - halfHeight;
			int start = actor.maskOffsets[row];
			for (int column = start; column < start + actor.maskLengths[row]; column++) {
				int x = screenX + column;
				if (x < Rasterizer.clipMinX || x >= Rasterizer.clipMaxX)
					continue;
				int sx = column - halfWidth;
				// Inverse of the turn LruCache.drawSprite applies to map markers.
				int east = (int) ((long) (cos * sx + sin * sy) * scale >> 24);
				int north = (int) ((long) (sin * sx - cos * sy) * scale >> 24);
				int imageX = centerX + east;
				int imageY = centerY - north;
				int color = 0;
				if (imageX >= 0 && imageX < 512 && imageY >= 0 && imageY < 512)
					color = image[imageX + imageY * 512];
				Rasterizer.pixels[x + y * Rasterizer.width] = color;
			}
		}
		// The markers are masked by rows from the clip's top, so the clip is the component.
		Rasterizer.setClip(screenX, screenY, screenX + actor.width, screenY + actor.height);
		if (mapDots == null && ResourceLoader2.spriteArchive != null)
			mapDots = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0,
					ResourceLoader2.spriteArchive.readIndex(100, TileData.mapDotText), 0);
		if (mapDots != null) {
			for (int index = 0; index < Overlays.activeCount; index++) {
				PathWalker npc = EntityTable.entities[IndexList.indices[index]];
				if (npc != null)
					drawDot(actor, screenX, screenY, npc, self, mapDots[1]);
			}
			for (int index = 0; index < Camera.entryCount; index++) {
				PathWalker player = ModelHolder.walkers[GameUi.lookupTable[index]];
				if (player != null && player != self)
					drawDot(actor, screenX, screenY, player, self, mapDots[2]);
			}
		}
		Rasterizer.fillRect(screenX + halfWidth - 1, screenY + halfHeight - 1, 3, 3, 16777215);
	}

	/**
	 * A click at (x, y) in the minimap component (within its mask): walks to the tile drawn
	 * there, the inverse of drawMinimap's turn and scale, by a route of the minimap walk (type 1,
	 * packet 74), whose 14 more bytes tell the click and the view: the click (x, y), the camera
	 * yaw, Minimap.angle, ZoomState.minimapZoom, the player's scene position and tile.
	 */
	static final void walk(Actor actor, int x, int y) {
		PathWalker self = Archive.localPlayer;
		if (self == null || actor.maskOffsets == null || y < 0 || y >= actor.maskOffsets.length
				|| x < actor.maskOffsets[y] || x >= actor.maskOffsets[y] + actor.maskLengths[y])
			return;
		int angle = CameraAngles.yaw + Minimap.angle & 0x7ff;
		int sin = SoftwareRasterizer.sinTable[angle];
		int cos = SoftwareRasterizer.cosTable[angle];
		int scale = 256 + ZoomState.minimapZoom;
		int sx = x - actor.width / 2;
		int sy = y - actor.height / 2;
		int east = (int) ((long) (cos * sx + sin * sy) * scale >> 24);
		int north = (int) ((long) (sin * sx - cos * sy) * scale >> 24);
		int tileX = self.sceneX + east * 32 >> 7;
		int tileY = self.sceneY + north * 32 >> 7;
		if (!LruCache.findRoute(0, tileY, 1, tileX, true, false, 0, 0, self.pathX[0], 0, self.pathY[0], 0))
			return;
		BitReader out = SceneObject.polygonPool;
		out.writeByte((byte) 103, x);
		out.writeByte((byte) 103, y);
		out.writeShort(CameraAngles.yaw, (byte) 51);
		out.writeShort(Minimap.angle, (byte) 51);
		out.writeShort(ZoomState.minimapZoom, (byte) 51);
		out.writeShort(self.sceneX, (byte) 51);
		out.writeShort(self.sceneY, (byte) 51);
		out.writeByte((byte) 103, self.pathX[0]);
		out.writeByte((byte) 103, self.pathY[0]);
	}

	/**
	 * The minimap dots (TileData.mapDotText): 0 an item, 1 an npc, 2 a player.
	 */
	static Sprite[] mapDots;

	/**
	 * The dot of entity on the minimap, turned and scaled with the minimap by LruCache.drawSprite
	 * (which skips it outside the circle it keeps its markers in).
	 */
	private static final void drawDot(Actor actor, int screenX, int screenY, PathWalker entity, PathWalker self, Sprite dot) {
		int east = (entity.sceneX - self.sceneX) / 32;
		int north = (entity.sceneY - self.sceneY) / 32;
		LruCache.drawSprite(actor, screenY, north, 90, east, dot, screenX);
	}
}
