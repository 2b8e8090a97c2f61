/**
 * An enum definition: a table from int keys to strings or ints, with defaults. Decoded from
 * opcodes: 1 key type, 2 value type, 3 default string, 4 default int, 5 string entries, 6 int
 * entries, 0 end. The statics hold the client-script int arrays and a few title-screen items.
 */
final class RegionIds extends PacketHandler {
	/** The five client-script int arrays (sizes in HitPool.arraySizes). */
	static int[][] arrays = new int[5][5000];
	static GameException regionIdText;
	static Sprite[] legendIcons;
	static GameException opcode18Line3 = StringDecoder.encodeString((byte) 86, "Please try again");
	private int keyType;
	private int valueType;
	private GameException defaultString = StringDecoder.encodeString((byte) 86, "null");
	private int defaultInt;
	private int[] keys;
	private GameException[] stringValues;
	private int[] intValues;

	final void decode(byte check, BitReader reader) {
		while (true) {
			// Opcodes are read until 0. An opcode that is not listed reads nothing further.
			int opcode = reader.readUnsignedByte(-1797813752);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				keyType = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 2) {
				valueType = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 3) {
				defaultString = reader.readCString(2);
			} else if (opcode == 4) {
				defaultInt = reader.readInt(-94);
			} else if (opcode == 5 || opcode == 6) {
				// The entry count is an unsigned 16-bit value, from 0 to 65535. Each table opcode
				// allocates keys again.
				int count = reader.readUnsignedShort((byte) -124);
				keys = new int[count];
				if (opcode == 5)
					stringValues = new GameException[count];
				else
					intValues = new int[count];
				// Keys and values are interleaved: an int key, then its string or int.
				for (int i = 0; i < count; i++) {
					keys[i] = reader.readInt(-94);
					if (opcode == 5)
						stringValues[i] = reader.readCString(2);
					else
						intValues[i] = reader.readInt(-94);
				}
			}
		}
	}

	/**
	 * The string stored for key, or the default string.
	 */
	final GameException getLabel(int key, int check) {
		// This is a linear search and the first matching key wins. Without a string table, every
		// key gets the default string.
		if (keys != null && stringValues != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key)
					return stringValues[i];
			}
		}
		// This is also returned for unknown keys. It is the text "null" unless opcode 3 replaced
		// it.
		return defaultString;
	}

	/**
	 * Drops the cached models after a palette change, so they are rebuilt with the new colours.
	 */
	static final void clearModelCache(byte check) {
		Actor.modelCache.clear();
	}

	/**
	 * Projects one shaped ground tile and draws its triangles (as SceneObject.drawTile does for a
	 * plain tile). Vertices closer than depth 50 drop the whole tile; picking is tested even when
	 * skipDraw is set.
	 */
	static final void draw(ShapedTile tile, int camSin, int camCos, int yawSin, int yawCos, int tileX, int tileZ, boolean skipDraw) {
		int count = tile.vertexX.length;
		for (int v = 0; v < count; v++) {
			int x = tile.vertexX[v] - TileData.cameraX;
			int y = tile.vertexY[v] - Lighting.baseY;
			int z = tile.vertexZ[v] - Camera2.cameraZ;
			// The vertex is rotated by yaw about the vertical axis, then by pitch. The >> 16
			// removes the fixed-point scale of the sine and cosine values.
			int viewX = z * yawSin + x * yawCos >> 16;
			int rotZ = z * yawCos - x * yawSin >> 16;
			int viewY = y * camCos - rotZ * camSin >> 16;
			int depth = y * camSin + rotZ * camCos >> 16;
			// One vertex nearer than 50 leaves the whole tile undrawn and unpicked. This also
			// keeps the divisions below away from tiny or zero depths.
			if (depth < 50)
				return;
			// View coordinates are stored only for textured tiles, which pass them to the textured
			// triangle draw.
			if (tile.triangleTexture != null) {
				ShapedTile.viewX[v] = viewX;
				ShapedTile.viewY[v] = viewY;
				ShapedTile.viewZ[v] = depth;
			}
			// Perspective projection: the view offset times 512, divided by depth, around the
			// screen centre. For example, viewX 100 at depth 512 lands 100 px right of centre.
			ShapedTile.screenX[v] = SoftwareRasterizer.centerX + (viewX << 9) / depth;
			ShapedTile.screenY[v] = SoftwareRasterizer.centerY + (viewY << 9) / depth;
		}
		// Tile triangles are drawn opaque.
		SoftwareRasterizer.alpha = 0;
		for (int t = 0; t < tile.triangleA.length; t++) {
			int a = tile.triangleA[t];
			int b = tile.triangleB[t];
			int c = tile.triangleC[t];
			int xA = ShapedTile.screenX[a];
			int xB = ShapedTile.screenX[b];
			int xC = ShapedTile.screenX[c];
			int yA = ShapedTile.screenY[a];
			int yB = ShapedTile.screenY[b];
			int yC = ShapedTile.screenY[c];
			// Triangles with a non-positive screen cross product (back-facing or degenerate) are
			// skipped for both picking and drawing.
			if ((xA - xB) * (yC - yB) - (yA - yB) * (xC - xB) <= 0)
				continue;
			// Picking comes before the skipDraw check, so tiles that are not drawn can still be
			// picked.
			if (Config.pickingEnabled && TriangleRasterizer.pointInTriangle(Shapes.mouseX + SoftwareRasterizer.centerX, client.mouseY + SoftwareRasterizer.centerY, yA, yB, yC, xA, xB, xC)) {
				Scene.pickedTileX = tileX;
				SceneState.pickedTileZ = tileZ;
			}
			if (skipDraw)
				continue;
			// The clip flag depends only on x leaving 0 to clipWidth.
			SoftwareRasterizer.needsClip = xA < 0 || xB < 0 || xC < 0 || xA > SoftwareRasterizer.clipWidth || xB > SoftwareRasterizer.clipWidth || xC > SoftwareRasterizer.clipWidth;
			int texture = tile.triangleTexture == null ? -1 : tile.triangleTexture[t];
			if (texture == -1) {
				// Colour 12345678 marks an untextured triangle that is not drawn at all.
				if (tile.colourA[t] != 12345678)
					SoftwareRasterizer.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, tile.colourA[t], tile.colourB[t], tile.colourC[t]);
			} else if (!Scene2.lowMemory) {
				// Flat tiles map every triangle with the first triangle's vertices, so one texture
				// spans the whole tile.
				int first = tile.flat ? tile.triangleA[0] : a;
				int second = tile.flat ? tile.triangleB[0] : b;
				int third = tile.flat ? tile.triangleC[0] : c;
				SoftwareRasterizer.drawTexturedTriangleAlt(yA, yB, yC, xA, xB, xC, tile.colourA[t], tile.colourB[t], tile.colourC[t],
						ShapedTile.viewX[first], ShapedTile.viewX[second], ShapedTile.viewX[third],
						ShapedTile.viewY[first], ShapedTile.viewY[second], ShapedTile.viewY[third],
						ShapedTile.viewZ[first], ShapedTile.viewZ[second], ShapedTile.viewZ[third], texture);
			} else {
				// In low memory mode a texture becomes Gouraud shading. Each vertex lightness is
				// applied to the texture's average colour.
				int average = SoftwareRasterizer.textureSource.getAverageColor(texture, (byte) 50);
				SoftwareRasterizer.drawGouraudTriangle(yA, yB, yC, xA, xB, xC, SceneLoader.scaleLightness(-18, tile.colourA[t], average),
						SceneLoader.scaleLightness(-18, tile.colourB[t], average), SceneLoader.scaleLightness(-18, tile.colourC[t], average));
			}
		}
	}
}
