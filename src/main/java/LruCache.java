/**
 * Keeps PacketHandler nodes keyed by long in a NodeRing table, and also in a NodeQueue that tracks
 * use. When no slot is free, the node popped from the queue is evicted. freeSlots counts the room
 * left and has to move with every put, removal and clear. A hit pushes its node onto the queue
 * again, which is where evictions pop from. The class also holds static helpers: a minimap sprite
 * placer that rotates an offset by the camera yaw and clips it to a circle, and a route dispatcher
 * that picks a path finder from the local player's mode.
 */
final class LruCache {
	private static GameException typeLabel = StringDecoder.encodeString((byte) 86, "Type");

	private PacketHandler lastNode = new PacketHandler();
	static int clearCount;
	static int packet241Count;
	static int packet20Count;
	static int pollCount;
	static int eventCount;
	static int flushCount;
	static GameException labelG;
	static int removeCount;
	static int addCount;
	static GameException fallbackLabel;
	static int keyCount;
	static GameException labelL;
	static GameException typeAlias = typeLabel;
	static int drawCount;
	static GameException labelO;
	static int pendingCount;
	static ResourcePool sharedPool;
	private static GameException errorLabel;
	static int readCount;
	private NodeQueue nodeList;
	/**
	 * Maximum node count. clear restores freeSlots to this value.
	 */
	private int capacity;
	private NodeRing nodeTable;
	static int lookupCount;
	/**
	 * Slots left before put has to evict. It starts at capacity, each stored put lowers it, and
	 * removeNode raises it.
	 */
	private int freeSlots;

	final PacketHandler get(int dummy, long key) {
		try {
			lookupCount++;
			PacketHandler node = (PacketHandler) this.nodeTable.get((byte) 114, key);
			// The division throws ArithmeticException, which is wrapped, when (66 - dummy) / 50 is
			// zero, so dummy must lie outside 17 to 115.
			int check = 78 % ((66 - dummy) / 50);
			if (node != null) {
				// Only hits are pushed again; a miss returns null and leaves the queue order
				// unchanged.
				this.nodeList.pushNode(node, (byte) 65);
			}
			return node;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.E(").append(dummy).append(',').append(key).append(')')
					.toString());
		}
	}

	final static void drawSprite(Actor actor, int y, int centerX, int dummy, int centerY, Sprite sprite,
			int xOffset) {
		try {
			drawCount++;
			if (sprite == null) {
				return;
			}
			// + binds tighter than &, so yaw plus the minimap angle is wrapped to 0..2047 and used
			// as the index into the sin and cos tables.
			int cameraRotationZ = 0x7ff & CameraAngles.yaw + Minimap.angle;
			int clipRadius = 10 + Math.max(actor.width / 2, actor.height / 2);
			// Points outside a circle of radius 10 plus half the actor's larger side are not
			// drawn: a 150x150 actor gives radius 85, so offset (60,60) draws, because 7200 <=
			// 7225.
			if ((centerY * centerY) + (centerX * centerX) > (clipRadius * clipRadius)) {
				return;
			}
			int rotatedX = SoftwareRasterizer.sinTable[cameraRotationZ];
			// releaseStatics(26) clears the static labels and pool. The drawSprite call it makes
			// gets a null sprite and returns at once.
			if (dummy != 90) {
				releaseStatics(26);
			}
			int rotatedZ = SoftwareRasterizer.cosTable[cameraRotationZ];
			// The rotation terms are scaled by 256/(256+zoom) with integer division: a zoom of 0
			// keeps them, and a zoom of 256 halves them.
			int scaledX = rotatedX * 256 / (256 + ZoomState.minimapZoom);
			int scaledZ = 256 * rotatedZ / (ZoomState.minimapZoom - -256);
			// A shift count of -825001488 is a shift by 16, because Java uses only the low five
			// bits. The rotated offset is added to the actor's centre, and half the sprite's full
			// width is subtracted to centre it.
			int screenX = xOffset + actor.width / 2 + (centerY * scaledZ + scaledX * centerX >> -825001488)
					+ (-(sprite.fullWidth / 2));
			// The vertical term uses the same 16-bit shift and is subtracted from the actor's
			// centre. drawMasked then limits drawing to the actor's mask rows.
			int screenY = -(sprite.fullHeight / 2) + y - -(actor.height / 2)
					+ (-(scaledZ * centerX + -(scaledX * centerY) >> -730899472));
			((Shapes) sprite).drawMasked(screenX, screenY, actor.maskOffsets, actor.maskLengths);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bb.F(").append(actor != null ? "{...}" : "null").append(',')
							.append(y).append(',').append(centerX).append(',').append(dummy)
							.append(',').append(centerY).append(',')
							.append(sprite != null ? "{...}" : "null").append(',').append(xOffset)
							.append(')').toString());
		}
	}

	public static void releaseStatics(int dummy) {
		try {
			// drawSprite is called with a null sprite, so it returns before touching the null
			// actor.
			if (dummy >= -48) {
				drawSprite(null, 5, 14, -11, -5, null, -25);
			}
			labelO = null;
			typeAlias = null;
			labelL = null;
			typeLabel = null;
			labelG = null;
			sharedPool = null;
			errorLabel = null;
			fallbackLabel = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.I(").append(dummy).append(')').toString());
		}
	}

	final Decoder next(int offset) {
		try {
			if (offset != -1) {
				this.capacity = -120;
			}
			pollCount++;
			return this.nodeTable.next(true);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.H(").append(offset).append(')').toString());
		}
	}

	final static boolean findRoute(int x0, int targetZ, int y0, int reserved, boolean needComplexPath,
			boolean fromClient, int dummy, int maxIterations, int targetX, int targetY, int startZ,
			int startX) {
		try {
			addCount++;
			if (fromClient) {
				releaseStatics(95);
			}
			// Mode 2 uses the exact finder, any mode above 2 the wide finder (which is also passed
			// the mode), and any lower mode the small finder.
			if (Archive.localPlayer.mode == 2) {
				return ExactPathFinder.findPathExact(maxIterations, targetZ, startZ, targetX, dummy,
						needComplexPath, 83, targetY, reserved, startX, y0, x0);
			}
			return (Archive.localPlayer.mode > 2)
					? (WidePathFinder.findPathWide(y0, dummy, -29517, startZ, targetX, Archive.localPlayer.mode,
							x0, targetZ, reserved, targetY, startX, needComplexPath, maxIterations))
					: (ViewState.findPathSmall(dummy, reserved, startZ, y0, needComplexPath, targetX, startX,
							maxIterations, false, targetY, x0, targetZ));
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bb.A(").append(x0).append(',').append(targetZ).append(',')
							.append(y0).append(',').append(reserved).append(',')
							.append(needComplexPath).append(',').append(fromClient).append(',')
							.append(dummy).append(',').append(maxIterations).append(',')
							.append(targetX).append(',').append(targetY).append(',').append(startZ)
							.append(',').append(startX).append(')').toString());
		}
	}

	final void put(long key, PacketHandler node, boolean append) {
		try {
			// When append is false, nothing is stored and freeSlots is left untouched.
			if (!append) {
				return;
			}
			// With no free slot, the node popped from nodeList is unlinked before the new node
			// goes in, which keeps the count at capacity; otherwise one free slot is used up.
			if (this.freeSlots == 0) {
				PacketHandler tail = this.nodeList.popNode(-91);
				tail.unlink(0);
				tail.unlinkSecondary(!append);
				// If the popped node is lastNode, a second node is popped and unlinked as well.
				if (this.lastNode == tail) {
					PacketHandler tail2 = this.nodeList.popNode(-91);
					tail2.unlink(0);
					tail2.unlinkSecondary(false);
					if (client.flowFlag) {
						this.freeSlots--;
					}
				}
			} else {
				this.freeSlots--;
			}
			keyCount++;
			// The node goes into both the key table and the use queue, so get and eviction both
			// see it.
			this.nodeTable.put(node, (byte) -14, key);
			this.nodeList.pushNode(node, (byte) 93);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.D(").append(key).append(',')
					.append(node != null ? "{...}" : "null").append(',').append(append).append(')')
					.toString());
		}
	}

	final void clear(int mode) {
		boolean flowFlag = client.flowFlag;
		try {
			do {
				// When client.flowFlag is false, this pops and unlinks until popNode returns null,
				// and only then restores freeSlots to capacity.
				PacketHandler head = this.nodeList.popNode(-127);
				if (head == null) {
					break;
				}
				head.unlink(0);
				head.unlinkSecondary(false);
			} while (!flowFlag);

			if (mode != 0) {
				this.lastNode = null;
			}

			flushCount++;
			this.freeSlots = this.capacity;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.C(").append(mode).append(')').toString());
		}
	}

	final Decoder first(int offset) {
		try {
			if (offset < 97) {
				labelL = null;
			}
			pendingCount++;
			return this.nodeTable.first((byte) -25);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.B(").append(offset).append(')').toString());
		}
	}

	final void removeNode(long key, int dummy) {
		try {
			readCount++;
			if (!(dummy == 2047)) {
				next(-106);
			}

			PacketHandler node = (PacketHandler) this.nodeTable.get((byte) 109, key);
			// An unknown key returns here, so freeSlots grows only for a node that was actually
			// held.
			if (node == null) {
				return;
			}
			node.unlink(0);
			node.unlinkSecondary(false);
			this.freeSlots++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.G(").append(key).append(',').append(dummy)
					.append(')').toString());
		}
	}

	LruCache(int dummy) {
		try {
			this.nodeList = new NodeQueue();
			this.freeSlots = this.capacity = dummy;

			// largest power of two whose double still reaches the capacity
			int power = 1;
			// ~a > ~b holds exactly when a < b, so power doubles while twice its value is below
			// the capacity: 260 gives 256, 100 gives 64, and a capacity of 2 or less leaves 1.
			while (~(power + power) > ~dummy) {
				power += power;
			}
			this.nodeTable = new NodeRing(power);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bb.<init>(").append(dummy).append(')').toString());
		}
	}

	static {
		labelL = StringDecoder.encodeString((byte) 86, "(R");
		labelO = StringDecoder.encodeString((byte) 86, "labels)3dat");
		labelG = StringDecoder.encodeString((byte) 86, "Welt");
		errorLabel = StringDecoder.encodeString((byte) 86, "Too many connections from your address)3");
		fallbackLabel = errorLabel;
	}
}
