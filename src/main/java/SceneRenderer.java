/*
 * Draws an actor's model tilted to the ground with an optional attached graphic, caches scene
 * definitions by id, and rebinds the request connection. draw loads up to two FrameTables, builds
 * the model from scene, tilts and lifts it from four sampled ground heights, merges a graphic
 * given the same transforms, then calls the model's draw. getBounds returns the yaw draw stored.
 * connectToServer swaps the connection, requeues in-flight requests and may write a four-byte
 * packet.
 */
import java.io.IOException;

final class SceneRenderer extends PathWalker {

	final boolean isNotFlagged(byte dummy) {
		try {
			if (dummy != -108) {
				return false;
			} else {
				++checkCount;
				return scene != null;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.A(" + dummy + ')');
		}
	}

	public static void clearMaps(int ignored) {
		try {
			separator = null;

			if (ignored != 2047) {
				resetSyncState(-11);
			}

			heightMap = null;
			entityCache = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.E(" + ignored + ')');
		}
	}

	/**
	 * A match also sets InputState.cooldown to 250.
	 */
	static final boolean matchesId(Actor target, int id) {
		try {
			++matchCount;
			if (id == target.contentType) {
				InputState.cooldown = 250;
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.C(" + ((target != null) ? "{...}" : "null") + ',' + id + ')');
		}
	}

	/**
	 * Returns the yaw draw stored from its last built model.
	 */
	final int getBounds() {
		try {
			++drawCallCount;
			return storedValue;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.O(" + ')');
		}
	}

	/**
	 * The lock is taken on the object being dropped, so clearing waits for any thread holding that
	 * monitor.
	 */
	static final void resetSyncState(int delay) {
		try {
			if (SourceSprite.current != null) {
				synchronized (SourceSprite.current) {
					SourceSprite.current = null;
				}
			}

			++resetCount;
			int unused = 73 / ((-54 - delay) / 44);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.F(" + delay + ')');
		}
	}

	/**
	 * Serves from DecodeUtil2.definitionCache. On a miss with dummy 1, ids below 32768 read from
	 * ReferenceCache.currentContext; higher ids read id & 32767 from
	 * ArchiveRegistry.alternateArchive, so 32770 reads file 2.
	 */
	static final SceneDataDecoder loadModel(int id, int dummy) {
		try {
			++modelLoadCount;
			SceneDataDecoder def = (SceneDataDecoder) DecodeUtil2.definitionCache.get(124, (long) id);

			if (def != null) {
				return def;
			} else if (dummy != 1) {
				return null;
			} else {
				byte[] definitionBytes;
				if (id < 32768) {
					definitionBytes = ReferenceCache.currentContext.getFile(id, 0, 1);
				} else {
					definitionBytes = ArchiveRegistry.alternateArchive.getFile(32767 & id, 0, 1);
					if (client.debug) {
						definitionBytes = ReferenceCache.currentContext.getFile(id, 0, 1);
					}
				}

				def = new SceneDataDecoder();

				// A missing file still caches an undecoded SceneDataDecoder, so later calls get it
				// instead of retrying.
				if (definitionBytes != null) {
					def.decodeAll(new BitReader(definitionBytes), -28386);
				}

				DecodeUtil2.definitionCache.put(id, def, true);
				return def;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.D(" + id + ',' + dummy + ')');
		}
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int offsetX, int offsetY, int offsetZ, long uid) {
		try {
			++updateCount;
			if (scene == null) {
				return;
			}
			FrameTable frame = null;
			// ~animId != 0 means animId != -1, and ~animDelay == -1 means animDelay is 0.
			if (~animId != 0 && ~animDelay == -1) {
				frame = FrameLoader.loadResource(animId, (byte) 79);
			}

			FrameTable mask = null;
			if (movementAnimation != -1 && (~standAnimation != ~movementAnimation || frame == null)) {
				mask = FrameLoader.loadResource(movementAnimation, (byte) 110);
			}

			Camera3 model = scene.buildModel(frame, 4, animFrame, poseFrame, mask);
			if (model == null) {
				return;
			}

			storedValue = model.getYaw();

			int pitch = 0;
			int roll = 0;
			int translate = 0;

			// Tilts only when animSpeed and maxHeight, used below as footprint width and length,
			// are both non-zero.
			if (~scene.animSpeed != -1 && scene.maxHeight != 0) {
				// tilt the model to follow the ground heights under its four corners
				int sine = SoftwareRasterizer.sinTable[rotation];
				int cosine = SoftwareRasterizer.cosTable[rotation];
				short width = scene.animSpeed;
				short length = scene.maxHeight;

				int minX = -width / 2;
				int minZ = -length / 2;
				// Corner offsets are rotated by fixed-point sine and cosine and shifted down 16
				// before adding sceneX and sceneY.
				int backLeftZ = -(sine * minX) + minZ * cosine >> 16;
				int maxX = width / 2;
				int rightMinZ = -length / 2;
				int backRightX = cosine * maxX + sine * rightMinZ >> 16;
				int maxZ = length / 2;
				int backLeftX = sine * minZ - -(minX * cosine) >> 16;
				int backRightZ = rightMinZ * cosine - maxX * sine >> 16;

				int backLeftHeight = ShapeData.sampleHeight(LocType.sceneLevel, backLeftX + sceneX, sceneY - -backLeftZ, (byte) 123);
				int backRightHeight = ShapeData.sampleHeight(LocType.sceneLevel, sceneX + backRightX, backRightZ + sceneY, (byte) -38);
				int frontMinX = -width / 2;
				int frontLeftHeight = ShapeData.sampleHeight(LocType.sceneLevel, (sine * maxZ + cosine * frontMinX >> 16) + sceneX,
						sceneY + (cosine * maxZ - sine * frontMinX >> 16), (byte) -101);

				int frontMaxX = width / 2;
				int frontMaxZ = length / 2;
				int frontRightX = sine * frontMaxZ + cosine * frontMaxX >> 16;
				int frontRightZ = frontMaxZ * cosine - sine * frontMaxX >> 16;

				// Each "lowest" value is the lower of two corner heights; ~a <= ~b is a >= b.
				int leftLowest = ~backLeftHeight <= ~frontLeftHeight ? frontLeftHeight : backLeftHeight;
				int backLowest = backRightHeight > backLeftHeight ? backLeftHeight : backRightHeight;
				int frontRightHeight = ShapeData.sampleHeight(LocType.sceneLevel, frontRightX + sceneX, frontRightZ + sceneY, (byte) 100);
				int rightLowest = frontRightHeight <= backRightHeight ? frontRightHeight : backRightHeight;

				// 325.95 is about 2048 / (2 * PI), turning radians into 2048 steps per turn.
				// Example: a drop of 64 over length 128 gives about 0.464 rad, or 151; a negative
				// angle wraps, so -151 becomes 1897.
				roll = 0x7ff & (int) (325.95 * Math.atan2(-(frontLeftHeight < frontRightHeight ? frontLeftHeight : frontRightHeight) + backLowest, length));
				int diagonalSum = frontRightHeight + backLeftHeight;

				if (~roll != -1) {
					model.rotateZ(roll);
				}

				pitch = 0x7ff & (int) (325.95 * Math.atan2(-rightLowest + leftLowest, width));

				if (pitch != 0) {
					model.rotateX(pitch);
				}

				// diagonalSum keeps the smaller diagonal sum, so translate is that diagonal's mean
				// height less heightOffset.
				if (backRightHeight - -frontLeftHeight < diagonalSum) {
					diagonalSum = backRightHeight + frontLeftHeight;
				}

				translate = (diagonalSum >> 1) + -heightOffset;

				if (~translate != -1) {
					model.translate(0, translate, 0);
				}
			}

			Camera3 subModel = null;

			// The graphic is lifted by graphicHeight and gets the model's roll, pitch and
			// translate only when hasExtraData is set.
			if (~graphicId != 0 && (~graphicFrame != 0)) {
				ModelDecoder cached = UiTextures.loadSprite(graphicId, true);
				subModel = cached.buildSprite(graphicFrame, (byte) 95);

				if (subModel != null) {
					subModel.translate(0, -graphicHeight, 0);

					if (cached.hasExtraData) {
						if (roll != 0) {
							subModel.rotateZ(roll);
						}

						if (pitch != 0) {
							subModel.rotateX(pitch);
						}

						if (translate != 0) {
							subModel.translate(0, translate, 0);
						}
					}
				}
			}

			if (subModel != null) {
				// model must be a Model4 here, or the ClassCastException is wrapped.
				model = ((Model4) model).mergeWith(subModel);
			}

			if (scene.varyCount == 1) {
				model.flagged = true;
			}

			model.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, offsetX, offsetY, offsetZ, uid);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "" + (new StringBuffer()).append("g.BA(").append(rotation).append(',').append(pitchSine).append(',').append(pitchCosine).append(',')
					.append(yawSine).append(',').append(yawCosine).append(',').append(offsetX).append(',').append(offsetY).append(',').append(offsetZ).append(',').append(uid).append(')'));
		}
	}

	static final void connectToServer(HashTable conn, int port, boolean smart) {
		boolean debug = client.debug;
		try {
			++syncCount;

			if (EntityState.connection != null) {
				try {
					EntityState.connection.close(false);
				} catch (Exception ignored) {
				}

				EntityState.connection = null;
			}

			EntityState.connection = conn;
			Model.sendMessage(port, smart);
			ModelLoader3.frameCount = 0;
			SoundEnvelope.pendingSound = null;
			ClientConfig.connectionInfo.position = port;
			LoginState.response = null;

			FileRequest rupt;

			// move every in-flight request back to its pending table
			do {
				rupt = (FileRequest) ClientState.urgentActive.first((byte) -25);
				if (rupt == null) {
					break;
				}

				RequestPool.urgentPending.put(rupt, (byte) -14, rupt.timestamp);
				--RequestCounters.urgentActiveCount;
				++BitReader.urgentPendingCount;
			} while (!debug);

			// Normal requests go back onto FireRenderer.requestQueue and into normalPending under
			// their timestamp, with the counters moved to match.
			do {
				rupt = (FileRequest) ActiveRequests.normalActive.first((byte) -25);
				if (rupt == null) {
					break;
				}

				FireRenderer.requestQueue.insert(port, rupt);
				TextureCache.normalPending.put(rupt, (byte) -14, rupt.timestamp);
				++IntLookup.state;
				--NetCounters.normalActiveCount;
			} while (!debug);

			// ~tileFlags != -1 means non-zero. The packet is a byte 4, a byte of tileFlags and a
			// zero short. A write failure closes and drops the connection and counts an error.
			if (~TileRenderer2.tileFlags != -1) {
				try {
					BitReader bfp = new BitReader(4);
					bfp.writeByte((byte) 103, 4);
					bfp.writeByte((byte) 125, (int) TileRenderer2.tileFlags);
					bfp.writeShort(0, (byte) 51);
					EntityState.connection.write(port + 30000, 4, 0, bfp.buffer);
				} catch (IOException e) {
					try {
						EntityState.connection.close(false);
					} catch (Exception ignored) {
					}

					++ObjectSet.errorCount;
					EntityState.connection = null;
				}
			}
			Actor.activeCount = 0;

			MinimapRenderer.state = Clock.now(port ^ 0x5860);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "g.B(" + ((conn != null) ? "{...}" : "null") + ',' + port + ',' + smart + ')');
		}
	}

	static GameException separator = StringDecoder.encodeString((byte) 86, "_");

	/**
	 * Nulled by clearMaps.
	 */
	static int[][] heightMap = new int[104][104];
	static int lastId = 0;
	ModelDefinition scene;
	static boolean sceneReady;
	static int matchCount;
	static int resetCount;
	static int modelLoadCount;
	static int sceneLevel = 1;
	static int drawCallCount;
	static int selectionActive;
	static BitReader[] entityCache = new BitReader[2048];
	static int updateCount;
	static int syncCount;
	static int checkCount;
}
