/**
 * Blends a color into a pixel array through a byte mask, walks Actor trees to queue handler
 * updates or to advance animation and spin state, and sets a few shared statics. Each method bumps
 * its own static counter and rethrows any RuntimeException through GameException.wrapException,
 * tagged with its arguments and with arrays shown only as null or {...}. Both walks look up
 * GameTables.openInterfaces by actor id to reach an interface opened on a container.
 */
final class DecodeUtil extends LocRenderer {
	static final void blendPixels(byte guard, int alpha, int pixelStep, int pixelPos, int width, int color, int maskPos, int[] pixels, int height, int maskStep, byte[] mask) {
		boolean debug = client.debug;

		try {
			++decodeCount;
			// pre-multiply the color by the alpha, red/blue and green in separate lanes
			color = ((0xff00ff & color) * alpha & ~0xff00ff) + (alpha * (color & 0xff00) & 0xff0000) >> 8;
			// From here alpha is the weight left for the existing pixel, so an original alpha of
			// 256 replaces masked pixels with color and 0 leaves them unchanged.
			alpha = -alpha + 256;
			// with client.debug set, a loop runs its body once before its bound is tested
			boolean checkRow = true;

			if (guard != -16) {
				blendPixels((byte) 0, -60, -22, -87, -17, 105, 115, null, -91, -96, null);
				checkRow = !debug;
			}

			for (int row = -height; !checkRow || row < 0; ++row) {
				checkRow = true;
				boolean checkColumn = !debug;

				for (int column = -width; !checkColumn || column < 0; ++column) {
					checkColumn = true;

					// A zero mask byte skips the pixel but still advances pixelPos, keeping the
					// two arrays in step.
					if (mask[maskPos++] == 0) {
						pixelPos++;

						if (!debug) {
							continue;
						}
					}

					int rgb = pixels[pixelPos];
					pixels[pixelPos++] = (Model2.bitwiseAnd(16711680, alpha * Model2.bitwiseAnd(rgb, 65280)) + Model2.bitwiseAnd(alpha * Model2.bitwiseAnd(16711935, rgb), -16711936) >> 8) + color;
				}

				// The strides jump from the end of one row to the start of the next in each array;
				// both arrays must be large enough for every index reached.
				maskPos += maskStep;
				pixelPos += pixelStep;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.D(" + guard + ',' + alpha + ',' + pixelStep + ',' + pixelPos + ',' + width + ',' + color + ',' + maskPos + ',' + ((pixels != null)
					? "{...}"
					: "null")
					+ ',' + height + ',' + maskStep + ',' + ((mask != null)
					? "{...}"
					: "null")
					+ ')');
		}
	}

	/**
	 * Walks actors from index start. Type 0 queues each openHandler, type 1 queues each
	 * closeHandler that passes the child check, and any other type only recurses and runs
	 * interface scripts. A container of actor type 0 has its children and opened interface handled
	 * before its own handler is queued.
	 */
	static final void queueEntityUpdates(int start, Actor[] actors, int type) {
		boolean debug = client.debug;

		try {
			boolean checkBound = !debug;

			for (int i = start; !checkBound || i < actors.length; ++i) {
				checkBound = true;
				Actor actors1 = actors[i];

				if (actors1 != null) {
					if (~actors1.type == -1) {
						if (actors1.children != null) {
							queueEntityUpdates(0, actors1.children, type);
						}
						PendingTask pendingTask = (PendingTask) GameTables.openInterfaces.get((byte) 104, actors1.id);

						if (pendingTask != null) {
							InterfaceScripts.run(pendingTask.interfaceId, type, false);
						}
					}

					LoginScreen updates;
					if ((type == 0) && (actors1.openHandler != null)) {
						updates = new LoginScreen();
						updates.widgetRef = actors1;
						updates.cachedItems = actors1.openHandler;
						GameUtil.sendPacketFor(updates, (byte) -95);
					}

					if ((type == 1) && (actors1.closeHandler != null)) {
						boolean hasChanges = false;

						// A non-negative childIndex is queued only while the parent from
						// Scene2.getLocDef still holds this actor at that index; ~childIndex >
						// ~length means childIndex < length.
						if (actors1.childIndex >= 0) {
							Actor entity = Scene2.getLocDef(actors1.id, (byte) 111);

							if (entity != null) {
								if ((entity.children != null) && (~actors1.childIndex > ~entity.children.length) && ((entity.children[actors1.childIndex] == actors1) || debug)) {
									hasChanges = true;
								}
							}
						} else {
							hasChanges = true;
						}

						if (hasChanges) {
							updates = new LoginScreen();
							updates.cachedItems = actors1.closeHandler;
							updates.widgetRef = actors1;
							GameUtil.sendPacketFor(updates, (byte) -91);
						}
					}
				}
			}

			++pruneCount;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.A(" + start + ',' + ((actors != null)
					? "{...}"
					: "null")
					+ ',' + type + ')');
		}
	}

	/**
	 * Visits actors whose parentId equals planeId. Containers are descended through the same
	 * array, using their id as the new parent, and through their own children; type 6 actors
	 * (~type == -7) step animation frames and spin angles by PendingTask.cycleDelta.
	 */
	static final void advanceEntities(Actor[] entities, int planeId, int dummyArg) {
		boolean logicFlag = client.debug;

		try {
			++tickCount;

			if (dummyArg != -22561) {
				return;
			}

			boolean checkBound = !logicFlag;

			for (int i = 0; !checkBound || i < entities.length; ++i) {
				checkBound = true;
				Actor entity = entities[i];

				if ((entity != null) && (~entity.parentId == ~planeId) && ((entity.hidden == false) || (WidgetVisibility.isHidden(true, entity) == false))) {
					if (entity.type == 0 && (entity.hidden || !WidgetVisibility.isHidden(true, entity) || HoverState.widget == entity)) {
						advanceEntities(entities, entity.id, -22561);

						if (entity.children != null) {
							advanceEntities(entity.children, entity.id, dummyArg);
						}

						PendingTask task = (PendingTask) GameTables.openInterfaces.get((byte) -111, entity.id);

						if (task != null) {
							SoundEngine.buffer(task.interfaceId, false);
						}
					}

					if (~entity.type == -7) {
						if ((entity.animation != -1) || (~entity.activeAnimation != 0)) {
							int animId;

							if (IntLookup2.isMatch(true, entity)) {
								animId = entity.activeAnimation;
							} else {
								animId = entity.animation;

								if (logicFlag) {
									animId = entity.activeAnimation;
								}
							}

							if (animId != -1) {
								FrameTable frames = FrameLoader.loadResource(animId, (byte) 93);

								if (frames != null) {
									entity.frameCycle += PendingTask.cycleDelta;
									boolean checkFrame = !logicFlag;

									// Example: durations {5,5,5}, frameIndex 2, frameCycle 3 and
									// delta 4 give 7; 5 is taken off leaving 2, the index passes
									// the end and loses loopOffset, 1 with offset 2, then 5 < 2
									// fails.
									while (!checkFrame || frames.durations[entity.frameIndex] < entity.frameCycle) {
										checkFrame = true;
										entity.frameCycle -= frames.durations[entity.frameIndex];
										entity.frameIndex++;

										if (entity.frameIndex >= frames.frameIds.length) {
											entity.frameIndex -= frames.loopOffset;

											if (~entity.frameIndex > -1 || frames.frameIds.length <= entity.frameIndex) {
												entity.frameIndex = 0;
											}
										}

										GameUtil.markSceneEntry((byte) 29, entity);
									}
								}
							}
						}

						if (entity.spinSpeed != 0 && !entity.hidden) {
							// Java keeps only the low five bits of an int shift count, so these
							// shift by 16: X advances by the high half of spinSpeed, Y by its
							// sign-extended low half, both wrapped into 0..2047.
							entity.rotationX = (entity.spinSpeed >> -574708176) * PendingTask.cycleDelta + entity.rotationX & 2047;
							entity.rotationY = (entity.spinSpeed << -230533680 >> -381605744) * PendingTask.cycleDelta + entity.rotationY & 2047;
							GameUtil.markSceneEntry((byte) 29, entity);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.F(" + ((entities != null)
					? "{...}"
					: "null")
					+ ',' + planeId + ',' + dummyArg + ')');
		}
	}

	/**
	 * Integer division truncates toward zero; a zero denominatorArg throws ArithmeticException,
	 * which is wrapped.
	 */
	static final void divideTiming(int numeratorArg, int denominatorArg) {
		try {
			++divideCount;
			GameUtil.pendingLimit = numeratorArg / denominatorArg;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.E(" + numeratorArg + ',' + denominatorArg + ')');
		}
	}

	/**
	 * The SourceSprite passed on is null unless LightingRenderer.pendingTask is set.
	 */
	static final ModelColors createConnection(byte extra, int sprite, boolean aBoolean0, boolean notify, boolean b) {
		try {
			if (extra < 126) {
				divideTiming(73, -75);
			}

			SourceSprite data = null;
			++createCount;

			if (LightingRenderer.pendingTask != null) {
				data = new SourceSprite(sprite, LightingRenderer.pendingTask, Renderable.slots[sprite], 1000000);
			}

			return new ModelColors(data, ClientConfig.resourceProvider, sprite, b, notify, aBoolean0);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.B(" + extra + ',' + sprite + ',' + aBoolean0 + ',' + notify + ',' + b + ')');
		}
	}

	public static void clearStatics(byte dummy) {
		try {
			scratchPixels = null;
			sessionMessage = null;

			if (dummy != 62) {
				queueEntityUpdates(-52, null, -118);
			}

			loginErrorMessage = null;
			bufferPool = null;
			fallbackMessage = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fh.C(" + dummy + ')');
		}
	}

	static Cache bufferPool = new Cache();
	static int tickCount;
	/**
	 * Static fields initialize in textual order, so this must precede fallbackMessage, which
	 * copies its reference.
	 */
	private static GameException loginErrorMessage = StringDecoder.encodeString((byte) 86, "No reply from loginserver)3");
	static int[] scratchPixels;
	static GameException fallbackMessage = loginErrorMessage;
	static int spareCount;
	static GameException sessionMessage = StringDecoder.encodeString((byte) 86, "Sie haben gerade eine andere Welt verlassen)3");
	static int createCount;
	static int pruneCount;
	static int divideCount;
	static int decodeCount;
}
