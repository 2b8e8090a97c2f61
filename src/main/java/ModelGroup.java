/**
 * Holds a graph of Component2 nodes and renders it into packed RGB pixels. Either a default pair
 * of ScratchBuffer nodes is built, or nodes are decoded from a BitReader with byte links between
 * them. isReady asks the archive and the provider for every id the nodes need. renderImage
 * publishes its loader and provider to static fields, lays out every child, and reads colour rows
 * from the primary node. It clamps and gamma-maps each channel and flushes the children at the
 * end. The static isOnScreen is a separate culling test for a vertical segment.
 */
final class ModelGroup {

	public static void clearCaches(int i) {
		try {
			int dummy = 117 % ((i - -51) / 37);
			lastError = null;
			cache = null;
			sharedCache = null;
			scrollLabel = null;
		} catch (RuntimeException e) {
			// Rethrows wrapped with a label holding the argument, the same pattern every method
			// here uses.
			throw GameException.wrapException(e, new StringBuffer("aa.A(").append(i).append(')').toString());
		}
	}
	static GameException lastError;
	static int renderCount;
	static int readCount;
	static LruCache sharedCache = new LruCache(64);
	static LruCache cache = new LruCache(64);
	/**
	 * Ids checked through the ModelProvider in isReady.
	 */
	private int[] indices;
	/**
	 * Archive group ids checked in isReady from startIndex onward.
	 */
	private int[] ids;
	private Component2[] children;
	/**
	 * Source of the colour rows read by renderImage; also an element of children.
	 */
	private Component2 primary;
	private Component2 secondary;

	/**
	 * Default graph of two scale-1 ScratchBuffers with no ids, so isReady on it returns true
	 * without any lookups.
	 */
	public ModelGroup() {
		try {
			indices = new int[0];
			ids = new int[0];
			primary = new ScratchBuffer();
			primary.scale = 1;
			secondary = new ScratchBuffer();
			secondary.scale = 1;
			children = (new Component2[] {
				primary, secondary
			});
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("aa.<init>(").append(')').toString());
		}
	}

	/**
	 * Returns false at the first group or index not yet available, checking archive groups before
	 * provider indices.
	 */
	final boolean isReady(ModelProvider provider, Archive loader, int startIndex) {
		try {
			readCount++;
			for (int i = startIndex; i < ids.length; i++) {
				if (!loader.isGroupReady(-13114, ids[i])) {
					return false;
				}
			}
			for (int i = 0; i < indices.length; i++) {
				if (!provider.checkVisible(indices[i], 105)) {
					return false;
				}
			}

			return true;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, (new StringBuffer()).append("aa.D(").append(provider != null ? "{...}" : "null").append(',').append(loader != null ? "{...}" : "null").append(',').append(startIndex).append(')').toString());
		}
	}

	final int[] renderImage(boolean horizontal, int plane, Archive loader, int count, boolean accumulateId, ModelProvider transformProvider, byte detail, double gamma) {
		try {
			renderCount++;
			// One int per pixel, so the result holds plane*count pixels.
			int[] rgb = new int[plane * count];
			BitMath.applyGamma((byte) -108, gamma);
			MapFileData.archive = loader;
			Loaders.textureLoader = transformProvider;
			Component2.setSize(4096, count, plane);
			for (int j = 0; j < children.length; j++) {
				children[j].layout(plane, count, -21809);
			}

			int xStart;
			int xEnd;
			int xStep;
			// Walking x from count-1 down to 0 mirrors each row.
			if (horizontal) {
				xStart = count - 1;
				xEnd = -1;
				xStep = -1;
			} else {
				xStart = 0;
				xEnd = count;
				xStep = 1;
			}
			int planeOffset = 0;
			for (int y = 0; y < plane; y++) {
				// With accumulateId each row starts at offset y and successive pixels land count
				// apart; for example count=4, y=1 writes offsets 1, 5, 9, 13. Without it, rows are
				// written one after another.
				if (accumulateId) {
					planeOffset = y;
				}				
				int[] redTable;
				int[] greenTable;
				int[] blueTable;
				// A monochrome primary supplies one row that serves as red, green and blue alike.
				if (primary.monochrome) {
					redTable = primary.getRow(0, y);
					blueTable = redTable;
					greenTable = redTable;
				} else {
					int[][] rows = primary.getRows(y, (byte) 9);
					redTable = rows[0];
					blueTable = rows[2];
					greenTable = rows[1];
				}
				
				for (int x = xStart; x != xEnd; x += xStep) {
					// Channel values carry four fractional bits, so >>4 drops them; the result is
					// then clamped to 0..255 to index gammaTable safely, for example 4100>>4 = 256
					// becomes 255.
					int red = redTable[x] >> 4;
					if (red > 255) {
						red = 255;
					}
					if (red < 0) {
						red = 0;
					}
					int blue = blueTable[x] >> 4;
					if (blue > 255) {
						blue = 255;
					}
					int green = greenTable[x] >> 4;
					// ~blue > -1 holds exactly when blue is negative.
					if (~blue > -1) {
						blue = 0;
					}
					int redLevel = Palette2.gammaTable[red];
					int blueLevel = Palette2.gammaTable[blue];
					if (green > 255) {
						green = 255;
					}
					if (~green > -1) {
						green = 0;
					}
					int greenLevel = Palette2.gammaTable[green];
					// packed as 0xRRGGBB
					rgb[planeOffset++] = (greenLevel << 8) + (redLevel << 16) + blueLevel;
					if (accumulateId) {
						planeOffset += count - 1;
					}
				}

			}

			// Children are flushed only after every row has been read.
			for (int j = 0; j < children.length; j++) {
				children[j].flush(-1339);
			}

			if (detail >= -94) {
				sharedCache = null;
			}
			return rgb;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, (new StringBuffer()).append("aa.C(").append(horizontal).append(',').append(plane).append(',').append(loader != null ? "{...}" : "null").append(',').append(count).append(',').append(accumulateId).append(',').append(transformProvider != null ? "{...}" : "null").append(',').append(detail).append(',').append(gamma).append(')').toString());
		}
	}

	/**
	 * The stream holds a count byte, then each component followed by one byte per slot naming the
	 * child it links to. Links are stored in a first pass because later components do not exist
	 * yet, and resolved in a second pass.
	 */
	ModelGroup(BitReader reader) {
		try {
			int count = reader.readUnsignedByte(-1797813752);
			int shared = 0;
			children = new Component2[count];
			int indexed = 0;
			int[][] links = new int[count][];
			for (int i = 0; i < count; i++) {
				Component2 component = ConfigArchive.readComponent((byte) -114, reader);
				if (component.readValue(120) >= 0) {
					shared++;
				}
				if (component.readIndex((byte) 15) >= 0) {
					indexed++;
				}
				int parts = component.slots.length;
				links[i] = new int[parts];
				for (int part = 0; part < parts; part++) {
					links[i][part] = reader.readUnsignedByte(-1797813752);
				}

				children[i] = component;
			}

			ids = new int[shared];
			shared = 0;
			indices = new int[indexed];
			indexed = 0;
			for (int i = 0; i < count; i++) {
				Component2 component = children[i];
				int parts = component.slots.length;
				for (int j = 0; j < parts; j++) {
					component.slots[j] = children[links[i][j]];
				}

				int value = component.readValue(-117);
				int idx = component.readIndex((byte) 15);
				if (value > 0) {
					ids[shared++] = value;
				}
				if (idx > 0) {
					indices[indexed++] = idx;
				}
				// The link table for this node is no longer needed once its slots are filled.
				links[i] = null;
			}

			// Two trailing bytes pick the primary and secondary nodes by index; an index at or
			// beyond count throws and is wrapped.
			primary = children[reader.readUnsignedByte(-1797813752)];
			secondary = children[reader.readUnsignedByte(-1797813752)];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, (new StringBuffer()).append("aa.<init>(").append(reader != null ? "{...}" : "null").append(')').toString());
		}
	}

	// Checks whether the vertical segment at (x, z) from yTop to yBottom may be visible in the viewport.
	static final boolean isOnScreen(int x, int yTop, int yBottom, int z, int farClip) {
		int viewX = (z * Trig.sinYaw + x * ViewYaw.cosYaw) >> 16;
		int viewZ = (z * ViewYaw.cosYaw - x * Trig.sinYaw) >> 16;
		int depthTop = (yTop * ViewPitch.cosPitch + viewZ * Definitions.sinPitch) >> 16;
		int viewYTop = (yTop * Definitions.sinPitch - viewZ * ViewPitch.cosPitch) >> 16;
		if (depthTop < 1) {
			depthTop = 1;
		}
		int screenXTop = (viewX << 9) / depthTop;
		int screenYTop = (viewYTop << 9) / depthTop;
		int depthBottom = (yBottom * ViewPitch.cosPitch + viewZ * Definitions.sinPitch) >> 16;
		int viewYBottom = (yBottom * Definitions.sinPitch - viewZ * ViewPitch.cosPitch) >> 16;
		if (depthBottom < 1) {
			depthBottom = 1;
		}
		int screenXBottom = (viewX << 9) / depthBottom;
		int screenYBottom = (viewYBottom << 9) / depthBottom;
		// The segment is rejected only when both ends fail the same test: both nearer than 50,
		// both beyond farClip, or both past the same screen edge.
		if (depthTop < 50 && depthBottom < 50) {
			return false;
		}
		if (depthTop > farClip && depthBottom > farClip) {
			return false;
		}
		if (screenXTop < ViewLeft.minX && screenXBottom < ViewLeft.minX) {
			return false;
		}
		if (screenXTop > MinimapRenderer.rootX && screenXBottom > MinimapRenderer.rootX) {
			return false;
		}
		if (screenYTop < SceneConfig.minY && screenYBottom < SceneConfig.minY) {
			return false;
		}
		if (screenYTop > Minimap.stateCount && screenYBottom > Minimap.stateCount) {
			return false;
		}
		return true;
	}
	static int loadCount;
	
	static GameException scrollLabel;
	static {
		scrollLabel = StringDecoder.encodeString((byte) 86, "scrollen:");
		lastError = StringDecoder.encodeString((byte) 86, "Gegenstand f-Ur Mitglieder");
	}
}
