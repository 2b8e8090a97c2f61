/**
 * Keeps a width by height grid of int bit flags for movement checks, indexed by world coordinates
 * minus originX and originY. One group of methods ORs wall and block bits into cells, another
 * clears the same bits, and the reach tests read them to decide whether a mover of a given size is
 * inside or beside a target with no blocking bit in the way. Wall bits come in pairs on
 * neighbouring cells: 128 on a cell goes with 8 on the cell one lower on the first index, and 2
 * goes with 32 on the cell one higher on the second index. The constructor fills the grid through
 * initBorderFlags before it can be used. Static helpers decode per-tile terrain opcodes into
 * shared tile arrays, copy int arrays, format a long in a radix, scale a tile's effect offsets,
 * and hold message objects that releaseCaches drops. Most methods bump a static counter and
 * rethrow any RuntimeException through GameException.wrapException, with their arguments in the
 * text.
 */
final class CollisionMap {

	final boolean isPathBlocked(int x, int y, int destX, int destY, int size, int targetX, int walkMask, int targetY, byte check) {
		try {
			yCount++;
			// A mover bigger than one cell is treated as a size by size square at (destX,
			// targetX). The result is true if the square overlaps the target rectangle; otherwise
			// canWalkAcross looks for an open cell along an edge the two share.
			if(size > 1) {
				// The overlap test gets the target as [y, y+destY) on the first index and [x,
				// x+targetY) on the second, and the square as [destX, destX+size) by [targetX,
				// targetX+size).
				if(isRouteBlocked((byte) -41, x, destY, targetX, size, destX, size, targetY, y)) return true;
				return canWalkAcross(walkMask, size, targetY, y, targetX, size, 115, destY, destX, x);
			} else if(check != -124) return true;
			else {
				// Reached only when check is -124, since any other value has already returned
				// true. The mover is the single cell (destX, targetX), and the target spans
				// y..endY by x..endX, both ends inclusive. Example: y=10 and destY=2 give endY=11;
				// x=20 and targetY=3 give endX=22.
				int endY = -1 + destY + y;
				int endX = targetY + x - 1;
				// A cell inside the target counts at once, with no flag test.
				if(y <= destX && endY >= destX && targetX >= x && targetX <= endX) return true;
				// Each test below accepts a cell just past one side of the target and within its
				// span, but only if the cell's wall bit for that side and the matching walkMask
				// bit are both clear. Here destX is y-1, so in the example (9, 21) passes when bit
				// 8 is clear in both. ~a == ~b compares a == b, and ~(m) == -1 means m == 0.
				if(~(y - 1) == ~destX && x <= targetX && ~targetX >= ~endX && (8 & flags[destX + -originX][targetX + -originY]) == 0 && ~(8 & walkMask) == -1) return true;
				// One past endY on the first index: cell bit 128 and walkMask bit 2 must both be
				// clear.
				if(destX == 1 + endY && x <= targetX && endX >= targetX && (flags[-originX + destX][-originY + targetX] & 128) == 0 && ~(2 & walkMask) == -1) return true;
				// One before x on the second index: cell bit 2 and walkMask bit 4 must both be
				// clear.
				if(-1 + x == targetX && y <= destX && endY >= destX && (2 & flags[destX + -originX][-originY + targetX]) == 0 && ~(4 & walkMask) == -1) return true;
				// One past endX on the second index: cell bit 32 and walkMask bit 1 must both be
				// clear. ~y >= ~destX reads y <= destX.
				if(targetX == endX + 1 && ~y >= ~destX && ~endY <= ~destX && (flags[-originX + destX][-originY + targetX] & 32) == 0 && ~(1 & walkMask) == -1) return true;
				return false;
			}
		} catch(RuntimeException e) {
			// The wrap text records every argument, and the exception that wrapException returns
			// is thrown, so callers see one wrapped exception per failing call.
			throw GameException.wrapException(e, new StringBuffer("p.C(").append(x).append(',').append(y).append(',').append(destX).append(',').append(destY).append(',').append(size).append(',').append(targetX).append(',').append(walkMask).append(',').append(targetY).append(',').append(check).append(')').toString());
		}
	}

	static final int[] copyArray(int offset, int[] source) {
		try {
			aCount++;
			// offset takes no part in the copy and shows up only in the wrap text. A null source
			// returns null rather than throwing.
			if(source == null) return null;
			int[] copy = new int[source.length];
			// Copies from index 0 over the full length, so the result has the same length and
			// values. An empty source gives a new empty array.
			ArrayUtil.copy(source, 0, copy, 0, source.length);
			return copy;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.S(").append(offset).append(',').append((source != null ? "{...}" : "null")).append(')').toString());
		}
	}

	final void clearBlockFlag(byte check, int x, int y) {
		try {
			qCount++;
			// (43 - check) / 57 is nonzero only for check of -14 or less, or 100 or more. Any
			// other value throws ArithmeticException here, which the catch wraps, and no bit is
			// set.
			int divisor = -108 % ((43 - check) / 57);
			// y is shifted by originX and used as the first index, and x is shifted by originY and
			// used as the second, so callers pass the first-index coordinate in y.
			y -= originX;
			x -= originY;
			// 2097152 is one of the bits in the 0x12c01xx masks that isRouteBlocked tests, so
			// after this the cell no longer passes those checks.
			flags[y][x] = BitMath.orBits(flags[y][x], 2097152);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.E(").append(check).append(',').append(x).append(',').append(y).append(')').toString());
		}
	}

	/**
	 * ORs flagBits, plus 131072 when extra is true, into each cell of a rectangle that spans spanX
	 * cells on the first index from startX and spanY cells on the second from startY. Cells
	 * outside the grid are skipped one by one and raise no error.
	 */
	final void markBlockedRect(boolean extra, int startY, int spanY, int spanX, int flagBits, int startX) {
		boolean controlFlag = client.controlFlag;
		try {
			startY -= originY;
			int bits = flagBits;
			startX -= originX;
			if(extra) bits += 131072;
			wallSpanCount++;
			int x = startX;
			int outer;
			// The loops are two-state machines: outer = 1 means test the bound next and 0 means
			// run the body. With controlFlag false the bound is tested first, so they act as
			// ordinary for loops. With it true, the first column and the first row of each column
			// run before any bound test.
			if(controlFlag) outer = 0;
			else outer = 1;
			while(true) {
				if(outer != 0) {
					// ~a >= ~b reads a <= b, so this returns once x reaches startX + spanX.
					// Example: a shifted startX of 3 with spanX 2 covers x = 3 and 4.
					if(~(spanX + startX) >= ~x) return;
					outer = 0;
				} else {
					if(x >= 0 && x < width) {
						int y = startY;
						int inner;
						if(controlFlag) inner = 0;
						else inner = 1;
						while(true) {
							if(inner != 0) {
								if(y >= startY - -spanY) break;
								inner = 0;
							} else {
								// setFlagAt takes the first index first and the second last, the
								// reverse of addFlagMask.
								if(y >= 0 && height > y) setFlagAt(x, bits, false, y);
								y++;
								inner = 1;
							}
						}
					}
					x++;
					outer = 1;
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.N(").append(extra).append(',').append(startY).append(',').append(spanY).append(',').append(spanX).append(',').append(flagBits).append(',').append(startX).append(')').toString());
		}
	}

	/**
	 * Returns true when two rectangles overlap: [ox, ox+y) against [w, w+y2) on the first index,
	 * and [x, x+dir) against [x2, x2+h) on the second. The comparisons are strict, so rectangles
	 * that only touch at an edge give false. Example: ox=10, y=2 and w=11, y2=2 share [11, 12) on
	 * the first index.
	 */
	private final boolean isRouteBlocked(byte check, int x, int y, int x2, int y2, int w, int h, int dir, int ox) {
		try {
			crossCount++;
			// Any check other than -41 returns false without testing; isPathBlocked passes -41.
			if(check != -41) return false;
			if(w < y + ox && y2 + w > ox) {
				// x - -dir is x + dir.
				if(x - -dir > x2 && x2 - -h > x) return true;
				return false;
			} else return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.M(").append(check).append(',').append(x).append(',').append(y).append(',').append(x2).append(',').append(y2).append(',').append(w).append(',').append(h).append(',').append(dir).append(',').append(ox).append(')').toString());
		}
	}

	/**
	 * Clears, through addFlagMask, exactly the bits that setWallFlags ORs in for the same
	 * direction and rot, on the same cells. Nothing changes unless walls is true, and the corner
	 * bits (1024 and up) are cleared only when corners is also true.
	 */
	final void addWallFlags(boolean walls, boolean corners, int x, int direction, int rot, int y) {
		try {
			nCount++;
			if(!walls) return;

			// addFlagMask takes the second index first, so a call with (y, x) clears flags[x][y].
			y -= originY;
			x -= originX;
			// direction 0 touches the cell and one orthogonal neighbour. Each rot picks the
			// neighbour: for rot 0, 128 is cleared here and 8 on the cell at x-1.
			if(~direction == -1) {
				if(rot == 0) {
					addFlagMask((byte) -71, y, x, 128);
					addFlagMask((byte) -124, y, -1 + x, 8);
				}
				if(~rot == -2) {
					addFlagMask((byte) -97, y, x, 2);
					addFlagMask((byte) -128, 1 + y, x, 32);
				}
				if(rot == 2) {
					addFlagMask((byte) -22, y, x, 8);
					addFlagMask((byte) -109, y, 1 + x, 128);
				}
				if(rot == 3) {
					addFlagMask((byte) -72, y, x, 32);
					addFlagMask((byte) -49, y - 1, x, 2);
				}
			}
			// Directions 1 and 3 share one layout, with bits 1, 4, 16 and 64 on the cell and a
			// diagonal neighbour. For example, rot 0 clears 1 here and 16 at (x-1, y+1).
			if(~direction == -2 || direction == 3) {
				if(rot == 0) {
					addFlagMask((byte) -48, y, x, 1);
					addFlagMask((byte) -29, 1 + y, x - 1, 16);
				}
				if(rot == 1) {
					addFlagMask((byte) -3, y, x, 4);
					addFlagMask((byte) -82, 1 + y, 1 + x, 64);
				}
				if(~rot == -3) {
					addFlagMask((byte) -9, y, x, 16);
					addFlagMask((byte) -47, -1 + y, 1 + x, 1);
				}
				if(~rot == -4) {
					addFlagMask((byte) -6, y, x, 64);
					addFlagMask((byte) -81, -1 + y, x - 1, 4);
				}
			}
			// direction 2 clears two bits at once on the cell and the paired bit on two
			// neighbours. 130 is 128 | 2, and it matches the 8 cleared at x-1 and the 32 at y+1.
			if(~direction == -3) {
				if(rot == 0) {
					addFlagMask((byte) -29, y, x, 130);
					addFlagMask((byte) -24, y, -1 + x, 8);
					addFlagMask((byte) -2, 1 + y, x, 32);
				}
				if(~rot == -2) {
					addFlagMask((byte) -42, y, x, 10);
					addFlagMask((byte) -68, y - -1, x, 32);
					addFlagMask((byte) -60, y, 1 + x, 128);
				}
				if(~rot == -3) {
					addFlagMask((byte) -38, y, x, 40);
					addFlagMask((byte) -71, y, x + 1, 128);
					addFlagMask((byte) -55, -1 + y, x, 2);
				}
				if(~rot == -4) {
					addFlagMask((byte) -113, y, x, 160);
					addFlagMask((byte) -45, -1 + y, x, 2);
					addFlagMask((byte) -118, y, -1 + x, 8);
				}
			}
			// The corner block repeats the same cell layout with other bits: 128, 8, 2 and 32
			// become 65536, 4096, 1024 and 16384, and 1, 4, 16 and 64 become 512, 2048, 8192 and
			// 32768.
			if(!corners) return;

			if(~direction == -1) {
				if(rot == 0) {
					addFlagMask((byte) -6, y, x, 65536);
					addFlagMask((byte) -60, y, x - 1, 4096);
				}
				if(rot == 1) {
					addFlagMask((byte) -23, y, x, 1024);
					addFlagMask((byte) -68, 1 + y, x, 16384);
				}
				if(rot == 2) {
					addFlagMask((byte) -68, y, x, 4096);
					addFlagMask((byte) -23, y, 1 + x, 65536);
				}
				if(rot == 3) {
					addFlagMask((byte) -8, y, x, 16384);
					addFlagMask((byte) -70, -1 + y, x, 1024);
				}
			}
			if(direction == 1 || direction == 3) {
				if(rot == 0) {
					addFlagMask((byte) -47, y, x, 512);
					addFlagMask((byte) -52, 1 + y, x - 1, 8192);
				}
				if(rot == 1) {
					addFlagMask((byte) -124, y, x, 2048);
					addFlagMask((byte) -16, 1 + y, 1 + x, 32768);
				}
				if(rot == 2) {
					addFlagMask((byte) -67, y, x, 8192);
					addFlagMask((byte) -35, y - 1, 1 + x, 512);
				}
				if(~rot == -4) {
					addFlagMask((byte) -111, y, x, 32768);
					addFlagMask((byte) -56, y - 1, x - 1, 2048);
				}
			}
			// Only direction 2 goes on. Its rot 0 mask 66560 is 65536 | 1024, and 81920 for rot 3
			// is 65536 | 16384.
			if(~direction != -3) return;

			if(rot == 0) {
				addFlagMask((byte) -73, y, x, 66560);
				addFlagMask((byte) -83, y, -1 + x, 4096);
				addFlagMask((byte) -28, 1 + y, x, 16384);
			}
			if(rot == 1) {
				addFlagMask((byte) -39, y, x, 5120);
				addFlagMask((byte) -20, y - -1, x, 16384);
				addFlagMask((byte) -22, y, x - -1, 65536);
			}
			if(rot == 2) {
				addFlagMask((byte) -25, y, x, 20480);
				addFlagMask((byte) -61, y, 1 + x, 65536);
				addFlagMask((byte) -60, y - 1, x, 1024);
			}
			if(~rot != -4) return;

			addFlagMask((byte) -4, y, x, 81920);
			addFlagMask((byte) -96, -1 + y, x, 1024);
			addFlagMask((byte) -126, y, -1 + x, 4096);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.Q(").append(walls).append(',').append(corners).append(',').append(x).append(',').append(direction).append(',').append(rot).append(',').append(y).append(')').toString());
		}
	}

	/**
	 * ORs flagBits into flags[x][y] with no origin shift and no bounds test, so callers shift
	 * first, and an index outside the grid throws and gets wrapped. When skip is true the cell is
	 * left alone and setCount is not bumped.
	 */
	private final void setFlagAt(int x, int flagBits, boolean skip, int y) {
		try {
			if(skip) return;
			flags[x][y] = BitMath.orBits(flags[x][y], flagBits);
			setCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.D(").append(x).append(',').append(flagBits).append(',').append(skip).append(',').append(y).append(')').toString());
		}
	}

	final void addBlockFlagAt(int x, int y, int z) {
		try {
			oCount++;
			z -= originY;
			// (y - 16) / 58 is nonzero only for y of -42 or less, or 74 or more. Any other y
			// throws here before the bit is set; y has no other use.
			int divisor = -22 % ((y - 16) / 58);
			x -= originX;
			// 262144 is also part of the 0x12c01xx masks, and removeBlockFlagAt clears it again.
			flags[x][z] = BitMath.orBits(flags[x][z], 262144);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.B(").append(x).append(',').append(y).append(',').append(z).append(')').toString());
		}
	}

	// Edge cells get 16777215, inner cells 16777216.
	final void initBorderFlags(int check) {
		boolean controlFlag = client.controlFlag;
		try {
			fCount++;
			// A check of 93 or less first fills the whole grid with 103, then fills it again
			// below. The constructor passes 122, so the grid is filled once.
			if(check <= 93) initBorderFlags(103);
			int x = 0;
			int outer;
			if(controlFlag) outer = 0;
			else outer = 1;
			// Same two-state loop scheme as markBlockedRect; reaching height on the inner loop
			// advances x and restarts the outer test.
			outerLoop: while(true) {
				if(outer != 0) {
					if(~x <= ~width) return;
					outer = 0;
				} else {
					int y = 0;
					int inner;
					if(controlFlag) inner = 0;
					else inner = 1;
					while(true) {
						if(inner != 0) {
							if(height <= y) {
								x++;
								outer = 1;
								continue outerLoop;
							}
							inner = 0;
						} else {
							// A cell is inner only if x and y are both at least 1 and below
							// width-5 and height-5. The border is therefore one cell wide on the
							// low sides and five on the high sides. Example: width 104 leaves x =
							// 1..98 inner. ~a < ~b reads a > b.
							if(x != 0 && y != 0 && ~(-5 + width) < ~x && ~y > ~(-5 + height)) {
								flags[x][y] = 16777216;
								if(controlFlag) flags[x][y] = 16777215;
							} else flags[x][y] = 16777215;
							y++;
							inner = 1;
						}
					}
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.L(").append(check).append(')').toString());
		}
	}

	/**
	 * Clears, through addFlagMask, bit 256, plus 131072 when skip is true, over a rectangle whose
	 * corner is (x, startY). markBlockedRect can set those same bits. startX works as a rotation:
	 * values 1 and 3 swap the two spans.
	 */
	final void addBlockRect(int x, int spanY, int flagTag, boolean skip, int spanX, int startX, int startY) {
		boolean controlFlag = client.controlFlag;
		try {
			spanCount++;
			x -= originX;
			startY -= originY;
			if(flagTag != 31317) width = 95;

			int bits = 256;
			// ~startX == -2 is startX == 1. Example: spanY 2 and spanX 3 with startX 1 become 3
			// cells on the first index by 2 on the second.
			if(~startX == -2 || startX == 3) {
				int swap = spanY;
				spanY = spanX;
				spanX = swap;
			}
			if(skip) bits += 131072;

			int cx = x;
			int outer;
			if(controlFlag) outer = 0;
			else outer = 1;
			while(true) {
				if(outer != 0) {
					// Columns run from x up to x + spanY - 1, using the span values after the
					// swap.
					if(~(x + spanY) >= ~cx) return;
					outer = 0;
				} else {
					// ~cx <= -1 is cx >= 0, so columns outside the grid are skipped rather than
					// rejected.
					if(~cx <= -1 && width > cx) {
						int cy = startY;
						int inner;
						if(controlFlag) inner = 0;
						else inner = 1;
						while(true) {
							if(inner != 0) {
								if(cy >= spanX + startY) break;
								inner = 0;
							} else {
								// ~cy > ~height is cy < height. addFlagMask takes the second index
								// first, so this clears flags[cx][cy].
								if(cy >= 0 && ~cy > ~height) addFlagMask((byte) -38, cy, cx, bits);
								cy++;
								inner = 1;
							}
						}
					}
					cx++;
					outer = 1;
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.A(").append(x).append(',').append(spanY).append(',').append(flagTag).append(',').append(skip).append(',').append(spanX).append(',').append(startX).append(',').append(startY).append(')').toString());
		}
	}

	public static void releaseCaches(int check) {
		try {
			// Every reference below is set to null whatever check is, so after this call readers
			// of these fields see null until something assigns them again.
			if(check != 0) configMessage = null;
			messages = null;
			currentMessage = null;
			clanMessage = null;
			configMessage = null;
			deleteMessage = null;
			cache = null;
			warningMessage = null;
			regions = null;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.H(").append(check).append(')').toString());
		}
	}

	/**
	 * Reads one tile's opcode stream from reader. For in-range tiles it stores height, overlay,
	 * shape, rotation, flag and underlay values in shared arrays at [level][tileX][plane]. Opcode
	 * 0 or 1 ends the tile and fixes its height; other opcodes store a value and the loop reads
	 * on.
	 */
	static final void readTileData(int plane, BitReader reader, int level, int tileX, boolean useBase, int offsetY, byte code, int tileOffset, int baseOffset) {
		boolean controlFlag = client.controlFlag;
		try {
			// A code of -114 or more returns without reading anything, so the reader stays where
			// it was.
			if(code >= -114) return;
			fillCount++;
			// Values are stored only when tileX and plane are both in 0..103; ~a <= -1 reads a >=
			// 0, and ~a > -105 reads a < 104.
			if(~tileX <= -1 && ~tileX > -105 && ~plane <= -1 && ~plane > -105) {
				// Tile flags are zeroed first unless useBase is set, so a tile with no 50..81
				// opcode ends up with flags 0.
				if(!useBase) OverlayData.tileFlags[level][tileX][plane] = 0;

				while(true) {
					int op = reader.readUnsignedByte(-1797813752);
					// Opcode 0 takes the base height in base mode. Otherwise level 0 gets -8 times
					// computeHeight, and a higher level gets the height of the level below minus
					// 240.
					if(~op == -1) {
						if(useBase) TileData.tiles[0][tileX][plane] = BaseHeights.heights[0][tileX][plane];
						else if(~level == -1) TileData.tiles[0][tileX][plane] = 8 * -ShapeData.computeHeight(-118, plane + (556238 + baseOffset), offsetY + (tileX + 932731));
						else TileData.tiles[level][tileX][plane] = TileData.tiles[-1 + level][tileX][plane] - 240;
						return;
					}
					// Opcode 1 carries a step byte. Outside base mode a step of 1 counts as 0; for
					// example, step 5 gives -40 at level 0 and 40 below the lower level's height
					// at higher levels. In base mode the step adds step*8 to the base height.
					if(op == 1) {
						int heightStep = reader.readUnsignedByte(-1797813752);
						if(useBase) TileData.tiles[0][tileX][plane] = BaseHeights.heights[0][tileX][plane] + heightStep * 8;
						else {
							if(~heightStep == -2) heightStep = 0;
							if(~level == -1) TileData.tiles[0][tileX][plane] = 8 * -heightStep;
							else TileData.tiles[level][tileX][plane] = TileData.tiles[-1 + level][tileX][plane] + -(heightStep * 8);
						}
						return;
					}
					// ~op >= -50 is op <= 49. Opcodes 2..49 carry an overlay id byte, set shape
					// (op-2)/4, and set rotation from op - 2 + tileOffset combined with 3.
					// Example: op 14 gives shape 3.
					if(~op >= -50) {
						Overlays.overlayIds[level][tileX][plane] = reader.readByte(-16933672);
						OverlayData.overlayShapes[level][tileX][plane] = (byte) ((op - 2) / 4);
						ShapeData.overlayRotations[level][tileX][plane] = (byte) Model2.bitwiseAnd(3, -2 + (op + tileOffset));
						// With controlFlag false each opcode is stored and the next one is read.
						// With it true, control falls through into the following range tests.
						if(!controlFlag) continue;
					}
					// Opcodes 50..81 set tile flags to op-49, so 50 stores 1. In base mode they
					// are read and ignored.
					if(op <= 81) {
						if(useBase) continue;
						OverlayData.tileFlags[level][tileX][plane] = (byte) (op - 49);
						if(!controlFlag) continue;
					}
					// Opcodes above 81 store underlay id op-81 and carry no extra byte.
					Shapes.underlayIds[level][tileX][plane] = (byte) (op - 81);
					if(controlFlag) break;
				}
			}

			// Out-of-range tiles: consume the data without storing it.
			while(true) {
				// Skips the same layout the stored path reads: 0 ends, 1 skips its step byte and
				// ends, 2..49 skip the overlay id byte, and higher opcodes have no data. This
				// leaves the reader at the start of the next tile.
				int op = reader.readUnsignedByte(-1797813752);
				if(op == 0) return;
				if(op == 1) {
					reader.readUnsignedByte(-1797813752);
					return;
				}
				if(op <= 49) {
					reader.readUnsignedByte(-1797813752);
					if(controlFlag) return;
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.G(").append(plane).append(',').append((reader != null ? "{...}" : "null")).append(',').append(level).append(',').append(tileX).append(',').append(useBase).append(',').append(offsetY).append(',').append(code).append(',').append(tileOffset).append(',').append(baseOffset).append(')').toString());
		}
	}

	/**
	 * Clears mask from flags[y][x], so the first argument is the second index. A check of -1 or
	 * more also sets originY to 54, which shifts how every later call maps coordinates.
	 */
	private final void addFlagMask(byte check, int x, int y, int mask) {
		try {
			flags[y][x] = Model2.bitwiseAnd(flags[y][x], ~mask);
			if(check >= -1) originY = 54;
			bCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.P(").append(check).append(',').append(x).append(',').append(y).append(',').append(mask).append(')').toString());
		}
	}

	/**
	 * Returns true if the mover's size by size square at (x, y) covers (destX, destY). Otherwise
	 * it returns true if the mover sits on a side of the destination that shape and rot leave open
	 * and the facing edge cell lacks that side's wall bit. Shapes 6 and 7 open two sides chosen by
	 * rot, shape 8 opens all four, and any other shape only passes the cover test.
	 */
	final boolean canStepBlocked(int destX, byte check, int y, int x, int destY, int rot, int shape, int size) {
		try {
			xCount++;
			if(~size != -2) {
				// ~size != -2 means size != 1. The cover test is inclusive, so for size 2 at (10,
				// 10) the destinations 10..11 by 10..11 all count.
				if(destX >= x && destX <= -1 + (x + size) && destY >= y && ~destY >= ~(-1 + (y + size))) return true;
			} else if(~destX == ~x && y == destY) return true;
			destX -= originX;
			destY -= originY;
			x -= originX;
			y -= originY;
			if(check < 52) cache = null;
			// From here all four coordinates are grid indexes relative to the origin.
			if(size == 1) {
				if(shape == 6 || ~shape == -8) {
					// Shape 7 uses shape 6's tests turned by two steps: (rot + 2) & 3, so rot 1
					// becomes 3.
					if(~shape == -8) rot = rot - -2 & 3;
					if(rot == 0) {
						if(~x == ~(1 + destX) && ~y == ~destY && (128 & flags[x][y]) == 0) return true;
						if(~destX == ~x && ~y == ~(destY - 1) && ~(flags[x][y] & 2) == -1) return true;
					} else if(rot == 1) {
						if(~x == ~(-1 + destX) && y == destY && ~(8 & flags[x][y]) == -1) return true;
						if(~x == ~destX && y == destY - 1 && (flags[x][y] & 2) == 0) return true;
					} else if(rot == 2) {
						if(~(destX - 1) == ~x && ~destY == ~y && (flags[x][y] & 8) == 0) return true;
						if(~destX == ~x && ~(destY + 1) == ~y && ~(32 & flags[x][y]) == -1) return true;
					} else if(~rot == -4) {
						if(~(1 + destX) == ~x && ~y == ~destY && (128 & flags[x][y]) == 0) return true;
						if(~destX == ~x && y == destY - -1 && (32 & flags[x][y]) == 0) return true;
					}
				}
				if(~shape == -9) {
					if(destX == x && ~y == ~(destY - -1) && (flags[x][y] & 32) == 0) return true;
					if(~destX == ~x && -1 + destY == y && (2 & flags[x][y]) == 0) return true;
					if(x == destX - 1 && y == destY && ~(8 & flags[x][y]) == -1) return true;
					if(~x == ~(destX + 1) && y == destY && (flags[x][y] & 128) == 0) return true;
				}
			} else {
				// ex and ey are the square's far cells, inclusive. Wall bits are read on the
				// square's edge cell that faces the destination. Example: size 2 at (10, 10) gives
				// ex = ey = 11. With destX 12, x equals destX - size, so bit 8 is read at
				// flags[11][destY].
				int ex = size + x - 1;
				int ey = -1 + (y - -size);
				if(~shape == -7 || shape == 7) {
					if(~shape == -8) rot = 3 & 2 + rot;
					if(~rot == -1) {
						if(destX + 1 == x && destY >= y && ~destY >= ~ey && (flags[x][destY] & 128) == 0) return true;
						if(~destX <= ~x && destX <= ex && ~(-size + destY) == ~y && (2 & flags[destX][ey]) == 0) return true;
					} else if(~rot != -2) {
						if(rot == 2) {
							if(~x == ~(destX - size) && y <= destY && destY <= ey && ~(8 & flags[ex][destY]) == -1) return true;
							if(x <= destX && ~ex <= ~destX && destY - -1 == y && ~(32 & flags[destX][y]) == -1) return true;
						} else if(~rot == -4) {
							if(1 + destX == x && y <= destY && destY <= ey && ~(128 & flags[x][destY]) == -1) return true;
							if(destX >= x && destX <= ex && ~(1 + destY) == ~y && (flags[destX][y] & 32) == 0) return true;
						}
					} else {
						if(-size + destX == x && destY >= y && ey >= destY && (flags[ex][destY] & 8) == 0) return true;
						if(x <= destX && ~ex <= ~destX && -size + destY == y && (flags[destX][ey] & 2) == 0) return true;
					}
				}
				if(shape == 8) {
					if(x <= destX && ~destX >= ~ex && 1 + destY == y && (flags[destX][y] & 32) == 0) return true;
					if(~x >= ~destX && ~destX >= ~ex && ~y == ~(-size + destY) && (2 & flags[destX][ey]) == 0) return true;
					if(x == -size + destX && destY >= y && destY <= ey && (8 & flags[ex][destY]) == 0) return true;
					if(~(1 + destX) == ~x && y <= destY && ey >= destY && (flags[x][destY] & 128) == 0) return true;
				}
			}
			return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.O(").append(destX).append(',').append(check).append(',').append(y).append(',').append(x).append(',').append(destY).append(',').append(rot).append(',').append(shape).append(',').append(size).append(')').toString());
		}
	}

	// Looks for an unblocked cell along the shared edge of two adjacent rectangles.
	private final boolean canWalkAcross(int mask, int heightA, int heightB, int xA, int yA, int widthB, int check, int widthA, int xB, int yB) {
		boolean controlFlag = client.controlFlag;
		try {
			r2Count++;
			int sumA = yA + heightA;
			int sumB = xB + widthB;
			int sumC = widthA + xA;
			int sumD = heightB + yB;

			block1: {
				block2: {
					// When xB lies inside A's first span, the overlap on that axis runs from xB to
					// the smaller of sumB and sumC.
					if(xA <= xB && xB < sumC) {
						// B starting where A ends on the second index: the scan reads A's last
						// row, sumA-1, for bit 2.
						if(yB == sumA && (mask & 4) == 0) {
							int p1 = xB;
							int p2 = sumC < sumB ? sumC : sumB;
							int loop;
							if(controlFlag) loop = 0;
							else loop = 1;
							while(true) {
								if(loop != 0) {
									if(p2 <= p1) {
										if(controlFlag) break;
										break block1;
									}
									loop = 0;
								} else {
									if((flags[p1 - originX][-1 + -originY + sumA] & 2) == 0) return true;
									p1++;
									loop = 1;
								}
							}
						}
						// B ending where A starts: the scan reads row yA for bit 32.
						if(sumD == yA && (mask & 1) == 0) {
							int p1 = xB;
							int p2 = sumB <= sumC ? sumB : sumC;
							int loop;
							if(controlFlag) loop = 0;
							else loop = 1;
							while(true) {
								if(loop != 0) {
									if(~p1 <= ~p2) {
										if(controlFlag) break block2;
										break;
									}
									loop = 0;
								} else {
									if(~(flags[-originX + p1][-originY + yA] & 32) == -1) return true;
									p1++;
									loop = 1;
								}
							}
						}
						break block1;
					}
				}
				block5: {
					// Otherwise, if B's end falls in (xA, sumC], the overlap runs from xA to sumB
					// with the same two edge tests.
					if(xA < sumB && sumC >= sumB) {
						if(~sumA == ~yB && ~(4 & mask) == -1) {
							int p1 = xA;
							int loop;
							if(controlFlag) loop = 0;
							else loop = 1;
							while(true) {
								if(loop != 0) {
									if(~sumB >= ~p1) {
										if(controlFlag) break;
										break block1;
									}
									loop = 0;
								} else {
									if(~(flags[p1 - originX][-1 + (-originY + sumA)] & 2) == -1) return true;
									p1++;
									loop = 1;
								}
							}
						}
						if(~sumD == ~yA && (1 & mask) == 0) {
							int p1 = xA;
							int loop;
							if(controlFlag) loop = 0;
							else loop = 1;
							while(true) {
								if(loop != 0) {
									if(sumB <= p1) {
										if(controlFlag) break block5;
										break;
									}
									loop = 0;
								} else {
									if((flags[p1 + -originX][-originY + yA] & 32) == 0) return true;
									p1++;
									loop = 1;
								}
							}
						}
						break block1;
					}
				}
				block8: {
					// Reached when the first-index spans do not overlap as tested above. If yA
					// lies outside B's second span, the scan runs yB..sumA-1 when sumA falls in
					// (yB, sumD].
					if(yA < yB || yA >= sumD) {
						if(sumA > yB && sumD >= sumA) {
							// B ends where A starts on the first index: read bit 8 on column
							// sumB-1.
							if(sumB == xA && (mask & 8) == 0) {
								int p1 = yB;
								int loop;
								if(controlFlag) loop = 0;
								else loop = 1;
								while(true) {
									if(loop != 0) {
										if(p1 >= sumA) {
											if(controlFlag) break;
											break block1;
										}
										loop = 0;
									} else {
										if(~(flags[-1 + (sumB + -originX)][-originY + p1] & 8) == -1) return true;

										p1++;
										loop = 1;
									}
								}
							}
							// B starts where A ends: read bit 128 on column xB.
							if(~xB == ~sumC && (2 & mask) == 0) {
								int p1 = yB;
								int loop;
								if(controlFlag) loop = 0;
								else loop = 1;
								while(true) {
									if(loop != 0) {
										if(sumA <= p1) {
											if(controlFlag) break block8;
											break;
										}
										loop = 0;
									} else {
										if(~(flags[-originX + xB][-originY + p1] & 128) == -1) return true;
										p1++;
										loop = 1;
									}
								}
							}
						}
						break block1;
					}
				}

				block11: {
					// yA lies inside B's second span, so the scan runs from yA to the smaller of
					// sumA and sumD. A shared edge at xB == sumC is tested for bit 128 on column
					// xB.
					if(~xA != ~sumB || ~(8 & mask) != -1) {
						if(~xB == ~sumC && (mask & 2) == 0) {
							int p1 = yA;
							int p2 = sumA <= sumD ? sumA : sumD;
							int loop;
							if(controlFlag) loop = 0;
							else loop = 1;
							while(true) {
								if(loop != 0) {
									if(p1 >= p2) {
										if(controlFlag) break block11;
										break;
									}
									loop = 0;
								} else {
									if(~(128 & flags[xB - originX][p1 - originY]) == -1) return true;
									p1++;
									loop = 1;
								}
							}
						}
						break block1;
					}
				}

				// The only path left is xA == sumB with mask bit 8 clear: read bit 8 on column
				// sumB-1.
				int p1 = yA;
				int p2 = sumA > sumD ? sumD : sumA;
				int loop;
				if(controlFlag) loop = 0;
				else loop = 1;
				while(true) {
					if(loop != 0) {
						if(p2 <= p1) break;
						loop = 0;
					} else {
						if((flags[-originX + sumB - 1][-originY + p1] & 8) == 0) return true;
						p1++;
						loop = 1;
					}
				}
			}
			if(check <= 112) return false;
			return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.F(").append(mask).append(',').append(heightA).append(',').append(heightB).append(',').append(xA).append(',').append(yA).append(',').append(widthB).append(',').append(check).append(',').append(widthA).append(',').append(xB).append(',').append(yB).append(')').toString());
		}
	}

	/**
	 * Works like canStepBlocked for shapes 0, 2 and 9, but each wall test uses a mask that adds
	 * block bits to the wall bit. The result is true on cover, on any free side for that shape and
	 * rot, or on a side with no flag test at all.
	 */
	final boolean isRouteBlocked(byte check, int shape, int rot, int destX, int y, int size, int x, int destY) {
		try {
			checkCount++;
			if(size != 1) {
				if(~destX <= ~x && ~destX >= ~(size + (x - 1)) && ~destY <= ~y && ~destY >= ~(y + (size - 1))) return true;
			} else if(~x == ~destX && destY == y) return true;
			y -= originY;
			destX -= originX;
			destY -= originY;
			x -= originX;
			if(~size == -2) {
				if(shape == 0) {
					if(~rot == -1) {
						if(~x == ~(destX - 1) && ~destY == ~y) return true;
						// 0x12c0120 is bit 32 plus 256, 262144, 524288, 2097152 and 16777216. Bits
						// set by addBlockRect, addBlockFlagAt, clearBlockFlag or inner cells from
						// initBorderFlags therefore also fail the test. 0x12c0102, 0x12c0108 and
						// 0x12c0180 do the same for bits 2, 8 and 128.
						if(~destX == ~x && ~(1 + destY) == ~y && ~(0x12c0120 & flags[x][y]) == -1) return true;
						if(x == destX && ~(destY - 1) == ~y && (flags[x][y] & 0x12c0102) == 0) return true;
					} else if(rot != 1) {
						if(rot != 2) {
							if(~rot == -4) {
								if(x == destX && -1 + destY == y) return true;
								if(~x == ~(-1 + destX) && ~destY == ~y && ~(0x12c0108 & flags[x][y]) == -1) return true;
								if(~x == ~(1 + destX) && ~destY == ~y && ~(flags[x][y] & 0x12c0180) == -1) return true;
							}
						} else {
							if(~(1 + destX) == ~x && destY == y) return true;
							if(destX == x && ~(1 + destY) == ~y && (0x12c0120 & flags[x][y]) == 0) return true;
							if(x == destX && ~y == ~(destY - 1) && ~(flags[x][y] & 0x12c0102) == -1) return true;
						}
					} else {
						if(x == destX && ~(destY - -1) == ~y) return true;
						if(~x == ~(destX - 1) && y == destY && ~(0x12c0108 & flags[x][y]) == -1) return true;
						if(~x == ~(1 + destX) && destY == y && (0x12c0180 & flags[x][y]) == 0) return true;
					}
				}
				// Shape 2 lets three sides pass with no flag test, and the fourth needs a clear
				// mask. Example: for rot 0 the +1 side on the first index is read against
				// 0x12c0180.
				if(shape == 2) {
					if(~rot != -1) {
						if(~rot != -2) {
							if(~rot == -3) {
								if(~(-1 + destX) == ~x && destY == y && ~(0x12c0108 & flags[x][y]) == -1) return true;
								if(destX == x && 1 + destY == y && (0x12c0120 & flags[x][y]) == 0) return true;
								if(1 + destX == x && ~y == ~destY) return true;
								if(~x == ~destX && ~y == ~(-1 + destY)) return true;
							} else if(~rot == -4) {
								if(~(-1 + destX) == ~x && y == destY) return true;
								if(destX == x && ~y == ~(destY + 1) && ~(0x12c0120 & flags[x][y]) == -1) return true;
								if(~x == ~(1 + destX) && ~y == ~destY && ~(flags[x][y] & 0x12c0180) == -1) return true;
								if(destX == x && -1 + destY == y) return true;
							}
						} else {
							if(~x == ~(destX - 1) && y == destY && ~(0x12c0108 & flags[x][y]) == -1) return true;
							if(x == destX && ~y == ~(1 + destY)) return true;
							if(1 + destX == x && y == destY) return true;
							if(x == destX && destY - 1 == y && (flags[x][y] & 0x12c0102) == 0) return true;
						}
					} else {
						if(~(destX - 1) == ~x && y == destY) return true;
						if(~destX == ~x && ~y == ~(1 + destY)) return true;
						if(~x == ~(destX - -1) && ~y == ~destY && ~(0x12c0180 & flags[x][y]) == -1) return true;
						if(x == destX && ~(destY - 1) == ~y && (flags[x][y] & 0x12c0102) == 0) return true;
					}
				}
				// Shape 9 tests all four sides and reads only the plain wall bits, with no block
				// bits.
				if(shape == 9) {
					if(~x == ~destX && y == 1 + destY && (flags[x][y] & 32) == 0) return true;
					if(x == destX && ~y == ~(-1 + destY) && (flags[x][y] & 2) == 0) return true;
					if(~x == ~(-1 + destX) && y == destY && (8 & flags[x][y]) == 0) return true;
					if(~(destX + 1) == ~x && ~y == ~destY && ~(128 & flags[x][y]) == -1) return true;
				}
			} else {
				// ex and ey are the square's far cells, inclusive: x - (-size + 1) is x + size -
				// 1.
				int ex = x - (-size + 1);
				int ey = -1 + y - -size;
				if(shape == 0) {
					if(rot == 0) {
						if(destX - size == x && destY >= y && ~destY >= ~ey) return true;
						if(~destX <= ~x && ex >= destX && ~y == ~(1 + destY) && (flags[destX][y] & 0x12c0120) == 0) return true;
						if(~destX <= ~x && ~ex <= ~destX && ~(-size + destY) == ~y && (flags[destX][ey] & 0x12c0102) == 0) return true;
					} else if(rot == 1) {
						if(destX >= x && ex >= destX && destY - -1 == y) return true;
						if(~x == ~(-size + destX) && destY >= y && ~ey <= ~destY && (0x12c0108 & flags[ex][destY]) == 0) return true;
						if(~x == ~(1 + destX) && destY >= y && ey >= destY && (flags[x][destY] & 0x12c0180) == 0) return true;
					} else if(rot == 2) {
						if(~x == ~(1 + destX) && y <= destY && ~destY >= ~ey) return true;
						if(x <= destX && ex >= destX && destY - -1 == y && ~(0x12c0120 & flags[destX][y]) == -1) return true;
						if(~destX <= ~x && ~destX >= ~ex && ~(destY + -size) == ~y && ~(0x12c0102 & flags[destX][ey]) == -1) return true;
					} else if(~rot == -4) {
						if(~x >= ~destX && ~destX >= ~ex && y == -size + destY) return true;
						if(~(-size + destX) == ~x && ~y >= ~destY && destY <= ey && (flags[ex][destY] & 0x12c0108) == 0) return true;
						if(~(1 + destX) == ~x && y <= destY && ey >= destY && ~(flags[x][destY] & 0x12c0180) == -1) return true;
					}
				}
				if(~shape == -3) {
					if(~rot == -1) {
						if(~(destX - size) == ~x && ~y >= ~destY && destY <= ey) return true;
						if(x <= destX && destX <= ex && ~y == ~(1 + destY)) return true;
						if(~x == ~(1 + destX) && ~y >= ~destY && destY <= ey && ~(0x12c0180 & flags[x][destY]) == -1) return true;
						if(x <= destX && ~ex <= ~destX && ~(-size + destY) == ~y && ~(flags[destX][ey] & 0x12c0102) == -1) return true;
					} else if(rot == 1) {
						if(~(-size + destX) == ~x && destY >= y && ~destY >= ~ey && (flags[ex][destY] & 0x12c0108) == 0) return true;
						if(~destX <= ~x && ex >= destX && ~y == ~(1 + destY)) return true;
						if(destX + 1 == x && y <= destY && ~destY >= ~ey) return true;
						if(destX >= x && ~ex <= ~destX && ~(destY + -size) == ~y && ~(0x12c0102 & flags[destX][ey]) == -1) return true;
					} else if(~rot != -3) {
						if(~rot == -4) {
							if(destX + -size == x && destY >= y && destY <= ey) return true;
							if(~x >= ~destX && ~ex <= ~destX && ~y == ~(1 + destY) && ~(flags[destX][y] & 0x12c0120) == -1) return true;
							if(1 + destX == x && ~destY <= ~y && ey >= destY && (0x12c0180 & flags[x][destY]) == 0) return true;
							if(~destX <= ~x && destX <= ex && ~y == ~(-size + destY)) return true;
						}
					} else {
						if(x == destX + -size && ~y >= ~destY && ey >= destY && (flags[ex][destY] & 0x12c0108) == 0) return true;
						if(destX >= x && destX <= ex && ~(1 + destY) == ~y && (0x12c0120 & flags[destX][y]) == 0) return true;
						if(1 + destX == x && ~destY <= ~y && ey >= destY) return true;
						if(x <= destX && ~destX >= ~ex && y == -size + destY) return true;
					}
				}

				if(shape == 9) {
					if(destX >= x && ~destX >= ~ex && ~y == ~(1 + destY) && ~(flags[destX][y] & 0x12c0120) == -1) return true;
					if(destX >= x && ex >= destX && y == -size + destY && (0x12c0102 & flags[destX][ey]) == 0) return true;
					if(-size + destX == x && ~destY <= ~y && ey >= destY && ~(0x12c0108 & flags[ex][destY]) == -1) return true;
					if(x == destX + 1 && ~destY <= ~y && ey >= destY && ~(flags[x][destY] & 0x12c0180) == -1) return true;
				}
			}
			// (check + 14) / 38 is nonzero only for check of -52 or less, or 24 or more. Other
			// values throw here even after every test has failed.
			int unusedExtent = -4 / ((check - -14) / 38);
			return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.R(").append(check).append(',').append(shape).append(',').append(rot).append(',').append(destX).append(',').append(y).append(',').append(size).append(',').append(x).append(',').append(destY).append(')').toString());
		}
	}

	/**
	 * Scales the effects model's offsetX and offsetZ2 at [level][tileX][tileY] by scale/16,
	 * multiplying first so little precision is lost. A missing tile or model changes nothing.
	 * Example: offsetX 40 with scale 24 gives 960/16 = 60, and scale 16 keeps the value.
	 */
	static final void scaleObjectSize(int level, int tileX, int tileY, int scale) {
		Tile tile = Scene2.regionDefs[level][tileX][tileY];
		if(tile == null) return;
		Model2 model = tile.effects;
		if(model == null) return;
		model.offsetX = model.offsetX * scale / 16;
		model.offsetZ2 = model.offsetZ2 * scale / 16;
	}

	// Formats value in the given radix; the boolean adds a leading '+' to non-negative values.
	static final GameException longToText(long value, int radix, byte check, boolean negative) {
		boolean controlFlag = client.controlFlag;
		try {
			uCount++;
			// ~radix <= -3 reads radix >= 2, so radix must be 2..36; anything else throws
			// IllegalArgumentException, which is then wrapped.
			if(~radix <= -3 && radix <= 36) {
				int digits = 1;
				long quotient = value / radix;
				int phase;
				// A check other than 43 also sets configMessage to null.
				if(check != 43) {
					configMessage = null;
					if(controlFlag) phase = 0;
					else phase = 1;
				} else phase = 1;
				while(true) {
					if(phase != 0) {
						// Counts digits by dividing until the quotient is zero. Example: -255 in
						// radix 16 gives -15, then 0, so there are 2 digits.
						if(~quotient == -1L) {
							int length = digits;
							// One more slot is added for a sign when value is negative or the flag
							// asks for '+'; -255 then needs 3 bytes.
							if(value < 0L || negative) length++;

							byte[] buf = new byte[length];
							// ~value <= -1L reads value >= 0. 45 is '-' and 43 is '+'.
							if(~value <= -1L) {
								if(negative) {
									buf[0] = 43;
									if(controlFlag) buf[0] = 45;
								}
							} else buf[0] = 45;
							int pos = 0;
							int phase2;
							if(controlFlag) phase2 = 0;
							else phase2 = 1;
							while(true) {
								if(phase2 != 0) {
									if(~digits >= ~pos) {
										// The bytes and their count are returned inside a new
										// GameException, not as a String.
										GameException result = new GameException();
										result.length = length;
										result.data = buf;
										return result;
									}
									phase2 = 0;
									continue;
								}
								// Digits are written from the last slot back. The remainder's sign
								// is dropped per digit, so a negative value never has to be
								// negated as a whole, which keeps Long.MIN_VALUE in range.
								int digit = (int) (value % radix);
								value /= radix;
								if(digit < 0) digit = -digit;
								// A digit above 9 gets 39 added, so 48 + 10 + 39 = 97 gives 'a'.
								// Example: -255 % 16 = -15, which becomes 'f', and -255 in radix
								// 16 ends up as "-ff".
								if(~digit < -10) digit += 39;
								buf[-1 + length + -pos] = (byte) (48 + digit);
								pos++;
								phase2 = 1;
							}
						}
						phase = 0;
						continue;
					}
					quotient /= radix;
					digits++;
					phase = 1;
				}
			}
			throw new IllegalArgumentException(new StringBuffer("Invalid radix:").append(radix).toString());
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.K(").append(value).append(',').append(radix).append(',').append(check).append(',').append(negative).append(')').toString());
		}
	}

	/**
	 * width and height must be set before initBorderFlags runs, since it loops over them. Passing
	 * 122 makes it fill the grid once.
	 */
	CollisionMap(int width, int height) {
		try {
			this.width = width;
			originY = 0;
			this.height = height;
			flags = new int[this.width][this.height];
			originX = 0;
			initBorderFlags(122);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.<init>(").append(width).append(',').append(height).append(')').toString());
		}
	}

	final void removeBlockFlagAt(int x, int y, int check) {
		try {
			y -= originY;
			wCount++;
			if(check != 7446) flags = null;
			x -= originX;
			// -262145 is ~262144, so this clears only the bit that addBlockFlagAt sets, at [x -
			// originX][y - originY].
			flags[x][y] = Model2.bitwiseAnd(flags[x][y], -262145);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.T(").append(x).append(',').append(y).append(',').append(check).append(')').toString());
		}
	}

	/**
	 * ORs wall bits through setFlagAt in the same cell layout that addWallFlags clears, keyed by
	 * direction and rot. The straight and diagonal bits are always set, and the corner bits (1024
	 * and up) only when corners is true.
	 */
	final void setWallFlags(boolean corners, int y, int rot, int check, int x, int direction) {
		try {
			sCount++;
			x -= originX;
			y -= originY;
			// Example: direction 0, rot 0 at (5, 7) sets 128 on [5][7] and 8 on [4][7], the pair
			// that isPathBlocked and canWalkAcross read from either side.
			if(~direction == -1) {
				if(rot == 0) {
					setFlagAt(x, 128, false, y);
					setFlagAt(x - 1, 8, false, y);
				}
				if(~rot == -2) {
					setFlagAt(x, 2, false, y);
					setFlagAt(x, 32, false, y + 1);
				}
				if(~rot == -3) {
					setFlagAt(x, 8, false, y);
					setFlagAt(1 + x, 128, false, y);
				}
				if(rot == 3) {
					setFlagAt(x, 32, false, y);
					setFlagAt(x, 2, false, y - 1);
				}
			}
			if(~direction == -2 || direction == 3) {
				if(~rot == -1) {
					setFlagAt(x, 1, false, y);
					setFlagAt(x - 1, 16, false, 1 + y);
				}
				if(rot == 1) {
					setFlagAt(x, 4, false, y);
					setFlagAt(1 + x, 64, false, y - -1);
				}
				if(~rot == -3) {
					setFlagAt(x, 16, false, y);
					setFlagAt(1 + x, 1, false, -1 + y);
				}
				if(~rot == -4) {
					setFlagAt(x, 64, false, y);
					setFlagAt(x - 1, 4, false, y - 1);
				}
			}
			// (check + 63) / 49 is zero for check in -111..-15, so this throws. By then the
			// direction 0, 1 and 3 bits have already been set, but no direction 2 or corner bits
			// have.
			int divisor = 24 % ((check - -63) / 49);
			if(~direction == -3) {
				if(~rot == -1) {
					setFlagAt(x, 130, false, y);
					setFlagAt(-1 + x, 8, false, y);
					setFlagAt(x, 32, false, 1 + y);
				}
				if(rot == 1) {
					setFlagAt(x, 10, false, y);
					setFlagAt(x, 32, false, y + 1);
					setFlagAt(1 + x, 128, false, y);
				}
				if(~rot == -3) {
					setFlagAt(x, 40, false, y);
					setFlagAt(1 + x, 128, false, y);
					setFlagAt(x, 2, false, -1 + y);
				}
				if(rot == 3) {
					setFlagAt(x, 160, false, y);
					setFlagAt(x, 2, false, -1 + y);
					setFlagAt(-1 + x, 8, false, y);
				}
			}
			if(!corners) return;

			if(~direction == -1) {
				if(~rot == -1) {
					setFlagAt(x, 65536, false, y);
					setFlagAt(x - 1, 4096, false, y);
				}
				if(~rot == -2) {
					setFlagAt(x, 1024, false, y);
					setFlagAt(x, 16384, false, 1 + y);
				}
				if(rot == 2) {
					setFlagAt(x, 4096, false, y);
					setFlagAt(x + 1, 65536, false, y);
				}
				if(~rot == -4) {
					setFlagAt(x, 16384, false, y);
					setFlagAt(x, 1024, false, y - 1);
				}
			}
			if(direction == 1 || ~direction == -4) {
				if(rot == 0) {
					setFlagAt(x, 512, false, y);
					setFlagAt(-1 + x, 8192, false, y - -1);
				}
				if(rot == 1) {
					setFlagAt(x, 2048, false, y);
					setFlagAt(x + 1, 32768, false, y - -1);
				}
				if(~rot == -3) {
					setFlagAt(x, 8192, false, y);
					setFlagAt(x - -1, 512, false, -1 + y);
				}
				if(~rot == -4) {
					setFlagAt(x, 32768, false, y);
					setFlagAt(x - 1, 2048, false, -1 + y);
				}
			}
			// Only direction 2 goes on to the three-cell corner layout. 5120 is 4096 | 1024 and
			// 20480 is 16384 | 4096.
			if(direction != 2) return;

			if(rot == 0) {
				setFlagAt(x, 66560, false, y);
				setFlagAt(-1 + x, 4096, false, y);
				setFlagAt(x, 16384, false, 1 + y);
			}
			if(rot == 1) {
				setFlagAt(x, 5120, false, y);
				setFlagAt(x, 16384, false, 1 + y);
				setFlagAt(x - -1, 65536, false, y);
			}
			if(rot == 2) {
				setFlagAt(x, 20480, false, y);
				setFlagAt(x + 1, 65536, false, y);
				setFlagAt(x, 1024, false, y - 1);
			}
			if(rot != 3) return;

			setFlagAt(x, 81920, false, y);
			setFlagAt(x, 1024, false, -1 + y);
			setFlagAt(-1 + x, 4096, false, y);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("p.J(").append(corners).append(',').append(y).append(',').append(rot).append(',').append(check).append(',').append(x).append(',').append(direction).append(')').toString());
		}
	}

	static GameException clanMessage;
	/**
	 * Each count field is bumped on every call by one method, for example nCount by addWallFlags
	 * and setCount by setFlagAt on each write.
	 */
	static int nCount;
	static int oCount;
	static Region[] regions;
	static int aCount;
	/**
	 * Grid size on the second index; loops and bounds checks compare against it.
	 */
	private int height;
	static int r2Count;
	static int wallSpanCount;
	/**
	 * Subtracted from world coordinates before they are used as grid indexes. It starts at 0, and
	 * addFlagMask can change it.
	 */
	private int originY;
	static Cache cache;
	static int qCount;
	static GameException warningMessage;
	static GameException currentMessage;
	static int crossCount;
	static int setCount;
	/**
	 * Cells indexed [first][second], width by height. They are created and filled in the
	 * constructor, so they are never read before initBorderFlags has run.
	 */
	int[][] flags;
	/**
	 * Subtracted from the first world coordinate before indexing; the constructor sets it to 0.
	 */
	private int originX;
	static int flagCount;
	static int yCount;
	static int bCount;
	static boolean ready;
	static boolean dirty;
	static int fillCount;
	private static GameException configMessage;
	static int checkCount;
	/**
	 * Grid size on the first index; loops and bounds checks compare against it.
	 */
	private int width;
	static int sCount;
	static int uCount;
	static int xCount;
	static GameException deleteMessage;
	static GameException[] messages;
	static int spanCount;
	static int wCount;
	static int fCount;

	static {
		// Runs once when the class loads. It builds the message objects from literal text through
		// StringDecoder.encodeString, and makes a 100-slot messages array whose slots start as
		// null.
		cache = new Cache();
		clanMessage = StringDecoder.encodeString((byte) 86, ":clan:");
		messages = new GameException[100];
		deleteMessage = StringDecoder.encodeString((byte) 86, "Ablegen");
		ready = false;
		configMessage = StringDecoder.encodeString((byte) 86, "Loading config )2 ");
		// currentMessage shares the configMessage object, so both name the same instance until one
		// is reassigned.
		currentMessage = configMessage;
		warningMessage = StringDecoder.encodeString((byte) 86, "Wir vermuten)1 dass Ihr Konto gestohlen wurde");
	}
}
