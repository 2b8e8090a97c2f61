/*
 * Implements a byte-per-character string: data holds Latin-1 bytes, of which only the first length
 * are in use, and each instance starts mutable so that appendChar, append and trimToSize can
 * change the buffer in place until intern marks it immutable. Most other operations build a new
 * instance and leave the receiver as it was, while the comparisons, searches, parsing and hashing
 * read the bytes directly. contentEquals trusts cachedHash once either side is immutable, so every
 * change to data must reset cachedHash to 0, as the mutators do. Methods that catch
 * RuntimeException rethrow it through wrapException, tagged with the call and its arguments.
 */
import java.applet.Applet;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

final class GameException implements Cacheable {
	/**
	 * These static counters are each incremented on entry to a method of this class and are never
	 * read here.
	 */
	static int appendCount;
	static int parseCount;
	static int compareCount;
	static int hashCount;
	static int equalsCount;
	/**
	 * Count of bytes in use. After appendChar or append grow the buffer, data can be longer than
	 * this, so loops are bounded by length and not by data.length.
	 */
	int length;
	static int equalsObjectCount;
	static int charAtCount;
	static int lookupCount;
	static int tailCount;
	static DataReader cachedReader;
	static int splitCount;
	static int flushCount;
	static int trimCount;
	byte[] data;
	static int widthCount;
	static int xorCount;
	static int appendCopyCount;
	static int drawCount;
	static int prefixCount;
	static int numericCount;
	static int copyCount;
	static int checksumCount;
	static int cloneCount;
	/**
	 * 0 means not yet computed. contentEquals stores 1 in place of a real hash of 0, so 0 keeps
	 * meaning "unknown".
	 */
	private int cachedHash;
	static int urlCount;
	static int indexOfCount;
	static int portCount;
	static int writeCount;
	static int compareToCount;
	static int paramCount;
	static int wrapCount;
	static int hashCodeCount;
	static int sliceCount;
	static int lengthCount;
	static int decodeCount;
	static int printCount;
	static int prefixCheckCount;
	static int collateCount;
	static int resolveCount;
	static int searchCount;
	static int lookupCallCount;
	static int toByteArrayCount;
	static int toStringCount;
	static int scanCount;
	static int parseIntCount;
	static int startsWithCount;
	static int appendByteCount;
	static int mapCount;
	static int endsWithCount;
	static int fillCount;
	static int loadCount;
	static int internCount;
	static int normalizeCount;
	static GameException tagCache;
	static Archive sharedCache;
	private static GameException loginName;
	static GameException defaultName;
	static int modeFlag;
	static Cache scratchBuffer;
	/**
	 * Set by the constructor and cleared by intern. Once it is false, appendChar, append and
	 * trimToSize throw IllegalArgumentException, and contentEquals starts using cached hashes.
	 */
	private boolean mutable;
	static GameException assistRequest;
	/**
	 * Loaded on the first intern call and then used as the lock object for the shared intern
	 * table.
	 */
	static Class classRef;
	/**
	 * Built once at class load through StringDecoder.encodeString, with the same key the static
	 * block uses.
	 */
	static GameException chalRequestPrefix = StringDecoder.encodeString((byte) 86, "Challenge");
	static GameException loginButtonText = StringDecoder.encodeString((byte) 86, "Login");
	static ModelHolder modelHolder = new ModelHolder();
	
	/**
	 * Copies data[i, end) into bs starting at destOffset and returns the count copied. For
	 * example, i=2 and end=5 copy three bytes and return 3. Any guard other than 2514 returns -119
	 * without copying anything.
	 */
	final int encode(int i, int destOffset, int end, byte[] bs, int guard) {
		try {
			if (guard != 2514)
				return -119;
			writeCount++;
			ArrayUtil.copy(data, i, bs, destOffset, -i + end);
			return -i + end;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					(("dc.B(" + i) + ',' + destOffset) + ',' + end + ','
							+ (bs != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}
	
	/**
	 * Returns a new instance holding the bytes from start up to length. An i below 64 first runs
	 * toBytes(true), and that result is not used.
	 */
	final GameException substringFrom(byte i, int start) {
		try {
			indexOfCount++;
			if (i < 64)
				toBytes(true);
			return substring(length, start, true);
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.H(" + i) + ',' + start)
							+ ')');
		}
	}
	
	/**
	 * Uses TerrainSmoother.cachedModel as the widget carried across calls, and TileData.loadState
	 * counts the calls. The drag position is clamped to the container, drag and release scripts
	 * are queued through GameUtil.sendPacketFor, and an opcode 234 packet is written when a target
	 * widget has an owner. Each path that finishes handling sets cachedModel to null, apart from
	 * the early return on a nonzero SoundEngine.mode.
	 */
	final static void processPending(byte i) {
		boolean altFlow = client.flowFlag;
		try {
			flushCount++;
			GameUtil.markSceneEntry(i, TerrainSmoother.cachedModel);
			TileData.loadState++;
			// While either flag is false the widget is kept only until loadState passes 1. After
			// that it is dropped and no scripts or packets are produced.
			if (!JusticePrompt.flagged || !CollisionMap.ready) {
				if (TileData.loadState > 1)
					TerrainSmoother.cachedModel = null;
				return;
			}
			// The horizontal clamp keeps the widget inside the container. For example, with
			// containerX 10, container width 200, widget width 50 and a raw value of 180, the
			// right clamp gives 10+200-50 = 160. The left clamp runs first, so a widget wider than
			// the container ends up left of containerX.
			int dragX = StringConcat.mouseX - IntLookup2.slotIndex;
			if (dragX < Actor.containerX)
				dragX = Actor.containerX;
			int pointerY = RegionOffsetX.mouseY;
			if (TerrainSmoother.cachedModel.width + dragX > Actor.containerX
					+ Actor.container.width)
				dragX = -TerrainSmoother.cachedModel.width + Actor.containerX
						+ Actor.container.width;
			// The offset from the press position, which is compared with the dead zone below.
			int deltaX = dragX - RegionOffsetX.pressX;
			// The vertical position is clamped the same way, against DragBounds.y and the
			// container height.
			int dragY = pointerY - LoadScreen.dragOffsetY;
			int deadZone = TerrainSmoother.cachedModel.dragDeadZone;
			if (dragY < DragBounds.y)
				dragY = DragBounds.y;
			if (dragY + TerrainSmoother.cachedModel.height > DragBounds.y
					+ Actor.container.height)
				dragY = -TerrainSmoother.cachedModel.height
						+ (Actor.container.height + DragBounds.y);
			int deltaY = dragY - Minimap.lastIndex;
			// This fires only after more than dragDeadTime counted calls, and only when movement
			// on either axis is strictly beyond deadZone. For example, deadZone 5 with deltaX 6
			// sets enabled, while deltaX 5 does not. This method only ever sets the flag to true.
			if (TerrainSmoother.cachedModel.dragDeadTime < TileData.loadState
					&& (deadZone < deltaY || deltaY < -deadZone || deadZone < deltaX
							|| deltaX < -deadZone))
				ScriptValueEvaluator.enabled = true;
			// Both coordinates are made relative to the container's origin and shifted by its
			// scroll offsets, so scripts receive positions inside the scrolled content.
			int relativeY = Actor.container.scrollY - DragBounds.y + dragY;
			int relativeX = -Actor.containerX + dragX + Actor.container.scrollX;
			if (TerrainSmoother.cachedModel.onDrag != null
					&& ScriptValueEvaluator.enabled) {
				LoginScreen loginScreen = new LoginScreen();
				loginScreen.widgetRef = TerrainSmoother.cachedModel;
				loginScreen.cachedItems = (TerrainSmoother.cachedModel.onDrag);
				loginScreen.rowIndex = relativeX;
				loginScreen.scrollOffset = relativeY;
				GameUtil.sendPacketFor(loginScreen, (byte) -113);
			}
			// With a nonzero mode this returns before the release handling and leaves cachedModel
			// set.
			if (SoundEngine.mode != 0)
				return;
			// Without movement past the dead zone the action is treated as a selection. The menu
			// is opened when tileY is 1 or the last option passes isTargetEntry, but only if more
			// than two options exist. Otherwise the last menu option runs, if there is one. Unless
			// client.flowFlag is set, each of these branches ends the call here.
			if (!ScriptValueEvaluator.enabled) {
				if ((TileRenderer2.tileY == 1
						|| SceneTile.isTargetEntry((byte) 126, -1 + Config.menuOptionCount))
						&& Config.menuOptionCount > 2) {
					Registry.openMenu(false);
					if (!altFlow) {
						TerrainSmoother.cachedModel = null;
						return;
					}
				}
				if (Config.menuOptionCount <= 0) {
					TerrainSmoother.cachedModel = null;
					return;
				}
				ActionDispatcher.executeAction((byte) -82, Config.menuOptionCount - 1);
				if (!altFlow) {
					TerrainSmoother.cachedModel = null;
					return;
				}
			}
			// The release script also receives the widget currently under Model3.targetWidget.
			if (TerrainSmoother.cachedModel.onDragRelease != null) {
				LoginScreen loginScreen = new LoginScreen();
				loginScreen.widget = Model3.targetWidget;
				loginScreen.cachedItems = (TerrainSmoother.cachedModel.onDragRelease);
				loginScreen.widgetRef = TerrainSmoother.cachedModel;
				loginScreen.rowIndex = relativeX;
				loginScreen.scrollOffset = relativeY;
				GameUtil.sendPacketFor(loginScreen, (byte) -104);
			}
			// The field order and encodings written here define the packet layout: target
			// childIndex, dragged id, target id, then dragged childIndex, each as a differently
			// encoded short.
			if (Model3.targetWidget != null
					&& ModelArchive.findOwner((byte) 116,
							TerrainSmoother.cachedModel) != null) {
				SceneObject.polygonPool.writeOpcode(234, 2976);
				FrameTable.packetCount++;
				SceneObject.polygonPool.writeShort(Model3.targetWidget.childIndex, (byte) 51);
				SceneObject.polygonPool
						.writeShortLeA(TerrainSmoother.cachedModel.id, (byte) 66);
				SceneObject.polygonPool.writeShortAdd(Model3.targetWidget.id,
						(byte) -67);
				SceneObject.polygonPool
						.writeShortA(-38, TerrainSmoother.cachedModel.childIndex);
			}
			TerrainSmoother.cachedModel = null;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					new StringBuffer().append("dc.UA(").append(i).append(')')
							.toString());
		}
	}
	
	/**
	 * Returns false for null or for a different length before comparing any bytes. A full match
	 * with any i other than 40 also runs toLowerCase(-110) and discards the result.
	 */
	final boolean equalsIgnoreCase(GameException other, int i) {
		boolean altFlow = client.flowFlag;
		try {
			prefixCheckCount++;
			if (other == null)
				return false;
			if (other.length != length)
				return false;
			int index = 0;
			// The checkBound flag switches the loop between the bound test and one comparison
			// step. When client.flowFlag is false the loop acts as an ordinary while loop that
			// tests the bound first, as do the other flag-driven loops in this class.
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length) {
						if (i != 40)
							toLowerCase(-110);
						return true;
					}
					checkBound = false;
					continue;
				}
				// upper case ASCII and Latin-1 letters are folded to lower case
				byte otherByte = other.data[index];
				// In signed form, -64..-34 are the bytes 0xC0..0xDE and -41 is 0xD7. Adding 32
				// maps each of them into 0xE0..0xFE.
				if (otherByte >= 65 && otherByte <= 90
						|| otherByte >= -64 && otherByte <= -34 && otherByte != -41)
					otherByte += 32;
				byte ownByte = data[index];
				if (ownByte >= 65 && ownByte <= 90
						|| ownByte >= -64 && ownByte <= -34 && ownByte != -41)
					ownByte += 32;
				if (ownByte != otherByte)
					return false;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.OA(" + ((
							other != null) ? "{...}" : "null")) + ','
							+ i) + ')');
		}
	}
	
	/**
	 * Measures the text in pixels with the given FontMetrics after decoding the bytes as
	 * ISO-8859-1, falling back to the platform charset. Any i other than -32 also clears
	 * defaultName.
	 */
	final int stringWidth(FontMetrics fontMetrics, int i) {
		try {
			widthCount++;
			if (i != -32)
				defaultName = null;
			String text;
			try {
				text = new String(data, 0, length, "ISO-8859-1");
			} catch (UnsupportedEncodingException encodingException) {
				text = new String(data, 0, length);
			}
			return fontMetrics.stringWidth(text);
		} catch (RuntimeException ex) {
			throw wrapException(ex,
							(("dc.P(" + ((fontMetrics != null) ? "{...}"
									: "null")) + ',' + i) + ')');
		}
	}
	
	/**
	 * Parses the text as signed base 10. It passes -22 so that parseInt does not call back into
	 * this method. A false reset clears scratchBuffer first.
	 */
	final int parseDecimal(boolean reset) {
		try {
			parseCount++;
			if (!reset)
				scratchBuffer = null;
			return parseInt((byte) -22, 10);
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					new StringBuffer().append("dc.G(").append(reset).append(')')
							.toString());
		}
	}
	
	/**
	 * Decodes the text with the platform default charset and hands it to BrowserScript.evalScript
	 * with the applet. The parameter i appears only in the error tag.
	 */
	final void evalScript(int i, Applet applet) throws Throwable {
		try {
			loadCount++;
			BrowserScript.evalScript(
					new String(data, 0, length),
					-29116, applet);
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					(("dc.D(" + i) + ','
							+ ((applet != null) ? "{...}" : "null")) + ')');
		}
	}
	
	/**
	 * Looks up OverlayData.tileFlags at [plane][tileX][i]. Bit 0x8 gives 0. For plane above 0, bit
	 * 0x2 on level 1 (not on plane) gives plane-1: for example, plane 2 with that bit set returns
	 * 1. Otherwise the result is plane when guard exceeds 19, and -95 when it does not.
	 */
	final static int isBlocked(int i, int guard, int tileX, int plane) {
		try {
			lookupCount++;
			if ((OverlayData.tileFlags[plane][tileX][i] & 0x8) != 0)
				return 0;
			if (plane > 0
					&& ((OverlayData.tileFlags[1][tileX][i]) & 0x2) != 0)
				return plane - 1;
			if (guard > 19)
				return plane;
			return -95;
		} catch (RuntimeException ex) {
			throw wrapException(
					ex,
					((((("dc.CA(" + i) + ',' + guard) + ',' + tileX) + ',' + plane)
							+ ')'));
		}
	}
	
	/**
	 * Only i of -107 proceeds. The text is packed to a base-37 long by encodeName and decoded back
	 * through Base37Codec, which drops unsupported characters. When that gives null,
	 * TextureArchive.fallbackName is returned.
	 */
	final GameException lookup(byte i) {
		try {
			lookupCallCount++;
			if (i != -107)
				return null;
			GameException found = (Base37Codec.decodeBase37(
					-1, (encodeName(-98))));
			if (found != null)
				return found;
			return TextureArchive.fallbackName;
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.A(" + i) + ')'));
		}
	}
	
	/**
	 * Computes the polynomial hash h*31 + b over the unsigned bytes, written as (h<<5) - h + b.
	 * Overflow wraps silently. For example, "ab" gives 97*31 + 98 = 3105, and an empty string
	 * gives 0. Any i other than 255 clears tagCache.
	 */
	final int computeHash(int i) {
		try {
			if (i != 255)
				tagCache = null;
			checksumCount++;
			int hash = 0;
			for (int index = 0; length > index; index++)
				hash = ((data[index] & 0xff) - hash + (hash << 5));
			return hash;
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.M(" + i) + ')'));
		}
	}
	
	/**
	 * Returns a new array of exactly length bytes, so it never includes the spare capacity in
	 * data.
	 */
	final byte[] toBytes(boolean reset) {
		try {
			toByteArrayCount++;
			byte[] bytes = new byte[length];
			ArrayUtil.copy(data, 0, bytes, 0, length);
			if (!reset)
				scratchBuffer = null;
			return bytes;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					new StringBuffer().append("dc.HA(").append(reset).append(')')
							.toString());
		}
	}
	
	/**
	 * Returns a new instance with bytes [start, i). For example, substring(5, 2, true) of
	 * "abcdefg" gives "cde". If i is less than start, the array allocation throws. A false keep
	 * first runs isNumeric(true), which also clears cachedReader.
	 */
	final GameException substring(int i, int start, boolean keep) {
		try {
			if (!keep)
				isNumeric(true);
			sliceCount++;
			GameException result = new GameException();
			result.length = i - start;
			result.data = new byte[i - start];
			ArrayUtil.copy(data, start, result.data, 0,
					result.length);
			return result;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
							((((("dc.EA(" + i) + ',' + start) + ','
									+ keep) + ')')));
		}
	}
	
	/**
	 * Returns null for any i other than 1. The result has the same length as the receiver.
	 */
	final GameException toSentenceCase(int i) {
		boolean altFlow = client.flowFlag;
		try {
			cloneCount++;
			GameException result = new GameException();
			result.length = length;
			if (i != 1)
				return null;
			result.data = new byte[length];
			// 2: start of sentence, 1: after a space, 0: inside a word
			int state = 2;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (length <= index)
						return result;
					checkBound = false;
					continue;
				}
				byte b = data[index];
				classify: {
					// Lower-case ranges: ASCII a..z, plus signed -32..-2 (0xE0..0xFE) without -9
					// (0xF7). Subtracting 32 gives the matching upper-case byte.
					if (b >= 97 && b <= 122 || b >= -32 && b <= -2 && b != -9) {
						if (state == 2)
							b -= 32;
						state = 0;
						if (!altFlow)
							break classify;
					}
					if (b >= 65 && b <= 90 || b >= -64 && b <= -34 && b != -41) {
						if (state == 0)
							b += 32;
						state = 0;
						if (!altFlow)
							break classify;
					}
					if (b != 46 && b != 33 && b != 63) {
						if (b == 32) {
							if (state == 2)
								break classify;
							state = 1;
							if (!altFlow)
								break classify;
						}
						state = 1;
						if (altFlow)
							state = 2;
					} else
						state = 2;
				}
				result.data[index] = b;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					new StringBuffer().append("dc.U(").append(i)
							.append(')').toString()));
		}
	}
	
	/**
	 * Case-insensitive prefix test that uses the same folding as equalsIgnoreCase. An empty prefix
	 * returns true, and a prefix longer than the receiver returns false. Any i other than -22215
	 * first calls contentEquals(null, -79), which returns false at once.
	 */
	final boolean startsWith(GameException prefix,
			int i) {
		boolean altFlow = client.flowFlag;
		try {
			startsWithCount++;
			if (prefix.length > length)
				return false;
			if (i != -22215)
				contentEquals(null, (byte) -79);
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (prefix.length <= index)
						return true;
					checkBound = false;
					continue;
				}
				byte prefixByte = prefix.data[index];
				byte ownByte = data[index];
				if (prefixByte >= 65 && prefixByte <= 90
						|| prefixByte >= -64 && prefixByte <= -34 && prefixByte != -41)
					prefixByte += 32;
				if (ownByte >= 65 && ownByte <= 90
						|| ownByte >= -64 && ownByte <= -34 && ownByte != -41)
					ownByte += 32;
				if (ownByte != prefixByte)
					return false;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((((("dc.LA(" + ((prefix != null) ? "{...}"
							: "null")) + ',') + i) + ')'))));
		}
	}
	
	/**
	 * Orders the strings by unsigned bytes over the shared length, then puts the shorter first.
	 * For example, "abc" against "abd" returns -1 at index 2, and "ab" against "abc" returns -1
	 * after the loop.
	 */
	final int compareWith(boolean keep,
			GameException other) {
		boolean altFlow = client.flowFlag;
		try {
			int limit;
			if (length <= other.length) {
				limit = length;
				if (altFlow)
					limit = other.length;
			} else
				limit = other.length;
			prefixCount++;
			if (!keep)
				indexOfPattern(-111, -51, null);
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= limit) {
						if (other.length > length)
							return -1;
						if (length > other.length)
							return 1;
						return 0;
					}
					checkBound = false;
					continue;
				}
				if ((data[index] & 0xff) < (other.data[index] & 0xff))
					return -1;
				if ((other.data[index] & 0xff) < (data[index] & 0xff))
					return 1;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					new StringBuffer().append("dc.FA(").append(keep)
							.append(',').append(((other != null) ? "{...}"
									: "null")).append(')')
							.toString()));
		}
	}
	
	/**
	 * Returns a new copy with only upper-case ASCII and Latin-1 letters lowered. All other bytes
	 * are copied as they are.
	 */
	final GameException toLowerCase(int i) {
		boolean altFlow = client.flowFlag;
		try {
			if (i != 48)
				substringFrom((byte) -9, -22);
			GameException result = new GameException();
			copyCount++;
			result.length = length;
			result.data = new byte[length];
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length)
						return result;
					checkBound = false;
					continue;
				}
				byte b = data[index];
				if (b >= 65 && b <= 90 || b >= -64 && b <= -34 && b != -41)
					b += 32;
				result.data[index] = b;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.MA(" + i) + ')')));
		}
	}
	
	/**
	 * Decodes the text with the platform charset. MalformedURLException is not a RuntimeException,
	 * so it reaches the caller without being wrapped.
	 */
	final URL toUrl(byte i) throws MalformedURLException {
		try {
			// throws ArithmeticException for unexpected keys
			int check = -54 % ((-22 - i) / 47);
			urlCount++;
			return new URL(new String(data, 0, length));
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.F(" + i) + ')'));
		}
	}
	
	/**
	 * Capitalizes words separated by underscores. For example, "john_smith" becomes "John Smith"
	 * and "1st_place" becomes "1st Place". Only ASCII a..z is raised, and any byte other than an
	 * underscore clears the flag, so "a b" stays "A b".
	 */
	final GameException formatName(byte i) {
		boolean altFlow = client.flowFlag;
		try {
			GameException result = new GameException();
			mapCount++;
			result.length = length;
			boolean capitalize = true;
			result.data = new byte[length];
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length) {
						if (i != 59)
							endsWith(null, 26);
						return result;
					}
					checkBound = false;
					continue;
				}
				byte b = data[index];
				convert: {
					// underscores become spaces and start a new word
					if (b == 95) {
						result.data[index] = (byte) 32;
						capitalize = true;
						if (!altFlow)
							break convert;
					}
					if (b >= 97 && b <= 122 && capitalize) {
						result.data[index] = (byte) (-32 + b);
						capitalize = false;
						if (altFlow) {
							capitalize = false;
							result.data[index] = b;
						}
					} else {
						capitalize = false;
						result.data[index] = b;
					}
				}
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.K(" + i) + ')')));
		}
	}
	
	/**
	 * Returns a same-length string of '*' bytes, so "pass" gives "****". For any i other than 59
	 * it calls the byte overload of startsWith, and that call returns true at once for the
	 * argument 26.
	 */
	final GameException toMasked(byte i) {
		boolean altFlow = client.flowFlag;
		try {
			fillCount++;
			GameException result = new GameException();
			if (i != 59)
				startsWith(null, (byte) 26);
			result.length = length;
			result.data = new byte[length];
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (length <= index)
						return result;
					checkBound = false;
					continue;
				}
				result.data[index] = (byte) 42;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.L(" + i) + ')')));
		}
	}
	
	/**
	 * Appends one byte in place and returns this. Values outside 1..255 and immutable instances
	 * throw IllegalArgumentException.
	 */
	final GameException appendChar(int i, int guard) {
		boolean altFlow = client.flowFlag;
		try {
			appendByteCount++;
			if (i <= 0 || i >= 256)
				throw (new IllegalArgumentException(
						"invalid char:" + i));
			if (!mutable)
				throw new IllegalArgumentException();
			cachedHash = 0;
			// Grows the buffer only when it is full, to the smallest power of two larger than
			// length. For example, a full buffer of 5 becomes 8, and a full buffer of 8 becomes
			// 16.
			if (data.length == length) {
				int size = 1;
				boolean checkSize = !altFlow;
				while (true) {
					if (checkSize) {
						if (length < size) {
							byte[] bs = new byte[size];
							ArrayUtil.copy(data, 0, bs, 0, length);
							data = bs;
							break;
						}
						checkSize = false;
					} else {
						size += size;
						checkSize = true;
					}
				}
			}
			// A guard above -8 returns null after any growth, without storing the byte or changing
			// length.
			if (guard > -8)
				return null;
			data[length++] = (byte) i;
			return this;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							((((("dc.BA(" + i) + ',' + guard) + ')')))));
		}
	}
	
	/**
	 * Appends the other string's bytes in place and returns this, so calls can be chained.
	 * Immutable instances throw, and a null other throws while its length is read. Any i up to 94
	 * also sets modeFlag to -105.
	 */
	final GameException append(GameException other,
			byte i) {
		boolean altFlow = client.flowFlag;
		try {
			appendCount++;
			if (!mutable)
				throw new IllegalArgumentException();
			if (i <= 94)
				modeFlag = -105;
			cachedHash = 0;
			// Capacity becomes the smallest power of two at least length + other.length. For
			// example, 5 + 4 grows to 16, while 3 + 5 grows to exactly 8.
			if (data.length < length + other.length) {
				int size = 1;
				boolean checkSize = !altFlow;
				while (true) {
					if (checkSize) {
						if (length + other.length <= size) {
							byte[] bs = new byte[size];
							ArrayUtil.copy(data, 0, bs, 0, length);
							data = bs;
							break;
						}
						checkSize = false;
					} else {
						size += size;
						checkSize = true;
					}
				}
			}
			ArrayUtil.copy(other.data, 0, data, length,
					other.length);
			length += other.length;
			return this;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((((("dc.T(" + ((other != null) ? "{...}"
							: "null")) + ',') + i) + ')'))));
		}
	}
	
	/**
	 * Writes the text to System.out decoded as ISO-8859-1, falling back to the platform charset.
	 * Any i of -103 or more clears assistRequest first.
	 */
	final void print(int i) {
		try {
			String text;
			try {
				if (i >= -103)
					assistRequest = null;
				text = new String(data, 0, length, "ISO-8859-1");
			} catch (UnsupportedEncodingException encodingException) {
				text = new String(data, 0, length);
			}
			printCount++;
			System.out.println(text);
		} catch (RuntimeException ex) {
			throw (wrapException(ex, (("dc.V(" + i) + ')')));
		}
	}
	
	/**
	 * Parses a signed integer in the given radix, and a radix outside 1..36 falls back to 10. The
	 * letters A..Z and a..z stand for 10..35. A sign is accepted only at index 0. An empty string
	 * or a lone sign throws NumberFormatException.
	 */
	final int parseInt(byte i, int radix) {
		boolean altFlow = client.flowFlag;
		try {
			if (i != -22)
				parseDecimal(false);
			parseIntCount++;
			if (radix < 1 || radix > 36)
				radix = 10;
			boolean negative = false;
			boolean foundDigit = false;
			int value = 0;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length) {
						if (!foundDigit)
							throw new NumberFormatException();
						return value;
					}
					checkBound = false;
					continue;
				}
				int digit = data[index] & 0xff;
				parse: {
					if (index == 0) {
						if (digit == 45) {
							negative = true;
							if (!altFlow)
								break parse;
						}
						if (digit == 43 && !altFlow)
							break parse;
					}
					toDigit: {
						if (digit < 48 || digit > 57) {
							if (digit >= 65 && digit <= 90) {
								digit -= 55;
								if (!altFlow)
									break toDigit;
							}
							if (digit >= 97 && digit <= 122) {
								digit -= 87;
								if (!altFlow)
									break toDigit;
							}
							throw new NumberFormatException();
						}
						digit -= 48;
					}
					if (radix <= digit)
						throw new NumberFormatException();
					// The value is built on the negative side when a '-' is seen. For example,
					// "-1f" in radix 16 steps through -1 and then -1*16 - 15 = -31. Building it
					// this way also lets Integer.MIN_VALUE parse.
					if (negative)
						digit = -digit;
					int next = digit + value * radix;
					// overflow check
					if (value != next / radix)
						throw new NumberFormatException();
					value = next;
					foundDigit = true;
				}
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((((("dc.E(" + i) + ',' + radix) + ')')))));
		}
	}
	
	/**
	 * Returns the exception rather than throwing it, which is why callers write "throw
	 * wrapException(...)". An existing WrappedException has the new tag appended after a space, so
	 * an exception passing through nested calls collects their tags innermost first.
	 */
	final static WrappedException wrapException(Throwable throwable,
			String message) {
		try {
			wrapCount++;
			WrappedException wrapped;
			if (throwable instanceof WrappedException) {
				wrapped = (WrappedException) throwable;
				wrapped.details = (new StringBuilder()).append(wrapped.details)
						.append(' ').append(message).toString();
			} else
				wrapped = new WrappedException(throwable,
						message);
			return wrapped;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}
	
	// Boyer-Moore search for the pattern, starting at the given offset
	final int indexOfPattern(int i, int offset,
			GameException pattern) {
		boolean altFlow = client.flowFlag;
		try {
			searchCount++;
			// charShift is the bad-character table. Every entry starts at the pattern length and
			// is then set to length - pos for each pattern byte, so the last occurrence wins. For
			// "abc" that gives 'a' 2, 'b' 1, 'c' 0, and 3 for every other byte.
			int[] suffixShift = new int[pattern.length];
			int[] charShift = new int[256];
			int[] border = new int[pattern.length];
			int charIndex = 0;
			boolean checkChars = !altFlow;
			while (true) {
				if (checkChars) {
					if (charShift.length <= charIndex) {
						int pos = 1;
						boolean checkPos = !altFlow;
						while (true) {
							if (checkPos) {
								if (pattern.length < pos) {
									// suffixShift is the good-suffix table. Each entry starts at
									// 2*length - pos and is only ever lowered, as the border walks
									// find a cheaper realignment for a matched suffix.
									int borderPos = pattern.length + 1;
									int suffixPos = pattern.length;
									boolean checkSuffix = !altFlow;
									while (true) {
										if (checkSuffix) {
											if (suffixPos <= 0) {
												// This phase reuses border as a prefix-border table
												// up to prefixLength. It then assigns the remaining
												// good-suffix shifts where only a prefix of the
												// pattern can line up with the matched suffix.
												int fillStart = 1;
												int prefixEnd = borderPos;
												int prefixLength = -prefixEnd + pattern.length + 1;
												int matched = 0;
												int scanPos = 1;
												boolean checkScan = !altFlow;
												while (true) {
													if (checkScan) {
														if (scanPos > prefixLength) {
															// Any i above -5 returns 78 here, after the tables
															// are built and before any text is scanned. indexOf
															// passes -108.
															if (i > -5)
																return 78;
															while (prefixEnd < pattern.length) {
																int shiftPos = fillStart;
																boolean checkShift = !altFlow;
																while (true) {
																	if (checkShift) {
																		if (shiftPos > prefixEnd) {
																			fillStart = prefixEnd + 1;
																			prefixEnd = prefixLength + prefixEnd - border[prefixLength - 1];
																			prefixLength = border[prefixLength - 1];
																			break;
																		}
																		checkShift = false;
																		continue;
																	}
																	if (pattern.length + prefixEnd - shiftPos <= suffixShift[shiftPos - 1])
																		suffixShift[shiftPos - 1] = -shiftPos + prefixEnd + pattern.length;
																	shiftPos++;
																	checkShift = true;
																}
															}
															// Each window is compared right to left, starting
															// from its last byte at offset + length - 1. The
															// method returns -1 once that position reaches the
															// end of the text.
															int textPos = pattern.length - 1 + offset;
															boolean checkText = !altFlow;
															while (true) {
																if (checkText) {
																	if (textPos >= length)
																		return -1;
																	checkText = false;
																	continue;
																}
																int patternPos = pattern.length - 1;
																boolean checkPattern = !altFlow;
																while (true) {
																	if (checkPattern) {
																		if (patternPos >= 0
																				&& pattern.data[patternPos] == data[textPos]) {
																			checkPattern = false;
																			continue;
																		}
																		// The walk ends one byte before the match, so 1 +
																		// textPos is the match's start index. An empty
																		// pattern matches at offset itself.
																		if (patternPos == -1)
																			return 1 + textPos;
																		// On a mismatch the window moves by the larger of
																		// the two table shifts, measured from the mismatch
																		// position.
																		textPos += Math.max(charShift[data[textPos] & 0xff],
																				suffixShift[patternPos]);
																		checkText = true;
																		break;
																	}
																	textPos--;
																	patternPos--;
																	checkPattern = true;
																}
															}
														}
														checkScan = false;
														continue;
													}
													border[scanPos - 1] = matched;
													boolean checkMatch = !altFlow;
													while (true) {
														if (checkMatch) {
															if (matched >= 1
																	&& pattern.data[scanPos - 1] != pattern.data[matched - 1]) {
																checkMatch = false;
																continue;
															}
															matched++;
															scanPos++;
															checkScan = true;
															break;
														}
														matched = border[matched - 1];
														checkMatch = true;
													}
												}
											}
											checkSuffix = false;
											continue;
										}
										border[suffixPos - 1] = borderPos;
										boolean checkBorder = !altFlow;
										while (true) {
											if (checkBorder) {
												if (borderPos <= pattern.length
														&& pattern.data[borderPos - 1] != pattern.data[suffixPos - 1]) {
													checkBorder = false;
													continue;
												}
												suffixPos--;
												borderPos--;
												checkSuffix = true;
												break;
											}
											if (pattern.length - suffixPos <= suffixShift[borderPos - 1])
												suffixShift[borderPos - 1] = pattern.length - suffixPos;
											borderPos = border[borderPos - 1];
											checkBorder = true;
										}
									}
								}
								checkPos = false;
								continue;
							}
							suffixShift[pos - 1] = -pos + (pattern.length << 1);
							charShift[BitMath.and(255, pattern.data[pos - 1])] = pattern.length - pos;
							pos++;
							checkPos = true;
						}
					}
					checkChars = false;
					continue;
				}
				charShift[charIndex] = pattern.length;
				charIndex++;
				checkChars = true;
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex, (((((("dc.WA("
							+ i) + ',' + offset) + ',')
							+ ((pattern != null) ? "{...}" : "null")) + ')')));
		}
	}
	
	/**
	 * Compares the suffix's bytes case-sensitively with the tail of the receiver, starting at
	 * suffix index i. Bytes before i are not compared. For example, "hello" with suffix "lo" and i
	 * 0 checks offsets 3 and 4. A suffix longer than the receiver returns false.
	 */
	final boolean endsWith(GameException suffix, int i) {
		boolean altFlow = client.flowFlag;
		try {
			endsWithCount++;
			if (length < suffix.length)
				return false;
			int offset = -suffix.length + length;
			int index = i;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= suffix.length)
						return true;
					checkBound = false;
					continue;
				}
				if (suffix.data[index]
						!= data[offset + index])
					return false;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							(((((("dc.AA(" + ((suffix != null) ? "{...}"
									: "null")) + ',') + i) + ')')))));
		}
	}
	
	/**
	 * Applies the same grammar as parseInt but returns false instead of throwing, so "", "-", "+",
	 * and digits not valid in the radix all give false.
	 */
	private boolean isValidNumber(int radix, int guard) {
		boolean altFlow = client.flowFlag;
		try {
			if (radix < 1 || radix > 36)
				radix = 10;
			// throws ArithmeticException for unexpected keys
			int check = 40 / ((guard - 59) / 46);
			numericCount++;
			boolean foundDigit = false;
			boolean negative = false;
			int value = 0;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (length <= index)
						return foundDigit;
					checkBound = false;
					continue;
				}
				int digit = data[index] & 0xff;
				parse: {
					if (index == 0) {
						if (digit == 45) {
							negative = true;
							if (!altFlow)
								break parse;
						}
						if (digit == 43 && !altFlow)
							break parse;
					}
					toDigit: {
						if (digit >= 48 && digit <= 57) {
							digit -= 48;
							if (!altFlow)
								break toDigit;
						}
						if (digit < 65 || digit > 90) {
							if (digit < 97 || digit > 122)
								return false;
							digit -= 87;
							if (altFlow)
								return false;
						} else
							digit -= 55;
					}
					if (radix <= digit)
						return false;
					if (negative)
						digit = -digit;
					// This repeats parseInt's overflow test: if dividing next by radix does not
					// give value back, the result has wrapped.
					int next = digit + radix * value;
					if (next / radix != value)
						return false;
					foundDigit = true;
					value = next;
				}
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex, (((("dc.W(" + radix) + ',')
							+ guard) + ')')));
		}
	}
	
	/**
	 * Draws the text with its baseline at (x, i), decoded as ISO-8859-1. Any guard other than
	 * 22218 clears cachedReader afterwards.
	 */
	final void drawString(int i, int guard,
			Graphics graphics, int x) {
		try {
			drawCount++;
			String text;
			try {
				text = new String(data, 0, length, "ISO-8859-1");
			} catch (UnsupportedEncodingException encodingException) {
				text = new String(data, 0, length);
			}
			graphics.drawString(text, x, i);
			if (guard == 22218)
				return;
			cachedReader = null;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
							(((((("dc.AB(" + i) + ',' + guard) + ',') + ((graphics != null) ? "{...}"
									: "null")) + ',') + x) + ')');
		}
	}
	
	/**
	 * Returns a new copy with one byte added at the end and leaves this instance as it was, so it
	 * also works on interned, immutable strings. Values outside 1..255 throw
	 * IllegalArgumentException.
	 */
	final GameException withChar(int i,
			int value) {
		try {
			appendCopyCount++;
			if (value <= 0 || value >= 256)
				throw new IllegalArgumentException("invalid char");
			GameException result = new GameException();
			result.data = new byte[1 + length];
			result.length = length + 1;
			ArrayUtil.copy(data, 0, result.data, 0,
					length);
			// throws ArithmeticException for unexpected keys
			int check = 21 % ((i + 69) / 39);
			result.data[length] = (byte) value;
			return result;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.PA(" + i) + ',' + value) + ')')));
		}
	}
	
	/**
	 * Returns the byte at index as 0..255. Any i up to 87 first calls equalsIgnoreCase with null,
	 * which returns false at once.
	 */
	final int charAt(byte i, int index) {
		try {
			if (i <= 87)
				equalsIgnoreCase((GameException) null, -12);
			charAtCount++;
			return data[index] & 0xff;
		} catch (RuntimeException ex) {
			throw wrapException(ex,
					((("dc.J(" + i) + ',' + index) + ')'));
		}
	}
	
	/**
	 * Orders the strings by each byte's rank in SceneState.keyTable instead of by raw value, and
	 * breaks ties by length, shorter first. Any i other than -224 clears tagCache.
	 */
	final int compareToCollated(GameException other, int i) {
		boolean altFlow = client.flowFlag;
		try {
			collateCount++;
			int limit;
			if (other.length < length) {
				limit = other.length;
				if (altFlow)
					limit = length;
			} else
				limit = length;
			if (i != -224)
				tagCache = null;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= limit) {
						if (other.length > length)
							return -1;
						if (other.length < length)
							return 1;
						return 0;
					}
					checkBound = false;
					continue;
				}
				if (SceneState.keyTable[data[index] & 0xff] < (SceneState.keyTable[other.data[index] & 0xff]))
					return -1;
				if (SceneState.keyTable[other.data[index] & 0xff] < (SceneState.keyTable[data[index] & 0xff]))
					return 1;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(((("dc.Q(" + ((other != null) ? "{...}"
							: "null")) + ',') + i) + ')')));
		}
	}
	
	/**
	 * Splits on the byte i. Since data is signed, only i in -128..127 can ever match. The first
	 * pass counts separators. With none, the array holds this same instance rather than a copy.
	 */
	final GameException[] split(boolean reset, int i) {
		boolean altFlow = client.flowFlag;
		try {
			splitCount++;
			int count = 0;
			int index = 0;
			boolean checkBound;
			if (reset) {
				defaultName = null;
				checkBound = !altFlow;
			} else
				checkBound = true;
			while (true) {
				if (checkBound) {
					if (length <= index) {
						// There are count + 1 parts, and adjacent or trailing separators produce
						// empty parts. For example, "a,,b" split on ',' gives "a", "" and "b",
						// with the last part taken from after the final separator.
						GameException[] parts = new GameException[count + 1];
						if (count == 0) {
							parts[0] = this;
							return parts;
						}
						int partIndex = 0;
						int start = 0;
						int found = 0;
						boolean checkParts = !altFlow;
						while (true) {
							if (checkParts) {
								if (found >= count) {
									parts[count] = substring(length, start, !reset);
									return parts;
								}
								checkParts = false;
								continue;
							}
							int partLength = 0;
							boolean checkByte = !altFlow;
							while (true) {
								if (checkByte) {
									if (data[start + partLength] == i) {
										parts[partIndex++] = substring(start + partLength,
												start, !reset);
										start += partLength + 1;
										found++;
										checkParts = true;
										break;
									}
									checkByte = false;
									continue;
								}
								partLength++;
								checkByte = true;
							}
						}
					}
					checkBound = false;
					continue;
				}
				if (data[index] == i)
					count++;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex, (((("dc.VA(" + reset)
					+ ',') + i) + ')')));
		}
	}
	
	/**
	 * Strips bytes 0..32 and 0xA0 from both ends. For example, "  ab " becomes "ab", and an input
	 * made only of such bytes becomes empty. When nothing was stripped, the same instance is
	 * returned.
	 */
	final GameException trim(int i) {
		boolean altFlow = client.flowFlag;
		try {
			trimCount++;
			int start = 0;
			int end = length;
			boolean checkStart = !altFlow;
			while (true) {
				if (checkStart) {
					boolean checkEnd;
					if (length > start) {
						if ((data[start] >= 0 && data[start] <= 32)
								|| ((data[start] & 0xff) == 160)) {
							checkStart = false;
							continue;
						}
						checkEnd = !altFlow;
					} else
						checkEnd = true;
					while (true) {
						if (checkEnd) {
							if (start < end
									&& (data[end - 1] >= 0 && data[end - 1] <= 32
											|| (data[end - 1] & 0xff) == 160)) {
								checkEnd = false;
								continue;
							}
							if (start == 0 && end == length)
								return this;
							if (i <= 37)
								length(-27);
							GameException result = new GameException();
							result.length = end - start;
							result.data = new byte[result.length];
							int index = 0;
							boolean checkCopy = !altFlow;
							while (true) {
								if (checkCopy) {
									if (index >= result.length)
										return result;
									checkCopy = false;
									continue;
								}
								result.data[index] = data[start + index];
								index++;
								checkCopy = true;
							}
						}
						end--;
						checkEnd = true;
					}
				}
				start++;
				checkStart = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex, (("dc.O(" + i) + ')')));
		}
	}
	
	/**
	 * Returns true only if the whole text is a valid signed decimal integer in int range. A true
	 * reset clears cachedReader first.
	 */
	final boolean isNumeric(boolean reset) {
		try {
			if (reset)
				cachedReader = null;
			tailCount++;
			return isValidNumber(10, -59);
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.N(" + reset) + ')')));
		}
	}
	
	/**
	 * Returns the count of bytes in use, not the capacity of data. With -61 it returns length
	 * directly.
	 */
	final int length(int i) {
		try {
			lengthCount++;
			if (i != -61)
				length(7);
			return length;
		} catch (RuntimeException ex) {
			throw (wrapException(ex, (("dc.BB(" + i) + ')')));
		}
	}
	
	/**
	 * Looks up an applet parameter named by this text, decoded with the platform charset. An
	 * absent parameter gives null, and a present value is converted through Tile.fromString.
	 */
	final GameException getParam(int i, Applet applet) {
		try {
			paramCount++;
			String name = new String(data, 0, length);
			if (i != -15988)
				wrapException(null, null);
			String parameter = applet.getParameter(name);
			if (parameter == null)
				return null;
			return Tile.fromString(parameter, (byte) -94);
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.C(" + i) + ','
							+ ((applet != null) ? "{...}" : "null")) + ')')));
		}
	}
	
	/**
	 * Finds the first occurrence of pattern from index 0, or -1. It passes -108 to indexOfPattern
	 * so the search actually runs. Any i below 14 clears cachedReader.
	 */
	final int indexOf(int i, GameException pattern) {
		try {
			if (i < 14)
				cachedReader = null;
			compareToCount++;
			return indexOfPattern(-108, 0, pattern);
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.JA(" + i) + ','
							+ ((pattern != null) ? "{...}" : "null")) + ')')));
		}
	}
	
	/**
	 * The same h*31 + b polynomial as computeHash, but in a long, so it agrees with computeHash
	 * until the int value would overflow. For example, "ab" gives 3105. intern passes 17005, which
	 * leaves data in place.
	 */
	private long hash64(int i) {
		try {
			if (i != 17005)
				data = null;
			hashCount++;
			long l = 0L;
			for (int index = 0; index < length; index++) {
				l = (data[index] & 0xff) + ((-l + (l << 5)));
			}
			return l;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.TA(" + i) + ')'))));
		}
	}
	
	/**
	 * Returns an existing table entry with equal content when there is one. Otherwise it stores
	 * this instance and marks it immutable. Callers must use the returned value, because in the
	 * first case this instance stays mutable and separate from the shared one.
	 */
	final GameException intern(int i) {
		try {
			long l = hash64(17005);
			internCount++;
			// Locks on the GameException Class object, loaded on first use, so concurrent interns see one
			// table.
			synchronized ((classRef != null) ? classRef
					: (classRef = classForName("GameException"))) {
				if (Registry.stringTable != null) {
					// Walks the nodes the table yields for key l, so different strings whose
					// hash64 values collide are told apart by contentEquals.
					for (StringNode node = (StringNode) (Registry.stringTable
							.get((byte) 108, l)); node != null; node = ((StringNode) (Registry.stringTable
							.unlinkNext(-27)))) {
						if (contentEquals(node.value,
								(byte) -49))
							return node.value;
					}
				} else
					Registry.stringTable = new NodeRing(4096);
				StringNode node = new StringNode();
				node.value = this;
				mutable = false;
				Registry.stringTable.put(node, (byte) -14, l);
			}
			if (i <= 87)
				assistRequest = null;
			return this;
		} catch (RuntimeException ex) {
			throw wrapException(ex, (("dc.I(" + i) + ')'));
		}
	}
	
	/**
	 * Case-sensitive prefix test. Any i of -59 or more returns true without comparing anything.
	 * For example, "abc" with prefix "ab" and i -60 returns true, while prefix "AB" returns false.
	 */
	final boolean startsWith(GameException prefix,
			byte i) {
		boolean altFlow = client.flowFlag;
		try {
			if (i >= -59)
				return true;
			compareCount++;
			if (prefix.length > length)
				return false;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (prefix.length <= index)
						return true;
					checkBound = false;
					continue;
				}
				if (data[index] != prefix.data[index])
					return false;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							((((("dc.RA(" + ((prefix != null) ? "{...}"
									: "null")) + ',') + i) + ')'))));
		}
	}
	
	/**
	 * Returns a copy in which each byte equal to (byte) from, at or after start, becomes (byte) i.
	 * Bytes before start are copied as they are. For example, "a.b.c" with '.' to '_' from start 2
	 * gives "a.b_c". A start beyond length copies everything unchanged.
	 */
	final GameException replaceChar(int i, int from,
			int start) {
		boolean altFlow = client.flowFlag;
		try {
			xorCount++;
			byte fromByte = (byte) from;
			byte toByte = (byte) i;
			GameException result = new GameException();
			result.length = length;
			result.data = new byte[length];
			ArrayUtil.copy(data, 0, result.data, 0, Math.min(start, length));
			int index = start;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length)
						return result;
					checkBound = false;
					continue;
				}
				byte b = data[index];
				if (b == fromByte) {
					result.data[index] = toByte;
					if (altFlow)
						result.data[index] = b;
				} else
					result.data[index] = b;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							((((((("dc.NA(" + i) + ',') + from) + ',') + start) + ')'))));
		}
	}
	
	/**
	 * This is not cached. Passing 255 leaves tagCache alone and matches the value contentEquals
	 * caches, so equal contents always hash alike.
	 */
	public final int hashCode() {
		try {
			hashCodeCount++;
			return computeHash(255);
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.hashCode(" + ')'))));
		}
	}
	
	/**
	 * Shrinks data to exactly length and resets cachedHash. Only mutable instances are accepted.
	 * Any i other than -11 returns null after the shrink has already happened.
	 */
	final GameException trimToSize(byte i) {
		try {
			normalizeCount++;
			if (!mutable)
				throw new IllegalArgumentException();
			cachedHash = 0;
			if (length != data.length) {
				byte[] bytes = new byte[length];
				ArrayUtil.copy(data, 0, bytes, 0, length);
				data = bytes;
			}
			if (i != -11)
				return null;
			return this;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.DA(" + i) + ')'))));
		}
	}
	
	/**
	 * Compares content only with another GameException. Any other object, including null, throws
	 * IllegalArgumentException.
	 */
	public final boolean equals(Object object) {
		try {
			equalsObjectCount++;
			if (object instanceof GameException)
				return contentEquals((GameException) object,
						(byte) -49);
			throw new IllegalArgumentException();
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.equals(" + ((object != null) ? "{...}" : "null")) + ')'))));
		}
	}
	
	/**
	 * Returns the first index at or after start whose byte equals (byte) value, or -1. Since value
	 * is narrowed, 200 matches the stored byte 0xC8.
	 */
	final int indexOfByte(byte i, int start, int value) {
		boolean altFlow = client.flowFlag;
		try {
			scanCount++;
			byte target = (byte) value;
			int index = start;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					if (index >= length) {
						// throws ArithmeticException for unexpected keys
						int check = -74 / ((i - 75) / 48);
						return -1;
					}
					checkBound = false;
					continue;
				}
				if (data[index] == target)
					return index;
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							(((((("dc.QA(" + i) + ',') + start) + ',') + value) + ')')));
		}
	}
	
	/**
	 * The first four fields are always cleared. An i above 78 also clears loginName, assistRequest
	 * and sharedCache.
	 */
	public static void clearCaches(byte i) {
		try {
			cachedReader = null;
			tagCache = null;
			defaultName = null;
			scratchBuffer = null;
			if (i <= 78)
				return;
			loginName = null;
			assistRequest = null;
			sharedCache = null;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					((("dc.IA(" + i) + ')'))));
		}
	}
	
	/**
	 * Resolves this text against url in the way the two-argument URL constructor does. Any i above
	 * -19 returns null. MalformedURLException passes through without being wrapped.
	 */
	final URL resolveUrl(URL url, int i) throws MalformedURLException {
		try {
			resolveCount++;
			if (i > -19)
				return null;
			return new URL(url, new String(data, 0, length));
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
							(((("dc.KA(" + ((url != null) ? "{...}" : "null")) + ',') + i) + ')')));
		}
	}
	
	/**
	 * Returns ChatArchive.counter when i is -157, and -8 for any other value.
	 */
	static final int getPort(int i) {
		try {
			portCount++;
			if (i != -157)
				return -8;
			return ChatArchive.counter;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.S(" + i) + ')')));
		}
	}
	
	/**
	 * Null or a different length returns false. Any i other than -49 ends in the
	 * IllegalArgumentException that equals(null) throws.
	 */
	final boolean contentEquals(GameException other,
			byte i) {
		try {
			equalsCount++;
			if (other == null)
				return false;
			if (i != -49)
				equals(null);
			if (length != other.length)
				return false;
			// compare cached hashes first unless both strings are still mutable
			if (!mutable || !other.mutable) {
				if (cachedHash == 0) {
					// With i = -49 (0xFFFFFFCF), the XOR with 0xFFFFFF30 gives 255, so the cached
					// value is the same one hashCode returns. The 0 to 1 remapping applies to both
					// sides alike, so equal contents still cache equal values.
					cachedHash = computeHash(i ^ 0xffffff30);
					if (cachedHash == 0)
						cachedHash = 1;
				}
				if (other.cachedHash == 0) {
					other.cachedHash = other.computeHash(255);
					if (other.cachedHash == 0)
						other.cachedHash = 1;
				}
				if (other.cachedHash != cachedHash)
					return false;
			}
			for (int index = 0; index < length; index++) {
				if (other.data[index] != data[index])
					return false;
			}
			return true;
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(((((("dc.GA(" + ((other != null) ? "{...}" : "null")) + ',') + i) + ')')))));
		}
	}
	
	/**
	 * Packs up to the first 12 characters into base 37. Letters map to 1..26 without regard to
	 * case, digits to 27..36, and every other byte to 0. Twelve digits fit in a long, because
	 * 37^12 is below Long.MAX_VALUE. lookup passes -98, which passes the check.
	 */
	final long encodeName(int i) {
		boolean altFlow = client.flowFlag;
		try {
			decodeCount++;
			// throws ArithmeticException for unexpected keys
			int check = 121 % ((i - 17) / 39);
			long l = 0L;
			int index = 0;
			boolean checkBound = !altFlow;
			while (true) {
				if (checkBound) {
					boolean checkTrailing;
					if (index < length) {
						if (index < 12) {
							checkBound = false;
							continue;
						}
						checkTrailing = !altFlow;
					} else
						checkTrailing = true;
					// strip trailing zero digits
					while (true) {
						if (checkTrailing) {
							// For example, "ab" encodes as 1*37 + 2 = 39. "a " first gives 37,
							// which is divided down to 1, so trailing spaces or symbols encode the
							// same as the string without them.
							if (l % 37L == 0L && l != 0L) {
								checkTrailing = false;
								continue;
							}
							return l;
						}
						l /= 37L;
						checkTrailing = true;
					}
				}
				l *= 37L;
				byte b = data[index];
				encode: {
					if (b >= 65 && b <= 90) {
						l += (long) (-65 + b + 1);
						if (!altFlow)
							break encode;
					}
					if (b >= 97 && b <= 122) {
						l += (long) (-97 + (1 + b));
						if (!altFlow)
							break encode;
					}
					if (b >= 48 && b <= 57)
						l += (long) (-21 + b);
				}
				index++;
				checkBound = true;
			}
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.R(" + i) + ')')));
		}
	}
	
	/**
	 * Always throws a wrapped RuntimeException. Text therefore has to be produced from data and
	 * length, as the other methods here do, and never by string concatenation.
	 */
	public final String toString() {
		try {
			toStringCount++;
			throw new RuntimeException();
		} catch (RuntimeException ex) {
			throw (wrapException(ex,
					(("dc.toString(" + ')'))));
		}
	}
	
	/**
	 * data starts null and length 0, so each method that builds an instance assigns both right
	 * after construction.
	 */
	GameException() {
		mutable = true;
	}
	
	static
	{
		// defaultName starts as the same instance as loginName.
		cachedReader = new DataReader();
		tagCache = StringDecoder.encodeString((byte) 86, "(U3");
		loginName = StringDecoder.encodeString((byte) 86, "Login");
		defaultName = loginName;
		scratchBuffer = new Cache();
		assistRequest = StringDecoder.encodeString((byte) 86,
				":assistreq:");
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so intern's lock expression needs no
	 * checked-exception handling.
	 */
	static final Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException classNotFound) {
			throw new NoClassDefFoundError(classNotFound.getMessage());
		}
	}
}
