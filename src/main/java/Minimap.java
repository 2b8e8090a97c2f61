/**
 * Produces a two-level texture row by row: getRow shifts each pixel's coordinates by two offset
 * pairs, wraps them into -2048..2048, and stores 4096 when isWithinRadius or isInsideArc accepts
 * its pair, otherwise 0. Both tests read circleRadius, scaleFactor and viewScale, which start at
 * the constructor defaults and, like the offsets, can be replaced through readSettings opcodes.
 * Static helpers ease the map zoom and scroll toward their targets, look up and decode sprites
 * from an archive, format numbers, draw an image region with or without clipping, and clear static
 * fields.
 */
final class Minimap extends Component2 {
	static double zoom;
	static boolean zoomTarget;
	static int angle;
	static GameException channelName;
	static int dotCount;
	static boolean flagSet;
	static GameException opcode19Line1 = StringDecoder.encodeString((byte) 86, "");
	static int pulseCount;
	static int sizeX = 104;
	static GameException statusText;
	static int zoneX;

	static int initCount;
	static int decodeCount;
	private int circleRadius;
	static NodeRing spriteCache = new NodeRing(32);
	static int resetCount;

	/**
	 * True only when -limit < x + y < limit, where limit comes from the sine table at an angle
	 * proportional to y - x; every shift here is by 12, since Java keeps only the low five bits of
	 * a shift count. A zero circleRadius or scaleFactor divides by zero, and the
	 * ArithmeticException is wrapped like any other runtime error.
	 */
	private final boolean isWithinRadius(int i, int x, int y) {
		try {
			int angle = circleRadius * (y - x) >> 1171476780;
			radiusTestCount++;
			// Callers passing i below 86 also clear radiusFlag; getRow passes 114.
			if (i < 86) radiusFlag = false;
			int scaled = (((TrigTables.sine[255 & angle * 255
					>> -1857553140]
									 << -552602772) / circleRadius
							<< 1573179404) / scaleFactor);
			int limit = scaled * viewScale >> -848052116;
			if (~limit < ~(x - -y)
					&& (~(x + y) < ~-limit))
				return true;
			return false;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dg.G(" + i + ',' + x + ',' + y + ')');
		}
	}

	final void load(int i) {
		try {
			TrigTables.reset(2);
			// Any i other than -21746 also sets scaleFactor to -46, after the trig tables are
			// reset.
			if (i != -21746) scaleFactor = -46;
			resetCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dg.R(" + i + ')');
		}
	}

	final int[] getRow(int i, int y) {
		boolean debugFlag = client.debugFlag;
		try {
			// A non-zero i runs one fixed test first, which adds to radiusTestCount and, since 24
			// is below 86, clears radiusFlag.
			if (i != 0) isWithinRadius(24, 115, 66);
			calcCount++;
			int[] row = rowCache.getRow(y, (byte) -116);
			if (rowCache.dirty) {
				int rowCoord = TextureDims.rowCoords[y] - 2048;
				int x = 0;
				boolean bool;
				if (debugFlag) bool = false;
				else bool = true;
				// the flag only decides whether the bounds check runs before the first pass
				for (; ; bool = true) {
					if (bool && TextureDims.width <= x) break;
					bool = false;
					int column = TextureDims.columnCoords[x] - 2048;
					// The ~ tests below mean below -2048 and above 2048; with the default offsetX
					// of 2048, column 1000 gives 3048, which wraps to -1048.
					int firstX = column + offsetX;
					int firstY = rowCoord + offsetY;
					// coordinates wrap into the range -2048..2048
					if (~firstX > 2047) firstX += 4096;
					int secondX = column + viewOffsetX;
					if (secondX < -2048) secondX += 4096;
					if (~firstX < -2049) firstX -= 4096;
					if (~firstY > 2047) firstY += 4096;
					firstY = firstY > 2048 ? firstY - 4096 : firstY;
					if (~secondX < -2049) secondX -= 4096;
					int secondY = rowCoord + offsetZ;
					if (secondY < -2048) secondY += 4096;
					secondY = secondY > 2048 ? secondY - 4096 : secondY;
					// The first pair uses (offsetX, offsetY) and the second (viewOffsetX,
					// offsetZ); the arguments 114 and 109 keep both tests on their full path.
					if (isWithinRadius(114, firstX, firstY)
							|| isInsideArc(secondX, secondY, 109))
						row[x] = 4096;
					else row[x] = 0;
					x++;
				}
			}
			return row;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dg.E(" + i + ',' + y + ')');
		}
	}

	public static void clearFields(int i) {
		try {
			cityText = null;
			emptyText = null;
			worldText = null;
			nextText = null;
			emptyLabel = null;
			limitText = null;
			pendingRequest = null;
			disabledText = null;
			if (i != 6094) loadSprites(null, null, null, true);
			spriteCache = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dg.C(" + i + ')');
		}
	}

	private int scaleFactor;
	static int formatCount;
	private int viewOffsetX;
	private int offsetX;
	private int viewScale;
	private int offsetY;
	static GameException emptyLabel;

	/**
	 * Eases zoom toward Camera.targetZoom by one thirtieth of the current value per call without
	 * overshooting, so 3.0 heading for 4.0 becomes 3.1; each change calls markDirty(15).
	 */
	static final void updateZoom(byte i) {
		try {
			if (Camera.targetZoom > Minimap.zoom) {
				Minimap.zoom += (Minimap.zoom / 30.0);
				if (Minimap.zoom > Camera.targetZoom)
					Minimap.zoom = Camera.targetZoom;
				EntityState.markDirty(15);
			} else if (Camera.targetZoom < Minimap.zoom) {
				Minimap.zoom -= (Minimap.zoom / 30.0);
				if (Minimap.zoom < Camera.targetZoom)
					Minimap.zoom = Camera.targetZoom;
				EntityState.markDirty(15);
			}
			// An i of -97 or above also drops spriteCache.
			if (i >= -97) spriteCache = null;
			zoomUpdateCount++;
			// A target of -1 on either axis means no scroll is pending.
			if (~MapView.targetX != 0 && MapTarget.targetY != -1) {
				int dx = MapView.targetX - MapScroll.currentX;
				int dy = -MapPosition.currentY + MapTarget.targetY;
				// Each step moves a sixteenth of the remaining gap unless the gap is exactly 2:
				// 160 moves 10 and 2 moves 2, and since >> keeps the sign, -5 moves -1 while 5
				// moves 0.
				if (dx < 2 || dx > 2) dx >>= 4;
				if (~dy > -3 || ~dy < -3) dy >>= 4;
				MapScroll.currentX += dx;
				// The target is cleared once neither axis moves in a step.
				if (~dx == -1 && dy == 0) {
					MapTarget.targetY = -1;
					MapView.targetX = -1;
				}
				MapPosition.currentY += dy;
				EntityState.markDirty(15);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dg.B(" + i + ')');
		}
	}

	/**
	 * Ignored unless check is 1000; opcodes 0 to 6 set offsetX, offsetY, viewOffsetX, offsetZ,
	 * circleRadius, viewScale and scaleFactor in that order, each from one unsigned short, with
	 * opcode 6 setting offsetX instead when client.debugFlag is set; other opcodes read nothing.
	 */
	final void readSettings(BitReader packet, int opcode, int check) {
		try {
			if (check != 1000) return;
			decodeCount++;
			int type = opcode;
			if (~type != -1) {
				if (~type == -2)
					offsetY = packet.readUnsignedShort((byte) -122);
				else if (~type == -3)
					viewOffsetX = (packet
							.readUnsignedShort((byte) -120));
				else if (type == 3)
					offsetZ = packet.readUnsignedShort((byte) -123);
				else if (type == 4)
					circleRadius = (packet
							.readUnsignedShort((byte) -114));
				else if (type == 5)
					viewScale = (packet
							.readUnsignedShort((byte) -127));
				else if (~type == -7) {
					if (!client.debugFlag)
						scaleFactor = packet
								.readUnsignedShort((byte) -114);
					else
						offsetX = packet.readUnsignedShort((byte) -119);
				}
			} else offsetX = packet.readUnsignedShort((byte) -119);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dg.A("
																	 + (packet != null
				? "{...}"
							 : "null")
																	 + ',' + opcode + ',' + check
																	 + ')');
		}
	}

	/**
	 * Both lookups run before bool is checked, so a false bool still resolves the group and file
	 * ids but returns null.
	 */
	static final Region[] loadSprites(GameException groupName, Archive archive,
			GameException fileName, boolean bool) {
		try {
			int groupId = archive.readIndex(85, groupName);
			initCount++;
			int fileId = archive.readSlot(fileName, -81, groupId);
			if (!bool) return null;
			return MapView.decodeSprites(archive, fileId, groupId, 0);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dg.J(" + (groupName != null ? "{...}" : "null")
							+ ','
							+ (archive != null ? "{...}" : "null")
							+ ','
							+ (fileName != null ? "{...}" : "null")
							+ ',' + bool + ')');
		}
	}

	static final GameException formatNumber(byte b, int value, boolean bool) {
		try {
			formatCount++;
			if (b > 0) loadSprites(null, null, null, true);
			return IntFormatter.toText(bool, 10, -23328, value);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dg.H(" + b + ',' + value + ',' + bool + ')');
		}
	}

	/**
	 * Mirrors isWithinRadius with the roles swapped: the angle follows x + y, and the result is
	 * true only when -limit < y - x < limit; an i of 98 or less returns true before the band test.
	 */
	private boolean isInsideArc(int x, int y, int i) {
		try {
			int angle = circleRadius * (y + x) >> 782410316;
			arcTestCount++;
			int scaled
					= (TrigTables.sine[(angle * 255
					& 0xffd57) >> 826162092]
									 << -226652084)
									/ circleRadius;
			if (i <= 98) return true;
			int ratio = ((scaled << 577730988) / scaleFactor);
			int limit = ratio * viewScale >> 1529915724;
			if (limit > -x + y
					&& ~-limit > ~(y - x))
				return true;
			return false;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dg.F(" + x + ',' + y + ',' + i + ')');
		}
	}

	static GameException emptyText;
	private int offsetZ;
	static GameException nextText = StringDecoder.encodeString((byte) 86, "Weiter");
	static int eventCount;
	static boolean radiusFlag;
	static boolean redrawPending = false;
	static GameException limitText = StringDecoder.encodeString((byte) 86, "Zu viele Anmelde)2Versuche von Ihrer Adresse");
	private static GameException disabledText = (StringDecoder.encodeString((byte) 86, "Please use a different world)3"));
	static int lastState;
	/**
	 * disabledText is initialized just above, so cityText and, in the block below, emptyText refer
	 * to the same decoded text.
	 */
	static GameException cityText = disabledText;

	static {
		emptyText = disabledText;
	}

	static int arcTestCount;
	static int zoomUpdateCount;
	static GameException worldText;
	static int calcCount;
	static int pollCount;
	static int radiusTestCount;
	static int skipCount;
	static int lastIndex;
	static int stateCount;
	static RequestHandle pendingRequest;

	/**
	 * The defaults put the first offset pair at (2048, 0) and the second at (0, 2048), with
	 * viewScale 4096 and circleRadius 12288.
	 */
	public Minimap() {
		super(0, true);
		scaleFactor = 8192;
		circleRadius = 12288;
		viewScale = 4096;
		offsetY = 0;
		offsetX = 2048;
		offsetZ = 2048;
		viewOffsetX = 0;
	}

	static int clickCount = 0;

	static final void drawImageRegion(int source,
			int left, int offset, int right,
			int target, int flags, int top, int bottom) {
		try {
			// regions outside the clip bounds take the clipping path
			if (~left > ~Rasterizer.clipLeft || (right > Rasterizer.clipRight)
					|| ~top > ~Rasterizer.clipTop
					|| bottom > Rasterizer.clipBottom) {
				// With flags 2048 the clipping call gets 2048 ^ 0x801 = 1; any other flags value
				// also sets stateCount to 9 afterward.
				TileRenderer.drawRegion(target, right, flags ^ 0x801, left,
									bottom, offset, source, top);
				if (client.debugFlag)
					FireRenderer.drawSpans(top, target, offset, source, left,
										(byte) 88, right, bottom);
			} else
				FireRenderer.drawSpans(top, target, offset, source, left,
									(byte) 88, right, bottom);
			eventCount++;
			if (flags != 2048) stateCount = 9;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dg.I(" + source + ',' + left + ',' + offset + ','
							+ right + ',' + target + ',' + flags + ','
							+ top + ',' + bottom + ')');
		}
	}

	static int selectedIndex = -1;
}
