/**
 * Combines four pieces: a cached loader for frame tables, a choice of plane from the camera tile's
 * height and flags, a writer of an opcode-76 record, and a Runnable worker. The worker takes
 * requests from IntLookup2.cache and writes or reads their pixel data through each request's
 * sourceSprite. It uses Decoder.stateFlag under MinimapRenderer.lock as an idle countdown, and
 * when that runs out it ends and wakes any waiters. The worker removes, unlinks and appends queue
 * entries only while it holds IntLookup2.cache.
 */
final class FrameLoader implements Runnable {
	static int selectedSpellId;

	static final FrameTable loadResource(int id, byte mode) {
		try {
			// A hit returns the cached table at once. A miss reads the file from
			// definitionArchive, at the group and file that are derived from id.
			FrameTable data = (FrameTable) Caches.resources.get(-107, (long) id);
			if (mode < 64) {
				// flushLoader acts only on -1385015865, so this call with -8 has no effect.
				flushLoader(-8);
			}
			lookupCount++;
			if (data != null) {
				return data;
			}
			byte[] rawData = Archives.definitionArchive.getFile(GroupIndex.groupFor(0, id), 0,
					FileIndex.fileFor(id, (byte) 95));
			FrameTable created = new FrameTable();
			// A missing file still yields a table: decoding is skipped, but postDecode runs and
			// the table is cached, so later lookups return it without reading the archive again.
			if (rawData != null) {
				created.decode((byte) -87, new BitReader(rawData));
			}
			created.postDecode((byte) 80);
			Caches.resources.put(id, created, true);
			return created;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.D(").append(id).append(',').append(mode).append(')')
					.toString());
		}
	}

	static volatile boolean running = 1 != 0;
	static int lookupCount;
	static int runCount;
	static ReferenceCache pendingQueue = new ReferenceCache(260);
	static int flagCount;
	static int refreshCount;
	static int redrawCount;
	static int loadCount;
	static boolean aborted = false;
	static int idleCount;

	static final int findVisiblePlane(boolean bl) {
		try {
			int yBase;
			flagCount++;
			if (bl) {
				releaseQueue(72);
			}

			int height = ShapeData.sampleHeight(LocType.sceneLevel, CameraState.cameraX, SceneCache.loadCount, (byte) 117);

			// Tile coordinates are position >> 7, since Java takes both shift counts mod 32 as 7,
			// so x 6400 is tile 50. The player's plane is kept only when height minus
			// EntityState.flagA is under 800 and the tile has flag 4. Otherwise 3 is returned.
			if (-EntityState.flagA + height < 800
					&& 0 != (4 & OverlayData.tileFlags[LocType.sceneLevel][CameraState.cameraX >> 1273671783][SceneCache.loadCount >> -1385015865])) {
				yBase = LocType.sceneLevel;
			} else {
				yBase = 3;
			}

			return yBase;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.F(").append(bl).append(')').toString());
		}
	}

	static final void flushLoader(int i) {
		try {
			// Only this exact argument clears LoaderState.pending; every other value returns
			// without doing anything.
			if (!(i != -1385015865)) {
				loadCount++;
				LoaderState.pending.clear(0);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.C(").append(i).append(')').toString());
		}
	}

	static final void resetOutput(int i) {
		try {
			if (!(i == 0)) {
				findVisiblePlane(1 != 0);
			}

			OutputState.output.reset((byte) -46);
			refreshCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.A(").append(i).append(')').toString());
		}
	}

	public static void releaseQueue(int i) {
		try {
			if (i > -12) {
				findVisiblePlane(1 != 0);
			}

			pendingQueue = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.B(").append(i).append(')').toString());
		}
	}

	static final void writeRecord(byte mode, int value, int target) {
		try {
			redrawCount++;
			if (mode < 85) {
				pendingQueue = null;
			}
			TriangleRasterizer.cycleCounter++;
			// The record is opcode 76, then target as a short, then value as an int, in that
			// order.
			SceneObject.polygonPool.writeOpcode(76, 2976);
			SceneObject.polygonPool.writeShort(target, (byte) 66);
			SceneObject.polygonPool.writeInt(value, (byte) 51);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.E(").append(mode).append(',').append(value)
					.append(',').append(target).append(')').toString());
		}
	}

	public final void run() {
		try {
			runCount++;

			try {
				while (true) {
					PixelDrawer request;

					synchronized (IntLookup2.cache) {
						request = (PixelDrawer) IntLookup2.cache.removeFirst(-122);
					}
					if (request != null) {
						// Flag 0 writes pixelData to the sprite at the timestamp and drops the
						// request. Flag 1 reads into pixelData and moves the request to
						// Limits.completedRequests. Any other flag leaves the request removed,
						// with no read or write.
						if (request.pendingFlag == 0) {
							request.sourceSprite.write((int) request.timestamp, request.pixelData,
									request.pixelData.length, -9168);
							synchronized (IntLookup2.cache) {
								request.unlink(0);
							}
						} else if (request.pendingFlag == 1) {
							request.pixelData = request.sourceSprite.read((byte) -32,
									(int) request.timestamp);
							synchronized (IntLookup2.cache) {
								Limits.completedRequests.addLast(request, 38);
							}
						}

						synchronized (MinimapRenderer.lock) {
							// -2 > ~stateFlag holds exactly when stateFlag > 1. After handling a
							// request the worker then resets the countdown to 600 and keeps
							// polling.
							if (-2 > ~Decoder.stateFlag) {
								Decoder.stateFlag = 600;
								continue;
							}

							Decoder.stateFlag = 0;
							MinimapRenderer.lock.notifyAll();
						}
						return;
					}

					// On an empty queue the worker calls Archive.advanceTime with 100 and counts
					// stateFlag down by one. When it reaches 1 or less it is zeroed, waiters on
					// MinimapRenderer.lock are notified and the worker returns, so a count of 600
					// allows about 600 empty polls.
					Archive.advanceTime((byte) -68, 100L);

					synchronized (MinimapRenderer.lock) {
						if (Decoder.stateFlag > 1) {
							Decoder.stateFlag--;
							continue;
						}
						Decoder.stateFlag = 0;
						MinimapRenderer.lock.notifyAll();
					}
					return;
				}

			} catch (Exception e) {
				// An exception thrown inside the loop is reported and ends the worker; this path
				// skips the notifyAll.
				ErrorReporter.report(95, e, null);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bd.run(").append(')').toString());
		}
	}
}
