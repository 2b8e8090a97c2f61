/**
 * Decodes a stream of tagged fields into the slot, sequence and active state of each instance, and
 * draws several overlays. The overlays are cubic curves built from line segments, map icons and
 * text labels scaled onto a screen rectangle, and a frame-rate and memory readout. readUpdates
 * pulls field ids from a BitReader until a zero id and hands each one to decodeField, which reads
 * that field's payload. drawMinimapIcons queues highlighted icons into SceneState.flashMarkers
 * during its tile pass, then draws them again and clears the queue at the end. A rectangle overlap
 * test flags widget redraws, and a point-in-triangle test is also provided.
 */
final class TriangleRasterizer extends PacketHandler {
	static int cycleCounter;

	/**
	 * slotIndex is -1 when unset, and also when the stream sends 65535.
	 */
	int slotIndex = -1, sequenceIndex;
	boolean active;
	int primaryIndex;
	static Archive cacheHandle;
	static Shapes[] shapes;
	static int updateCount = 0;
	static int drawCounter = 0;
	static int calcCounter = 0;
	static int idleCounter;

	static int blendCounter = 0;

	static int renderCounter = 0;

	static int readCounter = 0;

	static GameException lastError = null;

	/**
	 * Releases static references. Any dummy other than -2903 also runs markVisibleTiles with a
	 * guard other than -717, which sets BitReaderHolder.cache to null again.
	 */
	public static void clearStatics(int dummy) {
		try {
			lastError = null;
			shapes = null;
			cacheHandle = null;
			BitReaderHolder.cache = null;
			if (dummy == -2903)
				return;
			markVisibleTiles(-8, -124, 5, 72, -21);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "b.B(" + dummy + ')');
		}
	}

	/**
	 * With debugToggle off, ids 1 and 7 read a medium value through IntLookup.computeSetting, 2
	 * reads a byte slot, 3 reads a short slot, 5 clears active, 8 stores slot in
	 * TileData.pendingLoads, 9 reads and drops a short, and other ids read nothing.
	 */
	private final void decodeField(BitReader buffer, int dummy, int packetId, int slot) {
		boolean debugToggle = client.debugToggle;
		try {
			// The do-while(false) acts as a block that each break leaves early.
			do {
				if (~packetId == -2) {
					primaryIndex = IntLookup.computeSetting(false, buffer.readMedium(118));
					break;
				}
				if (packetId == 2) {
					slotIndex = buffer.readUnsignedByte(-1797813752);
					if (!debugToggle)
						break;
				}
				if (packetId == 3) {
					slotIndex = buffer.readUnsignedShort((byte) -101);
					// 65535, the largest unsigned short, maps to -1.
					if (slotIndex != 65535)
						break;
					slotIndex = -1;
					if (!debugToggle)
						break;
				}
				if (~packetId == -6) {
					active = false;
					if (!debugToggle)
						break;
				}
				if (~packetId == -8) {
					sequenceIndex = IntLookup.computeSetting(false, buffer.readMedium(124));
					if (!debugToggle)
						break;
				}
				if (~packetId != -9) {
					if (packetId != 9)
						break;
					buffer.readUnsignedShort((byte) -111);
					if (!debugToggle)
						break;
				}
				TileData.pendingLoads = slot;
				if (debugToggle)
					primaryIndex = IntLookup.computeSetting(false, buffer.readMedium(118));
			} while (false);
			updateCount++;
			if (dummy != -9)
				lastError = null;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "b.G(" + (buffer != null ? "{...}" : "null") + ',' + dummy + ',' + packetId + ',' + slot + ')');
		}
	}

	/**
	 * Flags Registry.widgetRedraw for each entry below RegionCounter.count whose box overlaps the
	 * given box. The entry box takes its x from xs, width from scratchBuffer, y from sampleBuffer
	 * and height from RegionHeights. The given box starts at tileX, offsetY, with width dummy and
	 * height tileY. The comparisons are strict, so boxes that only share an edge do not count: an
	 * entry at x 10 with width 20 ends at 30 and is not flagged for tileX 30.
	 */
	static final void markVisibleTiles(int tileX, int dummy, int tileY, int guard, int offsetY) {
		try {
			if (guard != -717)
				BitReaderHolder.cache = null;
			for (int i = 0; i < RegionCounter.count; i++) {
				if (~(WidgetPositions.xs[i] + Model2.scratchBuffer[i]) < ~tileX
						&& ~WidgetPositions.xs[i] > ~(tileX + dummy)
						&& RegionHeights.values[i] + ExtendedStats.sampleBuffer[i] > offsetY
						&& ExtendedStats.sampleBuffer[i] < tileY + offsetY)
					Registry.widgetRedraw[i] = true;
			}
			renderCounter++;
		} catch (RuntimeException exception) {
			throw GameException
					.wrapException(exception,
							"b.D(" + tileX + ',' + dummy + ',' + tileY + ',' + guard + ',' + offsetY + ')');
		}
	}

	/**
	 * Reads field ids until a zero id; with debugToggle on, the inner loop runs once. A dummy
	 * other than 3 also draws the memory overlay with selector -45.
	 */
	final void readUpdates(int dummy, BitReader buffer, int slot) {
		boolean debugToggle = client.debugToggle;
		try {
			do {
				do {
					int packetId = buffer.readUnsignedByte(-1797813752);
					if (packetId == 0)
						break;
					decodeField(buffer, -9, packetId, slot);
				} while (!debugToggle);
				if (dummy != 3)
					drawMemoryOverlay(105, 87, 20, -45, 35);
				readCounter++;
			} while (false);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception,
					"b.E(" + dummy + ',' + (buffer != null ? "{...}" : "null") + ',' + slot + ')');
		}
	}

	/**
	 * Draws a cubic Bezier curve as 32 line segments. The coefficients show the control points' x
	 * values are x0, y1, x1, x2 and their y values are y0, y2, y3, x3, so the curve runs from (x0,
	 * y0) to (x2, x3).
	 */
	static final void drawCurvedSegment(int x3, int y3, int colour, int x1, int y1, int y0, int x0, int x2,
			byte dummy, int y2) {
		boolean debugToggle = client.debugToggle;
		try {
			if (dummy != -124)
				pointInTriangle(118, 102, -126, -110, -95, -60, 38, 101);
			// When the first control point sits on the start and the second on the end, the curve
			// is straight and a single line is drawn.
			if (y1 == x0 && ~y2 == ~y0 && x2 == x1 && x3 == y3) {
				PixelDrawer.drawLine(x0, x3, colour, y0, (byte) -88, x2);
				if (!debugToggle) {
					blendCounter++;
					return;
				}
			}
			// cubic curve stepped in 12-bit fixed point
			int prevY = y0;
			int prevX = x0;
			int x0Times3 = 3 * x0;
			int y0Times3 = y0 * 3;
			int y1Times3 = 3 * y1;
			int x1Times3 = 3 * x1;
			int cubicX = y1Times3 + -x1Times3 + x2 - x0;
			int y2Times3 = 3 * y2;
			int y3Times3 = y3 * 3;
			int quadX = -y1Times3 + -y1Times3 + x1Times3 + x0Times3;
			int quadY = -y2Times3 + y3Times3 - (y2Times3 + -y0Times3);
			int cubicY = -y0 + (-y3Times3 + x3) - -y2Times3;
			int linearX = -x0Times3 + y1Times3;
			int linearY = -y0Times3 + y2Times3;
			// t counts in units of 1/4096, and each of these shift counts masks to 12. At t =
			// 2048, t2 = 1024 and t3 = 512. At t = 4096 the sums reduce to x2 and x3, so the last
			// segment ends exactly on the end point.
			for (int t = 128; t <= 4096; t += 128) {
				int t2 = t * t >> 412785324;
				int t3 = t2 * t >> 235844972;
				int nextX = x0 + (t3 * cubicX - (-(t2 * quadX) + -(t * linearX)) >> 999176748);
				int nextY = y0 + (quadY * t2 + (cubicY * t3 + linearY * t) >> -573353908);
				PixelDrawer.drawLine(prevX, nextY, colour, prevY, (byte) -88, nextX);
				prevY = nextY;
				prevX = nextX;
			}
			blendCounter++;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "b.H(" + x3 + ',' + y3 + ',' + colour + ',' + x1 + ',' + y1
					+ ',' + y0 + ',' + x0 + ',' + x2 + ',' + dummy + ',' + y2 + ')');
		}
	}

	/**
	 * Tests whether (x, y) lies strictly inside the triangle whose vertices have x values a, b, c
	 * and y values ax, bx, cx. Points outside the bounding box are rejected first, and the three
	 * edge cross products must then share one nonzero sign, so a point on an edge returns false.
	 * Example: vertices (0,0), (10,0), (0,10) and point (2,2) give -60, -20 and -20, so the result
	 * is true.
	 */
	static final boolean pointInTriangle(int x, int y, int cx, int bx, int ax, int c, int b, int a) {
		if (y < cx && y < bx && y < ax || y > cx && y > bx && y > ax || x < c && x < b && x < a
				|| x > c && x > b && x > a)
			return false;
		int i = (y - cx) * (b - c) - (x - c) * (bx - cx);
		int j = (y - ax) * (c - a) - (x - a) * (cx - ax);
		int k = (y - bx) * (a - b) - (x - b) * (ax - bx);
		return i * k > 0 && k * j > 0;
	}

	/**
	 * Maps a tile rectangle onto a screen rectangle using 16.16 fixed-point steps: tiles x2 to x0
	 * map to z0 to zz, and tiles y1 to x1 map to y0 to y2. Both tile spans are divisors, so each
	 * must be nonzero. Labels are drawn afterwards when Camera.targetZoom equals Minimap.zoom.
	 */
	static final void drawMinimapIcons(int x0, int y0, int z0, int x1, int y1, int dummy, int x2, int y2, int zz) {
		boolean debugToggle = client.debugToggle;
		try {
			calcCounter++;
			int xShift = (x0 - x2);
			int xStep = ((zz - z0) << 288449328) / xShift;
			if (dummy != -3)
				pointInTriangle(-71, 7, -31, -31, -37, -12, 47, 59);
			int yShift = x1 - y1;
			int yStep = ((y2 - y0) << 272453488) / yShift;
			// True while lookupCount2 is positive and its value modulo 10 is below 5, or whenever
			// debugToggle is set.
			boolean debugLabels = ScriptValueEvaluator.lookupCount2 > 0
					&& ~(ScriptValueEvaluator.lookupCount2 % 10) > -6 || debugToggle;
			for (int y = 0; y < yShift; y++) {
				int yOffset = (y - -1) * yStep >> 992649328;
				int yBase = (y * yStep) >> 1187919120;
				// A tile whose span rounds to zero pixels is skipped. With 100 tiles over 50
				// pixels, yStep is 32768 and only the odd rows are drawn.
				if (yOffset - yBase > 0) {
					int plotY = yBase + y0;
					// Tiles are grouped in blocks of 64. A shift by 6 picks the block, and the low
					// 6 bits index the block's array as localX * 64 + localY.
					int[][] tileMap = TileGrid.heights[y1 + y >> -1205418330];
					int plotYEnd = yOffset + y0;
					for (int x = 0; x < xShift; x++) {
						int xOffset = x * xStep >> 280612304;
						int xStepEnd = (x - -1) * xStep >> 1671187376;
						if (~(-xOffset + xStepEnd) < -1) {
							int plotX = xOffset + z0;
							int plotXEnd = xStepEnd + z0;
							int tileIndex = (x2 + x) >> 706365254;
							int sceneIndex = x2 + x & 0x3f;
							int targetSceneIndex = y1 + y & 0x3f;
							if (tileMap[tileIndex] != null) {
								int tileValue = tileMap[tileIndex]
										[targetSceneIndex + (sceneIndex << -816240186)];
								// 0 means no icon; any other value is a definition id plus one.
								if (tileValue != 0) {
									LocDefinition def = Viewport.getDefinition(tileValue + -1, -21035);
									// Icons matching MarkerSettings.highlightIcon are also queued
									// for the ring pass below.
									if (debugLabels && def.clipMask == MarkerSettings.highlightIcon) {
										ExtendedStats stats = new ExtendedStats();
										stats.tickPhase = def.clipMask;
										stats.cycleOffset = plotY;
										stats.tickCount2 = plotX;
										SceneState.flashMarkers.addLast(stats, 27);
									}
									Decoder.linkBuffers[def.clipMask].draw(plotY - 7, plotX - 7);
								}
							}
						}
					}
				}
			}
			if (Camera.targetZoom == Minimap.zoom) {
				GroundTileRenderer e = (GroundTileRenderer) GameException.scratchBuffer.first(10);
				for (; e != null; e = (GroundTileRenderer) GameException.scratchBuffer.next((byte) -89)) {
					int relativeSceneIndex = e.sceneIndex - MapBounds.originX;
					int yScenePos = MapOrigin.originY + PathWalker.viewHeight - e.heightOffset;
					// Places the label with the same mapping as the icon pass, using plain integer
					// division. Example: tiles 0 to 100 onto pixels 0 to 50 put relative tile 40
					// at 20.
					int lerpX1 = (y2 - y0) * (relativeSceneIndex - y1) / (x1 - y1) + y0;
					int lerpX2 = (yScenePos - x2) * (zz - z0) / (x0 - x2) + z0;
					int colour = 16777215;
					int ownerId = e.ownerId;
					GlyphRenderer glyphs = null;
					// The font depends on ownerId 0, 1 or 2 and on a zoom of exactly 3, 4, 6 or 8.
					// Any other pair leaves glyphs null, and the label is skipped.
					if (~ownerId == -1) {
						if (Minimap.zoom == 3.0)
							glyphs = TileData.font11;
						if (Minimap.zoom == 4.0)
							glyphs = FontLoader.smallFont;
						if (Minimap.zoom == 6.0)
							glyphs = PacketHandler.currentBuffer;
						if (Minimap.zoom == 8.0)
							glyphs = MediumFont.font17;
					}
					if (~ownerId == -2) {
						if (Minimap.zoom == 3.0)
							glyphs = PacketHandler.currentBuffer;
						if (Minimap.zoom == 4.0)
							glyphs = MediumFont.font17;
						if (Minimap.zoom == 6.0)
							glyphs = SoundEnvelope.cacheRef;
						if (Minimap.zoom == 8.0)
							glyphs = SceneAssets.pending;
					}
					if (~ownerId == -3) {
						if (Minimap.zoom == 3.0)
							glyphs = SoundEnvelope.cacheRef;
						// ownerId 2 also draws its label in a different colour.
						colour = 16755200;
						if (Minimap.zoom == 4.0)
							glyphs = SceneAssets.pending;
						if (Minimap.zoom == 6.0)
							glyphs = TitleFont.font26;
						if (Minimap.zoom == 8.0)
							glyphs = MapState.font30;
					}
					if (glyphs != null) {
						GameException[] messages = e.pendingPackets;
						int linesLength = messages.length;
						// lines are centred vertically around the label position
						int yScreenOffset = lerpX2 - glyphs.getLineHeight() * (linesLength - 1) / 2
								+ glyphs.getCapHeight() / 2;
						// Example: three lines with line height 12 and cap height 10 start at
						// lerpX2 - 12 + 5 and step by 12, giving offsets -7, 5 and 17.
						for (int lineIndex = 0; lineIndex < linesLength; lineIndex++) {
							glyphs.drawText(messages[lineIndex], lerpX1, yScreenOffset, colour,
									true);
							yScreenOffset += glyphs.getLineHeight();
						}
					}
				}
			}
			// Queued highlighted icons are drawn again with two blended circles on top. The queue
			// is then cleared so they do not carry into the next call.
			for (ExtendedStats stats = (ExtendedStats) SceneState.flashMarkers.first(1); stats != null; stats = (ExtendedStats) SceneState.flashMarkers.next(
					(byte) -89)) {
				Decoder.linkBuffers[stats.tickPhase].draw(stats.cycleOffset - 7, stats.tickCount2 - 7);
				Rasterizer.blendCircle(stats.cycleOffset, stats.tickCount2, 15, 16776960, 128);
				Rasterizer.blendCircle(stats.cycleOffset, stats.tickCount2, 7, 16777215, 256);
			}
			SceneState.flashMarkers.clear(95);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "b.C(" + x0 + ',' + y0 + ',' + z0 + ',' + x1 + ',' + y1 + ','
					+ dummy + ',' + x2 + ',' + y2 + ',' + zz + ')');
		}
	}

	static final void drawMemoryOverlay(int x, int y, int ignored, int selector, int screenWidth) {
		try {
			if (~ViewportState.updateCount == selector)
				Sprites.modeIcons[ClientData.mode / 100].draw(ScreenCursor.mode - 8, -8 + ScreenAnchor.y);
			drawCounter++;
			if (~ViewportState.updateCount == -3)
				Sprites.modeIcons[4 - -(ClientData.mode / 100)].draw(ScreenCursor.mode - 8, -8 + ScreenAnchor.y);
			Unpacker.updateScreenFlags(true);
			if (!DebugOverlay.ready)
				return;
			int textX = 512 + screenWidth - 5;
			int textY = y - -20;
			Fonts.regular.drawRight(StringConcat.concat(new GameException[] { EntityRenderer.fpsLabel, Minimap.formatNumber((byte) -9, FrameCounter.fps, false) }, -112), textX, textY,
					16776960, -1);
			Runtime runtime = Runtime.getRuntime();
			// Used heap in KB: total memory minus free memory, divided by 1024.
			int usedKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
			textY += 15;
			int colour = 16776960;
			// The memory text changes colour above 32768 KB when FrameLoader.aborted is set, and
			// above 65536 KB otherwise, so 40000 KB changes it only in the first case.
			if (~usedKb < -32769 && FrameLoader.aborted)
				colour = 16711680;
			if (~usedKb < -65537)
				if (!FrameLoader.aborted)
					colour = 16711680;
			Fonts.regular.drawRight(StringConcat.concat(new GameException[] { MapTileRenderer.memoryLabel, Minimap.formatNumber((byte) -9, usedKb, false), LayoutData.memoryUnit },
					-45), textX, textY, colour, -1);
			textY += 15;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "b.A(" + x + ',' + y + ',' + ignored + ',' + selector + ','
					+ screenWidth + ')');
		}
	}

	/**
	 * A new instance starts active, with primaryIndex 0 and sequenceIndex -1; slotIndex is already
	 * -1 from its field initializer.
	 */
	public TriangleRasterizer() {
		primaryIndex = 0;
		active = true;
		sequenceIndex = -1;
	}
}
