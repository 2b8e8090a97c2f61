/*
 * Draws horizontal spans into ScanlineBuffers.rows through Rasterizer.fillSpan for a filled
 * ellipse, an elliptical ring around a differently coloured hole, and a plain horizontal line, and
 * provides a 4096-scale fixed-point fade curve. turnEntity steps a PathWalker's 2048-unit rotation
 * towards a target entity, player or tile by turnSpeed per call and chooses its turn animation.
 * gameTick runs one client tick: it polls Dispatcher.tryConnect up to 100 times, then in state 30
 * encodes mouse samples, clicks, camera and focus changes, item drags and idle logout into
 * SceneObject.polygonPool, processes widgets, event queues, tooltips and camera drift, and flushes
 * that buffer at the end. Each method counts its calls in a static counter and rethrows runtime
 * failures wrapped in GameException with its arguments.
 */
import java.io.IOException;

final class GameRenderer {
	static GameException germanQueueText = StringDecoder.encodeString((byte) 86, "Warteschlange");

	// Fixed-point fade curve t^3 * (6t^2 - 15t + 10), with 4096 as 1.0
	static final int scaleValue(int value, boolean flag) {
		try {
			scaleCalls++;
			// Java keeps only the low five bits of an int shift count, which is 12 for all four
			// shifts here, so cube = value^3 / 2^24, that is t^3 in the same 4096 scale. The inner
			// product value * value stays in int range only while |value| <= 46340.
			int cube = (value * (value * value >> -146066612) >> -1715523220);
			if (!flag)
				pendingError = null;
			// 40960 and 61440 are 10 and 15 times 4096, so the bracket is 6t^2 - 15t + 10 in 4096
			// units. Example, value 2048 (0.5): cube 512, bracket (-49152 * 2048 >> 12) + 40960 =
			// 16384, result 16384 * 512 >> 12 = 2048. Value 0 gives 0 and 4096 gives 4096.
			return ((40960 + ((6 * value - 61440) * value >> -2107066804)) * cube
					>> 1570575948);
		} catch (RuntimeException runtimeexception) {
			// A runtime failure is rethrown wrapped with a tag holding the argument values; every
			// method here follows the same pattern.
			throw GameException.wrapException(runtimeexception, ("lb.G("
										+ value) + ',' + flag + ')');
		}
	}
	
	public static void resetCaches(byte b) {
		try {
			pendingError = null;
			loaderError = null;
			// Integer division by zero throws here whenever (b - 63) / 52 is 0, which holds for b
			// from 12 to 114. The catch then wraps it and cachedBuffer keeps its value, while the
			// two error fields above are already null. b = 11 gives -52 / 52 = -1 and passes.
			int guard = -47 / ((b - 63) / 52);
			cachedBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "lb.E(" + b + ')');
		}
	}

	// Turns the walker towards its target entity or facing tile and picks the turn animation
	static final void turnEntity(byte check, PathWalker walker) {
		boolean flowFlag = client.flowFlag;
		try {
			rotationCalls++;
			// A turnSpeed of 0 skips everything below, including the turnTicks updates, so the
			// walker neither turns nor changes animation.
			if (walker.turnSpeed != 0) {
				// targetIndex selects the facing target: -1 means none, values below 32768 index
				// EntityTable.entities, and 32768 and above index ModelHolder.walkers after 32768
				// is subtracted.
				if (walker.targetIndex != -1 && walker.targetIndex < 32768) {
					PathWalker npc = EntityTable.entities[walker.targetIndex];
					if (npc != null) {
						int dx = walker.sceneX - npc.sceneX;
						int dy = walker.sceneY - npc.sceneY;
						// ~dy != -1 is dy != 0, so the angle changes only when the positions
						// differ. 325.949 is 2048 / (2 * PI), which turns atan2's radians into the
						// 2048-step angle space; the 0x7ff mask folds negatives, e.g. atan2 =
						// -PI/2 gives -512 & 0x7ff = 1536.
						if (dx != 0 || ~dy != -1)
							walker.targetRotation = (((int) (Math.atan2(dx, dy)
											* 325.949))
									& 0x7ff);
					}
				}
				if (walker.targetIndex >= 32768) {
					int playerIndex = walker.targetIndex - 32768;
					// The local player's own entry is read from slot 2047 rather than from its
					// index.
					if (LocalPlayer.index == playerIndex)
						playerIndex = 2047;
					PathWalker player = ModelHolder.walkers[playerIndex];
					if (player != null) {
						int dx = walker.sceneX - player.sceneX;
						int dy = -player.sceneY + walker.sceneY;
						if (dx != 0 || ~dy != -1)
							walker.targetRotation = (0x7ff
									& (int) (325.949 * Math.atan2(dx, dy)));
					}
				}
				// A facing tile applies only when one is set and the walker has pathLength 0 or a
				// positive pathDelay.
				if ((~walker.faceTileX != -1 || walker.faceTileY != 0)
						&& (walker.pathLength == 0 || walker.pathDelay > 0)) {
					// Expands to dx = sceneX + 64 * tileScale - 64 - 64 * (faceTileX - 2 *
					// Shapes.baseX); dy is built the same way from sceneY, faceTileY and
					// MapOrigin.baseY.
					int dx
						= (64 * walker.tileScale - (64 - walker.sceneX - -(64
																* (-Shapes.baseX
																		+ (walker.faceTileX
																				+ -Shapes.baseX)))));
					int dy
						= ((-64 - -(walker.tileScale * 64)) + walker.sceneY
								- ((-MapOrigin.baseY + (-MapOrigin.baseY + walker.faceTileY)) * 64));
					if (~dx != -1 || ~dy != -1)
						walker.targetRotation = (((int) (Math.atan2(dx, dy)
											 * 325.949))
								& 0x7ff);
					// Clearing both coordinates makes the facing tile a one-shot request; later
					// ticks keep the stored targetRotation.
					walker.faceTileY = 0;
					walker.faceTileX = 0;
				}
				if (check >= -36)
					cachedBuffer = null;
				// delta is (targetRotation - rotation) masked to 0..2047. Up to 1024, rotation
				// increases towards the target; above 1024, it decreases, the shorter way round.
				int delta = 0x7ff & walker.targetRotation + -walker.rotation;
				// When the walker already faces the target, turnTicks goes back to 0, so the
				// 25-tick threshold below counts each turn on its own.
				if (delta != 0) {
					walker.turnTicks++;
					if (delta <= 1024) {
						walker.rotation += walker.turnSpeed;
						boolean stillTurning = true;
						// Snaps to the target when one more step would pass it: turnSpeed > delta,
						// or delta > 2048 - turnSpeed. Example: turnSpeed 32 and delta 20 set
						// rotation to targetRotation and stillTurning to false.
						if (~walker.turnSpeed < ~delta || delta > (-walker.turnSpeed
								+ 2048)) {
							stillTurning = false;
							walker.rotation = walker.targetRotation;
						}
						// The turn animation replaces the stand pose only while the walker is in
						// its stand pose and either the turn is not yet finished or more than 25
						// turn ticks have passed (~turnTicks < -26). A short turn that finishes at
						// once keeps the stand pose.
						if (walker.standAnimation == walker.movementAnimation
								&& (~walker.turnTicks < -26 || stillTurning)) {
							// With flowFlag false this branch always returns. The rotation is
							// masked back into 0..2047 before each return because the addition can
							// exceed 2047.
							if (walker.turnRightAnimation != -1) {
								walker.movementAnimation = walker.turnRightAnimation;
								if (!flowFlag) {
									walker.rotation &= 0x7ff;
									return;
								}
							}
							walker.movementAnimation = walker.walkAnimation;
							if (!flowFlag) {
								walker.rotation &= 0x7ff;
								return;
							}
						} else {
							walker.rotation &= 0x7ff;
							return;
						}
					}
					// Reached for delta above 1024. Here the second snap clause matters, as the
					// remaining gap is 2048 - delta, and it triggers once that gap is under
					// turnSpeed.
					walker.rotation -= walker.turnSpeed;
					boolean stillTurning = true;
					if (~delta > ~walker.turnSpeed
							|| delta > -walker.turnSpeed +
							2048) {
						stillTurning = false;
						walker.rotation = walker.targetRotation;
					}
					if (walker.movementAnimation == walker.standAnimation
							&& (~walker.turnTicks < -26 || stillTurning)) {
						// Falls back to walkAnimation when no left-turn animation is set (-1).
						if (walker.turnLeftAnimation == -1) {
							walker.movementAnimation = walker.walkAnimation;
							if (flowFlag)
								walker.movementAnimation = walker.turnLeftAnimation;
						} else
							walker.movementAnimation = walker.turnLeftAnimation;
					}
					// Subtraction can go below 0, so the mask wraps it, e.g. 10 - 32 = -22 becomes
					// 2026.
					walker.rotation &= 0x7ff;
				} else
					walker.turnTicks = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
											  ("lb.A(" + check) + ','
											  + (walker != null
											  ? "{...}" : "null") + ')');
		}
	}
	static int tickCount = 0;

	// Midpoint ellipse fill, one horizontal span per row
	static final void drawFilledCircle(int centerY, int radiusY, int color, int centerX, int bias, int radiusX) {
		boolean flowFlag = client.flowFlag;
		try {
			filledCircleCalls++;
			int y = radiusY;
			int x = 0;
			// The three shifts below reduce to << 1 (doubling); yStepDelta and xStepDelta further
			// down reduce to << 2, that is 4 * rx^2 and 4 * ry^2.
			int radiusYSq = radiusY * radiusY;
			int radiusXSq = radiusX * radiusX;
			int twoRadiusXSq = radiusXSq << -1527803295;
			int twoRadiusYSq = radiusYSq << 607125697;
			int twoRadiusY = radiusY << -1124880127;
			// errorA drives the inner loop that widens x on each row, and errorB allows one
			// further x step per row; both are updated by adding step values instead of
			// recomputing squares.
			int errorA = twoRadiusYSq + (-twoRadiusY + 1) * radiusXSq;
			int errorBStepY = twoRadiusXSq * (-3 + (y << 264097825));
			// ~centerY <= ~clipTop means centerY >= clipTop. The centre row spans centerX -
			// radiusX to centerX + radiusX, each end bounded by clipLeft and clipRight through
			// Interpolator.clamp.
			if (~centerY <= ~Rasterizer.clipTop && Rasterizer.clipBottom >= centerY) {
				int right
					= Interpolator.clamp(bias + 81, Rasterizer.clipLeft, centerX - -radiusX, Rasterizer.clipRight);
				int left = Interpolator.clamp(88, Rasterizer.clipLeft, -radiusX + centerX, Rasterizer.clipRight);
				// fillSpan takes the right end first and the left end last, the order every call
				// in this class uses.
				Rasterizer.fillSpan(right, (byte) -30, color, ScanlineBuffers.rows[centerY],
							left);
			}
			// x is 0 here, so errorAStepX starts at 2 * ry^2 * bias; with bias 3 it equals
			// drawCircleOutline's starting value of 3 * twoRadiusYSq.
			int errorAStepX = twoRadiusYSq * ((x << 238141121) + bias);
			int yStepDelta = radiusXSq << -1043216094;
			int xStepDelta = radiusYSq << -528353342;
			int errorAStepY = (-1 + y) * yStepDelta;
			int errorBStepX = xStepDelta * (1 + x);
			int errorB = radiusYSq + -(twoRadiusXSq * (twoRadiusY - 1));
			boolean skipCheck = flowFlag;
			// Each pass moves one row outward from the centre: y drops by one, x widens until
			// errorA is no longer negative, and the rows centerY - y and centerY + y are filled.
			// The last pass has y = 0 and fills the centre row again.
			while (skipCheck || y > 0) {
				skipCheck = false;
				y--;
				if (errorA < 0) {
					do {
						errorA += errorAStepX;
						errorB += errorBStepX;
						x++;
						errorAStepX += xStepDelta;
						errorBStepX += xStepDelta;
					} while (errorA < 0);
				}
				int top = centerY - y;
				// ~errorB > -1 is errorB < 0; it permits at most one extra x step per row after
				// the errorA loop.
				if (~errorB > -1) {
					errorA += errorAStepX;
					x++;
					errorB += errorBStepX;
					errorBStepX += xStepDelta;
					errorAStepX += xStepDelta;
				}
				// Each row subtracts the y-step terms, and both steps shrink by yStepDelta (4 *
				// rx^2) per row.
				errorA += -errorAStepY;
				errorB += -errorBStepY;
				int bottom = centerY - -y;
				errorBStepY -= yStepDelta;
				// The pair is skipped when neither row lies within clipTop..clipBottom. Each row
				// is then tested on its own, so a pair that straddles a clip edge draws only its
				// visible row.
				if (~bottom <= ~Rasterizer.clipTop && top <= Rasterizer.clipBottom) {
					int right = Interpolator.clamp(bias ^ 0x39, Rasterizer.clipLeft, centerX + x, Rasterizer.clipRight);
					int left = Interpolator.clamp(65, Rasterizer.clipLeft, centerX - x, Rasterizer.clipRight);
					if (~top <= ~Rasterizer.clipTop)
						Rasterizer.fillSpan(right, (byte) -30, color,
									ScanlineBuffers.rows[top], left);
					if (bottom <= Rasterizer.clipBottom)
						Rasterizer.fillSpan(right, (byte) -30, color,
									ScanlineBuffers.rows[bottom], left);
				}
				errorAStepY -= yStepDelta;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
											  ("lb.B(" + centerY) + ',' + radiusY
											  + ',' + color + ','
											  + centerX + ',' + bias
											  + ',' + radiusX + ')');
		}
	}
	/**
	 * Each counter counts calls to one method: scaleValue, gameTick, turnEntity, drawFilledCircle,
	 * drawCircleOutline and drawHorizontalLine, in that order.
	 */
	static int scaleCalls;
	static int tickCalls;
	static int rotationCalls;
	static int filledCircleCalls;
	static int circleCalls;
	static int lineCalls;

	// Fills an elliptical ring in color around an inner ellipse filled with fillColor
	static final void drawCircleOutline(int color, boolean flag, int centerX,
										 int thickness, int radiusX, int centerY, int fillColor, int radiusY) {
		boolean flowFlag = client.flowFlag;
		try {
			circleCalls++;
			int outerX = 0;
			int y = radiusY;
			int innerX = 0;
			// The hole is the ellipse with both radii reduced by thickness; e.g. radii 20 and 12
			// with thickness 4 leave a 16 by 8 inner ellipse filled with fillColor.
			int innerRadiusX = -thickness + radiusX;
			int innerRadiusY = radiusY + -thickness;
			int outerRadiusYSq = radiusY * radiusY;
			int innerRadiusYSq = innerRadiusY * innerRadiusY;
			int innerRadiusXSq = innerRadiusX * innerRadiusX;
			int outerRadiusXSq = radiusX * radiusX;
			// As in drawFilledCircle, the shift counts reduce to 1 for the doubled terms and to 2
			// for the four StepDelta values.
			int outerTwoRadiusYSq = outerRadiusYSq << -1074525535;
			if (!flag)
				loaderError = null;
			int outerTwoRadiusXSq = outerRadiusXSq << 218547425;
			int innerTwoRadiusYSq = innerRadiusYSq << 693097281;
			int outerTwoRadiusY = radiusY << -433025567;
			int outerErrorA = outerTwoRadiusYSq + (1 + -outerTwoRadiusY) * outerRadiusXSq;
			int innerTwoRadiusXSq = innerRadiusXSq << 843016993;
			int innerTwoRadiusY = innerRadiusY << 1715494561;
			int innerErrorA = innerTwoRadiusYSq + (-innerTwoRadiusY + 1) * innerRadiusXSq;
			int innerErrorB = -((innerTwoRadiusY - 1) * innerTwoRadiusXSq) + innerRadiusYSq;
			int outerErrorB = -((outerTwoRadiusY - 1) * outerTwoRadiusXSq) + outerRadiusYSq;
			int outerYStepDelta = outerRadiusXSq << 146821730;
			int outerXStepDelta = outerRadiusYSq << 786212610;
			int innerYStepDelta = innerRadiusXSq << -1763916062;
			int innerXStepDelta = innerRadiusYSq << 24794402;
			// Starting at 3 * 2ry^2 matches drawFilledCircle's twoRadiusYSq * (2x + bias) at x = 0
			// with bias 3.
			int outerErrorAStepX = 3 * outerTwoRadiusYSq;
			int outerErrorBStepY = outerTwoRadiusXSq * (-3 + outerTwoRadiusY);
			int innerErrorAStepX = innerTwoRadiusYSq * 3;
			int innerErrorBStepY = (innerTwoRadiusY - 3) * innerTwoRadiusXSq;
			int innerErrorBStepX = innerXStepDelta;
			int outerErrorAStepY = (radiusY - 1) * outerYStepDelta;
			int outerErrorBStepX = outerXStepDelta;
			int innerErrorAStepY = innerYStepDelta * (innerRadiusY - 1);
			// Rows are indexed directly, without the clip tests of drawFilledCircle, so rows
			// centerY - radiusY through centerY + radiusY must be valid indices into
			// ScanlineBuffers.rows. An out-of-range row throws, and the catch wraps it.
			int[] row = ScanlineBuffers.rows[centerY];
			// The centre row is drawn as three spans: ring colour from the outer left edge to the
			// inner left edge, fillColor across the hole, then ring colour from the inner right
			// edge to the outer right edge.
			Rasterizer.fillSpan(centerX + -innerRadiusX, (byte) -30, color, row, -radiusX + centerX);
			Rasterizer.fillSpan(centerX + innerRadiusX, (byte) -30, fillColor, row, -innerRadiusX + centerX);
			Rasterizer.fillSpan(centerX + radiusX, (byte) -30, color, row, innerRadiusX + centerX);
			boolean skipCheck = flowFlag;
			// The outer and inner ellipses advance together row by row, each with its own error
			// pair and x. The inner one only starts moving once y has come down to innerRadiusY.
			while (skipCheck || y > 0) {
				skipCheck = false;
				if (~outerErrorA > -1) {
					do {
						outerX++;
						outerErrorA += outerErrorAStepX;
						outerErrorAStepX += outerXStepDelta;
						outerErrorB += outerErrorBStepX;
						outerErrorBStepX += outerXStepDelta;
					} while (~outerErrorA > -1);
				}
				// insideInner is tested before y is decremented. With radiusY 10 and thickness 3
				// (innerRadiusY 7), rows at offsets 9, 8 and 7 are solid ring, and hollow rows
				// start at offset 6.
				boolean insideInner = y <= innerRadiusY;
				if (insideInner) {
					if (innerErrorA < 0) {
						do {
							innerX++;
							innerErrorA += innerErrorAStepX;
							innerErrorB += innerErrorBStepX;
							innerErrorAStepX += innerXStepDelta;
							innerErrorBStepX += innerXStepDelta;
						} while (innerErrorA < 0);
					}
					if (innerErrorB < 0) {
						innerX++;
						innerErrorB += innerErrorBStepX;
						innerErrorA += innerErrorAStepX;
						innerErrorBStepX += innerXStepDelta;
						innerErrorAStepX += innerXStepDelta;
					}
					innerErrorB += -innerErrorBStepY;
					innerErrorBStepY -= innerYStepDelta;
					innerErrorA += -innerErrorAStepY;
					innerErrorAStepY -= innerYStepDelta;
				}
				// As in drawFilledCircle, a negative outer errorB allows one extra outer x step
				// per row.
				if (~outerErrorB > -1) {
					outerX++;
					outerErrorB += outerErrorBStepX;
					outerErrorA += outerErrorAStepX;
					outerErrorAStepX += outerXStepDelta;
					outerErrorBStepX += outerXStepDelta;
				}
				int outerRight = centerX - -outerX;
				y--;
				int outerLeft = centerX - outerX;
				int topRow = -y + centerY;
				int bottomRow = centerY + y;
				// Hollow rows get the same three-span split as the centre row, drawn on both rows
				// of the pair.
				if (insideInner) {
					int innerLeft = -innerX + centerX;
					int innerRight = innerX + centerX;
					Rasterizer.fillSpan(innerLeft, (byte) -30, color,
								 ScanlineBuffers.rows[topRow], outerLeft);
					Rasterizer.fillSpan(innerRight, (byte) -30, fillColor,
								 ScanlineBuffers.rows[topRow], innerLeft);
					Rasterizer.fillSpan(outerRight, (byte) -30, color,
								 ScanlineBuffers.rows[topRow], innerRight);
					Rasterizer.fillSpan(innerLeft, (byte) -30, color,
								 ScanlineBuffers.rows[bottomRow], outerLeft);
					Rasterizer.fillSpan(innerRight, (byte) -30, fillColor,
								 ScanlineBuffers.rows[bottomRow], innerLeft);
					Rasterizer.fillSpan(outerRight, (byte) -30, color,
								 ScanlineBuffers.rows[bottomRow], innerRight);
					if (flowFlag) {
						Rasterizer.fillSpan(outerRight, (byte) -30, color,
									 ScanlineBuffers.rows[topRow], outerLeft);
						Rasterizer.fillSpan(outerRight, (byte) -30, color,
									 ScanlineBuffers.rows[bottomRow], outerLeft);
					}
				} else {
					// Rows beyond the inner ellipse's vertical extent are one solid span in the
					// ring colour.
					Rasterizer.fillSpan(outerRight, (byte) -30, color,
								 ScanlineBuffers.rows[topRow], outerLeft);
					Rasterizer.fillSpan(outerRight, (byte) -30, color,
								 ScanlineBuffers.rows[bottomRow], outerLeft);
				}
				// The outer y-step terms are updated after drawing; the inner ones are updated
				// inside the insideInner block.
				outerErrorB += -outerErrorBStepY;
				outerErrorBStepY -= outerYStepDelta;
				outerErrorA += -outerErrorAStepY;
				outerErrorAStepY -= outerYStepDelta;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
											  ("lb.C(" + color) + ',' + flag
											  + ',' + centerX + ',' + thickness
											  + ',' + radiusX + ',' + centerY
											  + ',' + fillColor + ',' + radiusY
											  + ')');
		}
	}
	static int spareCounter;
	static GameException loaderError
		= StringDecoder.encodeString((byte) 86,
									 "Eingabeprozedur geladen)3");

	static final void drawHorizontalLine(boolean skip, int color, int startX,
										   int endX, int y) {
		try {
			lineCalls++;
			if (!skip) {
				// The endpoints are ordered so fillSpan always gets the larger x first, e.g.
				// startX 40 and endX 10 fill 10..40 on row y. A skip of true draws nothing.
				if (startX < endX)
					Rasterizer.fillSpan(endX, (byte) -30, color, ScanlineBuffers.rows[y],
								 startX);
				else
					Rasterizer.fillSpan(startX, (byte) -30, color, ScanlineBuffers.rows[y],
								 endX);
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
											  ("lb.F(" + skip) + ',' + color
											  + ',' + startX + ',' + endX
											  + ',' + y + ')');
		}
	}
	static BitReader cachedBuffer;

	static final void gameTick(int check) {
		boolean flowFlag = client.flowFlag;
		try {
			tickCalls++;
			// While above 1, PacketHandler.cameraYaw counts down by one per tick and stamps
			// Component2.statsCycle with the current SceneState.cycle, so it stops at 1.
			if (PacketHandler.cameraYaw > 1) {
				PacketHandler.cameraYaw--;
				Component2.statsCycle = SceneState.cycle;
			}
			// ~logoutTimer < -1 is logoutTimer > 0, so the timer counts down to 0 and stays there.
			if (~RegionLoader.logoutTimer < -1)
				RegionLoader.logoutTimer--;
			// A set Minimap.zoomTarget is consumed and ends the tick through connectionLost,
			// skipping packet polling and everything below.
			if (Minimap.zoomTarget) {
				Minimap.zoomTarget = false;
				ModelType.connectionLost(-35);
			} else {
				// Handle at most 100 incoming packets per tick
				int handled = 0;
				boolean skipPacketCheck = flowFlag;
				while (skipPacketCheck || handled < 100) {
					skipPacketCheck = false;
					// Dispatcher.tryConnect returning false ends the loop before the limit is
					// reached.
					if (!Dispatcher.tryConnect(-51) && !flowFlag)
						break;
					handled++;
				}
				// Everything that builds outgoing data runs only in GameState.state 30. It all
				// goes into SceneObject.polygonPool, which is flushed at the end of the tick.
				if (GameState.state == 30) {
					PacketUtil.writePending(SceneObject.polygonPool, 120, (byte) 35);
					// The recorder's lock is held while xs, ys and count are read, sent and
					// compacted, so the three stay consistent with each other.
					synchronized (FireRenderer.mouseRecorder.lock) {
						recording: {
							if (RegionOverlay.recordMouse) {
								// Samples are sent once a click is pending or 40 samples are
								// buffered; with recording off the buffer is simply emptied.
								if (Config.clickButton != 0
										|| FireRenderer.mouseRecorder.count >= 40) {
									SceneObject.polygonPool.writeOpcode(43, 2976);
									MouseTracker.packetCount++;
									// A zero byte reserves room for the body length, which
									// writeSizeByte later receives as position - start.
									SceneObject.polygonPool.writeByte((byte) 104,
												  0);
									int start
										= (SceneObject.polygonPool
											   .position);
									int sent = 0;
									int index = 0;
									boolean skipSampleCheck = flowFlag;
									// Send recorded mouse samples until the packet body reaches 240 bytes
									while ((skipSampleCheck || index < FireRenderer.mouseRecorder.count)
											&& ~((SceneObject.polygonPool
												.position) - start)
											> -241) {
										skipSampleCheck = false;
										sent++;
										int y
											= (FireRenderer.mouseRecorder
												   .ys[index]);
										// Coordinates are clamped to 0..764 and 0..502, so packed
										// = y * 765 + x is at most 502 * 765 + 764 = 384794, which
										// fits in 19 bits. Example: x 100 and y 10 give 7750.
										y = y < 0 ? 0 : y;
										if (~y < -503)
											y = 502;
										int x
											= (FireRenderer.mouseRecorder
												   .xs[index]);
										x = x < 0 ? 0 : x;
										if (~x < -765)
											x = 764;
										int packed
											= y * 765 + x;
										// A raw sample of -1, -1 is sent as 524287, with all 19
										// low bits set, and is compared against the last position
										// as -1, -1.
										if (~FireRenderer
												 .mouseRecorder.ys[index] == 0
												&& (FireRenderer.mouseRecorder
														.xs[index]) == -1) {
											packed = 524287;
											x = -1;
											y = -1;
										}
										sample: {
											// A repeat of the last position sends nothing; it only
											// raises MouseIdle.count, which stops rising at 2047.
											if (~MouseHistory.lastX == ~x
													&& y == SceneTile.lastMouseY) {
												if (~MouseIdle.count <= -2048)
													break sample;
												MouseIdle.count++;
												if (!flowFlag)
													break sample;
											}
											int dx = x - MouseHistory.lastX;
											int dy = y - SceneTile.lastMouseY;
											MouseHistory.lastX = x;
											SceneTile.lastMouseY = y;
											// Small moves go as a 16-bit delta: both deltas must
											// lie in -32..31 and fewer than 8 repeats be pending.
											// The shifts reduce to 6 and 12, placing the repeat
											// count in bits 12-14, dx + 32 in bits 6-11 and dy +
											// 32 in bits 0-5; e.g. count 2, dx 5 and dy -3 give 29
											// + 37 * 64 + 2 * 4096 = 10589.
											if (~MouseIdle.count > -9 && dx >= -32
													&& ~dx >= -32
													&& ~dy <= 31
													&& ~dy >= -32) {
												dy += 32;
												dx += 32;
												SceneObject
													.polygonPool.writeShort(((dy
																 + (dx
																	<< -1990505050))
																+ (MouseIdle.count
																   << 1834284204)),
															(byte) 51);
												MouseIdle.count = 0;
												if (!flowFlag)
													break sample;
											}
											// Larger moves with fewer than 8 repeats use a 24-bit
											// value: bit 23 (8388608) set, the repeat count
											// shifted by 19, and the packed position in the low 19
											// bits.
											if (MouseIdle.count < 8) {
												SceneObject.polygonPool
													.writeMedium(-483923896,
													   (packed
														+ ((MouseIdle.count
															<< 2105764371)
														   + 8388608)));
												MouseIdle.count = 0;
												if (flowFlag) {
													SceneObject
														.polygonPool
														.writeInt(-1073741824
															   - -(MouseIdle.count
																   << 1939056659)
															   + packed,
														   check + 852610674);
													MouseIdle.count = 0;
												}
											} else {
												// Runs of 8 to 2047 repeats use a 32-bit value:
												// -1073741824 sets the top two bits, and the count
												// shifted by 19 fits in bits 19-29 above the
												// position.
												SceneObject.polygonPool.writeInt(-1073741824
																				  - -(MouseIdle.count
																					  << 1939056659) + packed,
																			  check + 852610674);
												MouseIdle.count = 0;
											}
										}
										// index advances for every sample, whether sent or folded
										// into the repeat count, so sent counts the samples
										// processed.
										index++;
									}
									SceneObject.polygonPool.writeSizeByte((byte) 21,
												  (SceneObject.polygonPool
													   .position) - start);
									// If every buffered sample was processed, the buffer empties.
									// Otherwise the tail from index sent onward moves to the front
									// and count drops by sent.
									if (~sent <= ~(FireRenderer.mouseRecorder.count)) {
										FireRenderer.mouseRecorder.count = 0;
										if (!flowFlag)
											break recording;
									}
									FireRenderer.mouseRecorder.count
										-= sent;
									int shift = 0;
									boolean skipShiftCheck = flowFlag;
									while (skipShiftCheck
											|| ~shift > ~(FireRenderer.mouseRecorder
														   .count)) {
										skipShiftCheck = false;
										FireRenderer.mouseRecorder.xs[shift]
											= (FireRenderer.mouseRecorder
												   .xs[(sent
													   + shift)]);
										FireRenderer.mouseRecorder.ys[shift]
											= (FireRenderer.mouseRecorder
												   .ys[(shift
													   -
													   -sent)]);
										shift++;
									}
									if (flowFlag)
										FireRenderer.mouseRecorder.count = 0;
								}
							} else
								FireRenderer.mouseRecorder.count = 0;
						}
					}
					// ~clickButton != -1 is clickButton != 0. The click value carries the time
					// since the previous click divided by 50 and capped at 4095, the clamped
					// position, and a bit set when clickButton is 2.
					if (~Config.clickButton != -1) {
						SoundPlayer.clickCount++;
						long elapsed
							= ((ClickState.time
								- (Model.lastTime))
							   / 50L);
						Model.lastTime = ClickState.time;
						elapsed = ~elapsed < -4096L ? 4095L : elapsed;
						int clickX = InputState.rowCount;
						clickX = clickX < 0 ? 0 : clickX;
						clickX = clickX > 764 ? 764 : clickX;
						int clickY = ReferenceBinder.lastClickY;
						boolean rightClick = false;
						if (~Config.clickButton == -3)
							rightClick = true;
						clickY = clickY < 0 ? 0 : clickY;
						clickY = ~clickY < -503 ? 502 : clickY;
						int delay = (int) elapsed;
						SceneObject.polygonPool.writeOpcode(192,
									  check + 1990508026);
						// The shift counts reduce to 20 and 19: delay in bits 20-31, the
						// clickButton-2 bit in bit 19, and y * 765 + x below. Example: delay 3
						// with a non-right click at x 100, y 10 gives 3 * 1048576 + 7750 =
						// 3153478.
						SceneObject.polygonPool
							.writeShortNeg((byte) -75,
							   (((delay
								  << -1573478540)
								 - -(clickY * 765
									 - -clickX))
								+ (((rightClick ? 1 : 0)
									<< 769924531))));
					}
					// Any of KeyState.pressed slots 96 to 99 marks the camera as moved.
					if (KeyState.pressed[96] || KeyState.pressed[97]
						|| KeyState.pressed[98] || KeyState.pressed[99])
						CameraState.moved = true;
					if (GameUi.stateFlag2 > 0)
						GameUi.stateFlag2--;
					// A camera packet with pitch and horizontal angle goes out at most once per 20
					// ticks. stateFlag2 is reset to 20 when the packet is sent and counts down
					// each tick, while a move made in between stays pending in CameraState.moved.
					if (CameraState.moved && ~GameUi.stateFlag2 >= -1) {
						ScriptValueEvaluator.cameraPacketCount++;
						CameraState.moved = false;
						GameUi.stateFlag2 = 20;
						SceneObject.polygonPool.writeOpcode(183,
									  2976);
						SceneObject.polygonPool
							.writeShort(CameraPitch.pitch, (byte) 51);
						SceneObject.polygonPool
							.writeShortLe(MixerState.horizontalAngle, -1371695448);
					}
					// GameUi.needsRedraw holds the focus state last reported, so opcode 32 is sent
					// only when WindowState.focused changes: 1 on gaining focus, 0 on losing it.
					if (WindowState.focused && !GameUi.needsRedraw) {
						GameUi.needsRedraw = true;
						BitMath.focusPacketCount++;
						SceneObject.polygonPool.writeOpcode(32,
									  2976);
						SceneObject.polygonPool
							.writeByte((byte) 111, 1);
					}
					if ((WindowState.focused ? 0 : 1)
						== 1 && GameUi.needsRedraw) {
						GameUi.needsRedraw = false;
						SceneObject.polygonPool.writeOpcode(32,
									  2976);
						SceneObject.polygonPool
							.writeByte((byte) 111, 0);
						BitMath.focusPacketCount++;
					}
					SoundEnvelope.syncSelection(check ^ 0x76a4b231);
					// The state is tested again after SoundEnvelope.syncSelection.
					if (~GameState.state == -31) {
						EntityQueue.processQueue(30797);
						SoundEngine
							.updateSounds(125);
						BufferBase.defaultCount++;
						// Once BufferBase.defaultCount, raised each tick here, exceeds 750, the
						// tick ends through connectionLost and the rest is skipped.
						if (BufferBase.defaultCount > 750)
							ModelType.connectionLost(122);
						else {
							ModelLoader3.flushPending((byte) -102);
							Dispatcher.releaseEntries(check + 1990505144);
							ScanlineBuffers.refresh(0);
							if (ClickState.target != null)
								Minimap.updateZoom((byte) -124);
							if (ClickState.target != null)
								MapState.load();
							PendingTask.ticks++;
							// While updateCount is set, mode rises by 20 per tick, so updateCount
							// clears 20 ticks after mode was 0, when mode reaches 400. A route
							// found further down restarts this with mode 0.
							if (SceneObject.updateCount != 0) {
								ModelLoader3.mode
									+= 20;
								if (~ModelLoader3.mode <= -401)
									SceneObject.updateCount
										= 0;
							}
							// A highlighted widget is marked on the tick flashTicks reaches 15 and
							// is then cleared.
							if (HighlightState.widget != null) {
								SlotCache.flashTicks++;
								if (~SlotCache.flashTicks <= -16) {
									GameUtil.markSceneEntry
										((byte) 29,
										 HighlightState.widget);
									HighlightState.widget
										= null;
								}
							}
							// A pending drag is marked every tick. Moving the mouse more than 5
							// pixels in either axis from (EntityState.tickCounter3,
							// SlotCache.dragStartY) sets SceneHelper.initialised.
							if (ModelLoader3
									.pendingRequest != null) {
								GameUtil.markSceneEntry
									((byte) 29,
									 ModelLoader3.pendingRequest);
								IdLookup.dragTicks++;
								if ((5
									 + EntityState.tickCounter3
									 < StringConcat.mouseX)
									|| (StringConcat.mouseX
										< (EntityState
											   .tickCounter3)
										- 5)
									|| (RegionOffsetX.mouseY
										> SlotCache.dragStartY - -5)
									|| (~(SlotCache.dragStartY - 5)
											< ~RegionOffsetX.mouseY))
									SceneHelper.initialised
										= true;
								// The rest runs only while SoundEngine.mode is 0. It resolves the
								// drag, then clears clickButton and pendingRequest and sets
								// flashTicks to 10.
								if (~SoundEngine.mode == -1) {
									drag: {
										// A drag that is under 5 ticks old or has not moved far is
										// handled as a click. With A && B || C precedence, the
										// last menu option runs when either menuMode is not 1 and
										// that option is not a target entry, or there are at most
										// 2 options; otherwise the menu opens. With no options,
										// nothing runs.
										if (!SceneHelper.initialised
											|| IdLookup.dragTicks < 5) {
											if (TileRenderer2.menuMode != 1
												&& !SceneTile
														.isTargetEntry((byte) 113,
																	   -1 + Config.menuOptionCount)
												|| ~Config.menuOptionCount >= -3) {
												if (Config.menuOptionCount <= 0)
													break drag;
												ActionDispatcher
													.executeAction((byte) -82,
																   Config.menuOptionCount - 1);
												if (!flowFlag)
													break drag;
											}
											Registry
												.openMenu(false);
											if (!flowFlag)
												break drag;
										}
										// A real drag changes items only when it targets the
										// widget held in SceneHelper.mapHandle and the source and
										// target slots differ.
										if (ModelLoader3
												.pendingRequest
											== (SceneHelper
													.mapHandle)
											&& (SoundPlayer.dragSourceSlot
												!= GameState.dragTargetSlot)) {
											LocArchive.swapPacketCount++;
											boolean insert
												= false;
											Actor w
												= ModelLoader3
													  .pendingRequest;
											// Insert mode needs Settings.insertMode 1, contentType
											// 206 and an item id above 0 in the target slot;
											// otherwise the two slots are swapped.
											if (Settings.insertMode == 1
												&& ~w.contentType == -207)
												insert = true;
											if (w.itemIds[GameState.dragTargetSlot] <= 0)
												insert
													= false;
											swap: {
												// When BufferBase.testBit on getFlags(w, 51) returns
												// true, the item moves into the target slot and
												// overwrites it, and the source becomes empty (id
												// -1, amount 0).
												if (BufferBase.testBit(WidgetFlags
																   .getFlags(w,
																	  51),
														   -128)) {
													int from
														= (SoundPlayer
															   .dragSourceSlot);
													int to
														= GameState.dragTargetSlot;
													w.itemIds[to]
														= (w.itemIds
															   [from]);
													w.itemAmounts[to]
														= (w.itemAmounts
															   [from]);
													w.itemIds[from]
														= -1;
													w.itemAmounts[from]
														= 0;
													if (!flowFlag)
														break swap;
												}
												// Insert moves the item one slot per swap. Example:
												// source 2 and target 5 swap 3/2, 4/3 and 5/4, so
												// the item lands at 5 and the former slots 3-5 each
												// move down one index.
												if (insert) {
													// Shift the item one slot at a time towards the target
													int target = GameState.dragTargetSlot;
													int slot
														= (SoundPlayer
															   .dragSourceSlot);
													boolean skipSwapCheck = flowFlag;
													while (skipSwapCheck
														   || slot != target) {
														skipSwapCheck = false;
														if (target >= slot) {
															if (slot >= target)
																continue;
															w.swapItems(108,
																slot
																	- -1,
																slot);
															slot++;
															if (!flowFlag)
																continue;
														}
														w.swapItems(check + 1990505087,
															(-1 + slot),
															slot);
														slot--;
													}
													if (!flowFlag)
														break swap;
												}
												w.swapItems(12, GameState.dragTargetSlot,
															SoundPlayer.dragSourceSlot);
											}
											// Opcode 178 reports the source slot, widget id,
											// insert flag and target slot, in that order.
											SceneObject.polygonPool
												.writeOpcode(178, 2976);
											SceneObject.polygonPool
												.writeShort(SoundPlayer
													   .dragSourceSlot,
												   (byte) 51);
											SceneObject.polygonPool
												.writeShortLeA(ModelLoader3
													   .pendingRequest
													   .id,
												   (byte) 66);
											SceneObject.polygonPool
												.writeByte((byte) 109,
												   insert ? 1 : 0);
											SceneObject.polygonPool
												.writeShortLe(GameState.dragTargetSlot,
												   -1371695448);
										}
									}
									Config.clickButton = 0;
									ModelLoader3.pendingRequest
										= null;
									SlotCache.flashTicks = 10;
								}
							}
							PathWalker.queuedKeys = 0;
							JusticePrompt.flagged = false;
							if (check != -1990505050)
								drawFilledCircle(-112, 7, -103, -128, -62, 62);
							Model3.targetWidget = null;
							CollisionMap.ready = false;
							// The hovered and tooltip widgets are saved and cleared so widget
							// processing can set them afresh. Afterwards, when a value has
							// changed, both the old and the new widget are marked.
							Actor hovered = HoverState.widget;
							HoverState.widget = null;
							Actor tooltip
								= ResourceLoader2.tooltipWidget;
							ResourceLoader2.tooltipWidget = null;
							// Queue up to 128 pending key events
							boolean skipKeyCheck = flowFlag;
							// pollKey runs before the 128 bound is tested. Each pass stores
							// KeyInput.keyCode and Model3Keys.lastChar at the same index.
							while (skipKeyCheck
								   || (ModelColors.pollKey(check ^ 0x895b2c10))
									  && (~(PathWalker.queuedKeys) > -129)) {
								skipKeyCheck = false;
								LoginScreen.keyCodes[PathWalker.queuedKeys]
									= (KeyInput
										   .keyCode);
								TileData.keyChars[PathWalker.queuedKeys]
									= (Model3Keys.lastChar);
								PathWalker.queuedKeys++;
							}
							ClickState.target = null;
							// ~RootInterface.id != 0 means id != -1; only then is the root widget
							// tree processed.
							if (~RootInterface.id != 0)
								WidgetProcessor
									.process((ModelLoader3.reserve),
									   (RootInterface.id),
									   0, check ^ 0x895b4dc2, 0,
									   0, 0,
									   (WidgetRoot.layer));
							SceneState.cycle++;
							// Three event queues are drained in turn. An event whose widget has
							// childIndex 0 or more is dropped when its parent from getLocDef is
							// missing, has no children, has too few children, or no longer holds
							// this widget at that index; any other event goes to sendPacketFor.
							while (true) {
								LoginScreen event
									= ((LoginScreen)
										   (PathSegment.events.removeFirst(116)));
								if (event == null)
									break;
								Actor w = event.widgetRef;
								if (~w.childIndex <= -1) {
									Actor parent
										= (Scene2.getLocDef
											   (w.parentId,
												(byte) 111));
									if (parent == null
										|| parent.children == null
										|| (w.childIndex
											>= (parent.children
													.length))
										|| (w != parent.children[w.childIndex]) && !flowFlag)
										continue;
								}
								GameUtil.sendPacketFor(event,
													   (byte) -118);
								if (flowFlag)
									break;
							}
							// The second queue is drained with the same stale-child check.
							while (true) {
								LoginScreen event
									= ((LoginScreen)
										   (ScriptValueEvaluator.events.removeFirst
													(check ^ 0x76a4b20b)));
								if (event == null)
									break;
								Actor w = event.widgetRef;
								if (~w.childIndex <= -1) {
									Actor parent
										= (Scene2.getLocDef
											   (w.parentId,
												(byte) 111));
									if (parent == null
										|| parent.children == null
										|| (~(w.childIndex)
											<= ~(parent.children
													 .length))
										|| (parent.children[w.childIndex]
											!= w) && !flowFlag)
										continue;
								}
								GameUtil.sendPacketFor(event,
													   (byte) -126);
								if (flowFlag)
									break;
							}
							// The third queue is drained with the same stale-child check.
							while (true) {
								LoginScreen event
									= ((LoginScreen)
										   (DecodeUtil.bufferPool.removeFirst(-75)));
								if (event == null)
									break;
								Actor w = event.widgetRef;
								if (~w.childIndex <= -1) {
									Actor parent
										= (Scene2.getLocDef
											   (w.parentId,
												(byte) 111));
									if (parent == null
										|| parent.children == null
										|| ((parent.children
												 .length)
											<= w.childIndex)
										|| (parent
												.children[w.childIndex])
											   != w && !flowFlag)
										continue;
								}
								GameUtil.sendPacketFor(event,
													   (byte) -101);
								if (flowFlag)
									break;
							}
							// awaitingTarget is cleared when ClickState.target, nulled above, is
							// still null after widget processing.
							if (FloorArchive.awaitingTarget
								&& ClickState.target == null)
								FloorArchive.awaitingTarget = false;
							if (TerrainSmoother.cachedModel != null)
								GameException
									.processPending((byte) 29);
							// ~walkTarget != 0 is walkTarget != -1. A route is searched from the
							// local player's first path point; on success the 20-tick updateCount
							// timer restarts and crossX/crossY take the last click position.
							// walkTarget is reset to -1 whether or not a route was found.
							if (~Scene.walkTarget != 0) {
								int walkTarget = Scene.walkTarget;
								if (LruCache.findRoute(0,
											  (SceneState.pathMode),
											  0, walkTarget,
											  true,
											  false, 0, 0,
											  ((Archive.localPlayer
												).pathX[0]),
											  0,
											  ((Archive.localPlayer
												).pathY[0]),
											  0)) {
									SceneObject.updateCount = 1;
									SoundPlayer.crossY = ReferenceBinder.lastClickY;
									ModelLoader3.mode = 0;
									TaskRunner.crossX
										= InputState.rowCount;
								}
								Scene.walkTarget = -1;
							}
							TextureCache.update(false);
							if (hovered != HoverState.widget) {
								if (hovered != null)
									GameUtil.markSceneEntry((byte) 29,
									  hovered);
								if (HoverState.widget != null)
									GameUtil.markSceneEntry
										((byte) 29,
										 HoverState.widget);
							}
							// These change marks fire only when tooltipTimer already equals
							// tooltipDelay.
							if (((ResourceLoader2.tooltipWidget)
								 != tooltip)
								&& ~(WidgetUpdater.tooltipDelay) == ~Archive.tooltipTimer) {
								if (tooltip != null)
									GameUtil.markSceneEntry((byte) 29,
									  tooltip);
								if (ResourceLoader2.tooltipWidget != null)
									GameUtil.markSceneEntry((byte) 29,
									  ResourceLoader2.tooltipWidget);
							}
							// With a tooltip widget, the timer climbs by one per tick, marks the
							// widget on the tick it reaches tooltipDelay, and then holds. Without
							// one, it falls back towards 0 by one per tick.
							tooltipCheck: {
								if (ResourceLoader2.tooltipWidget != null) {
									if (Archive.tooltipTimer >= WidgetUpdater.tooltipDelay)
										break tooltipCheck;
									Archive.tooltipTimer++;
									if (((WidgetUpdater.tooltipDelay)
										 != Archive.tooltipTimer))
										break tooltipCheck;
									GameUtil
										.markSceneEntry((byte) 29,
														ResourceLoader2.tooltipWidget);
									if (!flowFlag)
										break tooltipCheck;
								}
								if (Archive.tooltipTimer > 0)
									Archive.tooltipTimer--;
							}
							BaseHeights.update(true);
							if (BitReader.active)
								LocType.updateCamera((byte) 111);
							int timer = 0;
							boolean skipTimerCheck = flowFlag;
							// Each of the five DragTracker.timers entries gains one per tick.
							while (skipTimerCheck || timer < 5) {
								skipTimerCheck = false;
								DragTracker.timers[timer]++;
								timer++;
							}
							int mouseIdle
								= (GameException.getPort(-157));
							int keyIdle
								= KeyboardState.idleCycles(true);
							// When both the mouse and keyboard idle counts exceed 4500,
							// logoutTimer is set to 250, IdleTimer.set is called and opcode 35 is
							// queued.
							if (mouseIdle > 4500
								&& ~keyIdle < -4501) {
								RegionLoader.logoutTimer = 250;
								IdleTracker.logoutPacketCount++;
								IdleTimer.set(check + 923841154, 4000);
								SceneObject.polygonPool.writeOpcode(35,
											  2976);
							}
							MathUtil.ticksSinceFlush++;
							SoundEngine.offset++;
							ScriptValueEvaluator.driftTimer++;
							// Every 501 ticks a random roll from 0 to 7 decides, by bits 0, 1 and
							// 2, which of driftX, driftY and driftYaw add their current step.
							if (SoundEngine.offset > 500) {
								SoundEngine.offset = 0;
								int roll
									= (int) (Math.random()
											 * 8.0);
								if (~((roll & 0x1)) == -2)
									SceneTile.driftX
										+= (MapTileRenderer
												.driftXStep);
								if ((((roll & 0x2))
									 == 2))
									CameraUpdater.driftY
										+= (ScanlineBuffers
												.driftYStep);
								if (~((roll & 0x4)) == -5)
									ModelHolder.driftYaw
										+= CameraDrift.driftYawStep;
							}
							// A separate 501-tick timer uses bits 1 and 0 of its own roll for
							// driftZoom and driftAngle.
							if (ScriptValueEvaluator.driftTimer > 500) {
								ScriptValueEvaluator.driftTimer = 0;
								int roll
									= (int) (8.0
											 * Math.random());
								if ((((roll & 0x2))
									 == 2))
									ModelCache.driftZoom
										+= (Settings
												.driftZoomStep);
								if (~((roll & 0x1)) == -2)
									MinimapState.driftAngle
										+= (ResourceLoader2.driftAngleStep);
							}
							// Steps reverse only after a value has passed its bound, so values can
							// overshoot by one step: driftY turns below -55 or above 55, driftX at
							// -50/50, driftAngle at -60/60, driftYaw at -40/40 and driftZoom at
							// -20/10. Example: driftX 50 + 2 = 52 sets its step to -2.
							if (~CameraUpdater.driftY > 54)
								ScanlineBuffers.driftYStep = 2;
							if (~CameraUpdater.driftY < -56)
								ScanlineBuffers.driftYStep = -2;
							if (~SceneTile.driftX > 49)
								MapTileRenderer.driftXStep = 2;
							if (SceneTile.driftX > 50)
								MapTileRenderer.driftXStep = -2;
							if (~MinimapState.driftAngle > 59)
								ResourceLoader2.driftAngleStep = 2;
							if (ModelHolder.driftYaw < -40)
								CameraDrift.driftYawStep = 1;
							if (~ModelCache.driftZoom > 19)
								Settings.driftZoomStep = 1;
							if (~MinimapState.driftAngle < -61)
								ResourceLoader2.driftAngleStep = -2;
							if (ModelCache.driftZoom > 10)
								Settings.driftZoomStep = -1;
							if (ModelHolder.driftYaw > 40)
								CameraDrift.driftYawStep = -1;
							// After more than 50 ticks without a flush, opcode 56 is queued, so
							// the flush below has data to write.
							if (~MathUtil.ticksSinceFlush < -51) {
								BufferBase.lastIndex++;
								SceneObject.polygonPool.writeOpcode(56,
											  2976);
							}
							try {
								if (Scene2.hashTable != null) {
									// ~position < -1 is position > 0. The buffered bytes are
									// written through Scene2.hashTable, then position and
									// ticksSinceFlush reset so the next tick starts with an empty
									// buffer; an IOException ends the tick through connectionLost.
									if (~(SceneObject.polygonPool.position)
										< -1) {
										Scene2.hashTable.write(30000,
																SceneObject.polygonPool.position,
																0, (SceneObject.polygonPool
																		.buffer));
										MathUtil.ticksSinceFlush = 0;
										SceneObject.polygonPool
											.position = 0;
									}
								}
							} catch (IOException ioexception) {
								ModelType.connectionLost(-11);
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "lb.D(" + check + ')');
		}
	}
	/**
	 * Like loaderError, this is built at class load through StringDecoder.encodeString and set to
	 * null by resetCaches.
	 */
	static GameException pendingError
		= StringDecoder.encodeString((byte) 86, "Verbindung abgebrochen)3");
}
