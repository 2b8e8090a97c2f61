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
	 * a dot for each npc (yellow) and player (white) in range and a white mark for the local
	 * player. The overlay id and the flag are not used.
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
		for (int index = 0; index < Overlays.activeCount; index++) {
			PathWalker npc = EntityTable.entities[IndexList.indices[index]];
			if (npc != null)
				drawDot(actor, screenX, screenY, npc, self, sin, cos, scale, 16776960);
		}
		for (int index = 0; index < Camera.entryCount; index++) {
			PathWalker player = ModelHolder.walkers[GameUi.lookupTable[index]];
			if (player != null && player != self)
				drawDot(actor, screenX, screenY, player, self, sin, cos, scale, 16777215);
		}
		Rasterizer.fillRect(screenX + halfWidth - 1, screenY + halfHeight - 1, 3, 3, 16777215);
	}

	/**
	 * A 2 by 2 dot for entity on the minimap, skipped outside the circle that LruCache.drawSprite
	 * also keeps its markers in.
	 */
	private static final void drawDot(Actor actor, int screenX, int screenY, PathWalker entity, PathWalker self, int sin, int cos, int scale, int color) {
		int east = (entity.sceneX - self.sceneX) / 32;
		int north = (entity.sceneY - self.sceneY) / 32;
		int radius = 10 + Math.max(actor.width / 2, actor.height / 2);
		if (east * east + north * north > radius * radius)
			return;
		int sx = (int) ((long) (cos * east + sin * north) * 256 / scale >> 16);
		int sy = (int) ((long) (sin * east - cos * north) * 256 / scale >> 16);
		Rasterizer.fillRect(screenX + actor.width / 2 + sx - 1, screenY + actor.height / 2 + sy - 1, 2, 2, color);
	}
}
