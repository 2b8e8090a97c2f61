/**
 * Keeps static text values made by StringDecoder.encodeString at class load, some shared under a
 * second field name, and clearCaches sets them all back to null. drawTileRows paints a rectangular
 * frame of a given border width into ScanlineBuffers.rows through Rasterizer.fillSpan. loadSprite
 * returns a ModelDecoder for an id from ModelRegistry.modelCache, or decodes one from
 * TileRenderer2.primaryCache and caches it. createScene builds a Region from the first entry of
 * several shared arrays, and processPendingEntities advances queued entities and drops those that
 * finish.
 */
final class UiTextures {
	static GameException subtitle;
	static GameException loadingLabel;
	static GameException primaryLabel;
	static GameException secondaryLabel;
	private static GameException profileError;
	private static GameException textureLabel;
	static int loopCount;
	/**
	 * Client script global integers.
	 */
	static int[] globalInts = new int[2000];
	/**
	 * Quick-chat phrase id of each chat history line, -1 for none (see Cache.submit).
	 */
	static int[] messageFlags = new int[100];
	static int[] sizeTable;
	static int[] scratch;
	static int creationCount;
	int[] pixelBuffer;
	static int spareCounter = 0;
	static int drawCount;
	static int lookupCount;
	int slot = -1;
	private static GameException messageOne;
	GameException[] labels;
	TileRenderer owner;
	static int pendingFlag;

	static {
		messageOne = StringDecoder.encodeString((byte) 86, "To play on this world move to a free area first)3");
		profileError = StringDecoder.encodeString((byte) 86, "Error loading your profile)3");
		sizeTable = new int[] { 0, 4, 4, 8, 0, 0, 8, 0, 0 };
		scratch = new int[32];
		textureLabel = StringDecoder.encodeString((byte) 86, "Loading textures )2 ");
		// loadingLabel, secondaryLabel and primaryLabel get the same objects as textureLabel,
		// profileError and messageOne, so each pair refers to one value until clearCaches nulls
		// both.
		loadingLabel = textureLabel;
		secondaryLabel = profileError;
		subtitle = StringDecoder.encodeString((byte) 86, "Starte 3D)2Softwarebibliothek)3");
		primaryLabel = messageOne;
	}

	/**
	 * Nulls every static text and both int tables; the i < 22 branch writes a null that is already
	 * set, so the result does not depend on i.
	 */
	public static void clearCaches(int i) {
		try {
			scratch = null;
			textureLabel = null;
			primaryLabel = null;
			subtitle = null;
			profileError = null;
			sizeTable = null;
			loadingLabel = null;
			if (i < 22) {
				profileError = null;
			}
			secondaryLabel = null;
			messageOne = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("kf.C(").append(i).append(')').toString());
		}
	}

	/**
	 * Fills rows top to top+offset fully, then rows from bottom back to bottom-offset fully,
	 * then only the left and right border strips of width offset between them; left and right
	 * are the first and last column (Rasterizer.fillSpan takes the right end first).
	 */
	static final void drawTileRows(int bottom, int offset, int right, int left, int level, int alpha, int top) {
		boolean debugToggle = client.flowToggle;
		try {
			// E.g. top 10, bottom 20, left 5, right 30, offset 2 give innerTop 12, innerBottom 18,
			// innerLeft 7, innerRight 28: rows 10-11 and 19-20 are full, and rows 12-18 get only
			// the spans from 5 to 7 and from 28 to 30.
			int innerTop = offset + top;
			drawCount++;
			int innerBottom = bottom - offset;
			int innerLeft = left - -offset;
			int innerRight = right - offset;
			int y = top;
			int rowState;
			if (debugToggle) {
				rowState = 0;
			} else {
				rowState = 1;
			}
			while (true) {
				if (rowState != 0) {
					// Leaves the top loop once y reaches innerTop; with offset 0 no top rows are
					// drawn.
					if (~y <= ~innerTop) {
						int y2 = bottom;
						// Any level below 24 stops after the top strip.
						if (level < 24) {
							return;
						}
						// Full-width rows from the bottom up
						for (; ~innerBottom > ~y2; y2--) {
							Rasterizer.fillSpan(right, (byte) -30, alpha, ScanlineBuffers.rows[y2], left);
						}
						int y3 = innerTop;
						int edgeState;
						if (debugToggle) {
							edgeState = 0;
						} else {
							edgeState = 1;
						}
						// Middle rows: only the left and right borders
						while (true) {
							if (edgeState != 0) {
								// Middle rows run from innerTop through innerBottom inclusive,
								// because the bottom loop stopped just above innerBottom.
								if (~innerBottom > ~y3) {
									return;
								}
								edgeState = 0;
							} else {
								int[] buffer = ScanlineBuffers.rows[y3];
								Rasterizer.fillSpan(innerLeft, (byte) -30, alpha, buffer, left);
								Rasterizer.fillSpan(right, (byte) -30, alpha, buffer, innerRight);
								y3++;
								edgeState = 1;
							}
						}
					}
					rowState = 0;
				} else {
					// Full-width rows from the top down to innerTop
					Rasterizer.fillSpan(right, (byte) -30, alpha, ScanlineBuffers.rows[y], left);
					y++;
					rowState = 1;
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("kf.D(").append(bottom).append(',').append(offset).append(',').append(right).append(',').append(left).append(',').append(level).append(',').append(alpha).append(',').append(top).append(')').toString());
		}
	}

	static final ModelDecoder loadSprite(int i, boolean z) {
		try {
			// lookupCount counts every call, hit or miss.
			ModelDecoder m = (ModelDecoder) ModelRegistry.modelCache.get(125, (long) i);
			++lookupCount;
			if (m != null)
				return m;
			byte[] bs = TileRenderer2.primaryCache.getFile(i, 0, 5);
			ModelDecoder m1 = new ModelDecoder();
			m1.cacheKey = i;
			// Missing file data still yields an empty decoder, which is cached like a loaded one,
			// so later calls return it without reading again.
			if (bs != null)
				m1.readAll((byte) 100, new BitReader(bs));
			// The id keys the built models in PixelDrawer.pixelCache (ModelDecoder.buildSprite).
			m1.cacheKey = i;
			// z is passed to modelCache.put unchanged.
			ModelRegistry.modelCache.put(i, m1, z);
			return m1;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("kf.A(").append(i).append(',').append(z).append(')').toString());
		}
	}

	static final Region createScene(byte b) {
		try {
			// (b + 27) / 57 truncates to zero for b from -83 to 29, making this divide by zero;
			// the ArithmeticException is wrapped below, so only b up to -84 or from 30 builds a
			// scene.
			int check = -22 / ((b - -27) / 57);
			Region scene = new Region(GameConfig.spriteWidth, IntLookup2.resetCount, EntityState.offsets[0], TileScene.pixelBuffer[0], Dispatcher.indexBuffer[0], Archive.sharedIndices[0], SceneHelper.tileData[0], SoundEnvelope.sampleBuffer);
			++UiTextures.creationCount;
			// Config.refresh runs after construction and after the counter bump.
			Config.refresh(true);
			return scene;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("kf.B(").append(b).append(')').toString());
		}
	}

	static final void processPendingEntities(byte b) {
		boolean debugToggle = client.flowToggle;
		try {
			++loopCount;
			// The first entry is fetched before the b check, so a b other than 32 still calls
			// first on the queue.
			GameUi entry = (GameUi) EntityQueues.pending.first(-109);
			if (32 != b)
				return;
			for (/**/; null != entry; entry = (GameUi) EntityQueues.pending.next((byte) -89)) {
				StringDecoder entity = (StringDecoder) entry.context;
				// ~a == ~b is plain equality, so only entities on LocType.sceneLevel that are not
				// yet exhausted are handled here; with client.flowToggle false, all others are
				// unlinked below.
				if (~LocType.sceneLevel == ~entity.baseX && !entity.exhausted) {
					// Not due yet: keep it queued
					if (Engine.loopCycle < entity.totalSpan)
						continue;
					// Advances by PendingTask.cycleDelta; an entity still live afterwards is added
					// to SceneGraph again and kept, and one exhausted by this step is unlinked.
					entity.advance(PendingTask.cycleDelta, -2);
					if (!entity.exhausted) {
						SceneGraph.addEntity(entity.baseX, entity.baseY, entity.sizeY, entity.sizeX, 60, entity, 0, -1L, false);
						if (!debugToggle)
							continue;
					}
					entry.unlink(0);
					if (!debugToggle)
						continue;
				}
				entry.unlink(0);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("kf.E(").append(b).append(')').toString());
		}
	}

	public UiTextures() {
	}
}
