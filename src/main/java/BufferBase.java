/**
 * Abstract base whose subclasses implement process and readBytes over byte arrays, plus static
 * helpers for a request queue, decoding and cache clearing. sendPacket queues a PixelDrawer on
 * IntLookup2.cache and wakes RequestWorker. readBuffer reads a length-prefixed block from a
 * BitReader. createOpcodeHandler maps an opcode from 0 to 39 to a new Component2 subtype. Most
 * helpers bump their own call counter, and all of them wrap RuntimeExceptions with
 * GameException.wrapException.
 */
abstract class BufferBase {
    static int clanSize;

    static int callsG;
    static GameException errorText;
    static int callsH;
    static int callsI;
    static int pendingCount;
    static int bufferCount;
    static int tickCount;
    static int packetCount;

    abstract void process(byte[] data, boolean flag);

    /**
     * Tests bit 28 of value whatever bit is: Java keeps the low five bits of 1014430684, which are
     * 28. So 0x10000000 gives true and 0x0FFFFFFF gives false. The quotient line divides by (bit +
     * 58) / 50, which is 0 for bit from -107 to -9. Those values throw ArithmeticException, which
     * is rethrown wrapped.
     */
    static final boolean testBit(int value, int bit) {
        try {
            callsI++;
            int quotient = 16 / ((bit - -58) / 50);
            if ((value >> 1014430684 & 1) == 0)
                return false;
            return true;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "me.I(" + value + ',' + bit + ')');
        }
    }

    /**
     * Returns null until TaskRunner.isReady reports the entry ready, then returns a new result
     * from ModelDecoder.buildTextureData. The third isReady argument is flag ^ 3, so flag 0 passes
     * 3. Any non-zero flag also sets shortTable to null first.
     */
    static final Shapes loadEntry(int index, Archive archive, int flag) {
        try {
            callsG++;
            if (flag != 0)
                BufferBase.shortTable = null;
            if (!TaskRunner.isReady(archive, index, flag ^ 3))
                return null;
            return ModelDecoder.buildTextureData(-92);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("me.G(").append(index).append(',')
                    .append(archive != null ? "{...}" : "null")
                    .append(',').append(flag).append(')').toString());
        }
    }

    abstract byte[] readBytes(int p0);

    /**
     * Clears or resets the ResourceCaches, LoadScreen, cachedLoader and SceneObjects caches in
     * that order. For index up to 81 it also calls readBuffer with a null reader. There mode -81
     * sets lastSlot to 90, and the failed read is caught inside readBuffer, which returns its
     * fallback; that result is discarded here.
     */
    static final void flushAll(int index) {
        try {
            ResourceCaches.cache.clear(0);
            LoadScreen.cache.reset((byte) 126);
            if (index <= 81)
                readBuffer(null, (byte) -81, -24);
            Loaders.cachedLoader.reset((byte) 79);
            callsPacket++;
            SceneObjects.cache.reset((byte) -52);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "me.A(" + index + ')');
        }
    }

    /**
     * Wraps the arguments in a PixelDrawer, with bs as pixelData, index as timestamp and x as
     * pendingFlag. packetCount counts each drawer queued.
     */
    static final void sendPacket(int x, int index, SourceSprite source,
                                 byte[] bs) {
        try {
            PixelDrawer drawer = new PixelDrawer();
            drawer.pixelData = bs;
            drawer.timestamp = index;
            drawer.sourceSprite = source;
            packetCount++;
            drawer.pendingFlag = x;
            // The append runs while holding the queue object's own monitor, so other code locking
            // that object never sees a half-done append. RequestWorker.wake runs after the lock is
            // released.
            synchronized (IntLookup2.cache) {
                IntLookup2.cache.addLast(drawer, 49);
            }
            RequestWorker.wake((byte) -126);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("me.E(").append(x).append(',').append(index)
                    .append(',')
                    .append(source != null ? "{...}" : "null").append(',')
                    .append(bs != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    // Instantiates the Component2 subtype for the given opcode
    static final Component2 createOpcodeHandler(byte mode, int opcode) {
        try {
            // Any mode of 87 or less returns null before callsOpcode is bumped. ~i1 == -k tests i1
            // == k - 1, so ~i1 == -5 selects opcode 4. Opcode 0 skips the chain and gets
            // ScratchBuffer. Opcode 39 gets Camera2 unless configFlag is set, in which case it
            // also gets ScratchBuffer. Negative opcodes and those above 39 get null.
            if (mode <= 87)
                return null;
            callsOpcode++;
            int i1 = opcode;
            if (~i1 != -1) {
                if (~i1 == -2)
                    return new SceneConfig();
                if (i1 == 2)
                    return new OverlayData();
                if (i1 == 3)
                    return new Opcode3Handler();
                if (~i1 == -5)
                    return new RegionLoader();
                if (~i1 == -6)
                    return new Opcode5Handler();
                if (i1 == 6)
                    return new FireRenderer();
                if (~i1 == -8)
                    return new PixelBlender();
                if (i1 == 8)
                    return new Opcode8Handler();
                if (i1 == 9)
                    return new Opcode9Handler();
                if (~i1 == -11)
                    return new LoadScreen();
                if (~i1 == -12)
                    return new EffectSlots();
                if (~i1 == -13)
                    return new SoundPlayer();
                if (i1 == 13)
                    return new Camera();
                if (i1 == 14)
                    return new Opcode14Handler();
                if (i1 == 15)
                    return new ViewState();
                if (i1 == 16)
                    return new ShapeData();
                if (i1 == 17)
                    return new SoundEnvelope();
                if (~i1 == -19)
                    return new ConfigArchive();
                if (i1 == 19)
                    return new ModelArchive();
                if (i1 == 20)
                    return new TileScene2();
                if (i1 == 21)
                    return new MapTileRenderer();
                if (~i1 == -23)
                    return new TileIds();
                if (i1 == 23)
                    return new SceneLayer();
                if (~i1 == -25)
                    return new TerrainSmoother();
                if (~i1 == -26)
                    return new Opcode25Handler();
                if (~i1 == -27)
                    return new Interpolator();
                if (~i1 == -28)
                    return new Overlays();
                if (i1 == 28)
                    return new Opcode28Handler();
                if (i1 == 29)
                    return new SlotCache();
                if (i1 == 30)
                    return new Opcode30Handler();
                if (~i1 == -32)
                    return new WidgetUpdater();
                if (i1 == 32)
                    return new StringConcat();
                if (~i1 == -34)
                    return new Limits();
                if (~i1 == -35)
                    return new BaseHeights();
                if (i1 == 35)
                    return new LightingRenderer();
                if (~i1 == -37)
                    return new MapRegionLoader();
                if (~i1 == -38)
                    return new Minimap();
                if (i1 == 38)
                    return new ModelHolder();
                if (~i1 != -40)
                    return null;
                if (!client.configFlag)
                    return new Camera2();
            }
            return new ScratchBuffer();
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "me.F(" + mode + ',' + opcode + ')');
        }
    }

    /**
     * Five-entry table, set to null by loadEntry when flag is non-zero and by clearCaches.
     */
    static short[] shortTable = {(short) 6798, (short) 8741,
            (short) 25238, (short) 4626, (short) 4550};

    /**
     * For i of -47 or more, it first queues a PixelDrawer with null source and data through
     * sendPacket, then sets the encoded texts and shortTable to null.
     */
    public static void clearCaches(int i) {
        try {
            if (i >= -47)
                sendPacket(35, 65, null, null);
            errorText = null;
            BufferBase.shortTable = null;
            chooseOptionText = null;
            activeText = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "me.C(" + i + ')');
        }
    }

    private static GameException chooseOptionText = StringDecoder.encodeString(
            (byte) 86, "Choose Option");
    static int tableSlot = 0;
    static int lastSlot;
    static int lastIndex;
    static int callsPacket;
    static int callsOpcode;
    static int callsFlag;
    static int callsRead;
    static int defaultCount = 0;

    static {
        errorText = StringDecoder
                .encodeString((byte) 86,
                        "Fehler beim Laden Ihres Spielcharakters)3");
    }

    static int resetCount;
    static int stateIndex = -1;
    /**
     * Static fields initialize in source order, so chooseOptionText is already encoded when it is
     * copied here. Because both fields refer to the same object, clearCaches nulls each one
     * separately.
     */
    static GameException activeText = chooseOptionText;

    // Tests bit (bit + 1) of value; any id other than 13417 yields true
    static final boolean testFlag(int id, int value, int bit) {
        try {
            if (id != 13417)
                return true;
            callsFlag++;
            // bit - -1 is bit + 1, so bit 2 with value 8 tests bit 3 and returns true. Java masks
            // the shift distance to five bits, so bit 31 tests bit 0. callsFlag counts only calls
            // with id 13417.
            if ((value >> bit - -1 & 1) == 0)
                return false;
            return true;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("me.J(").append(id).append(',').append(value)
                    .append(',').append(bit).append(')').toString());
        }
    }

    // Reads a length-prefixed block, capping the length at maxLength
    static final GameException readBuffer(BitReader reader, byte mode,
                                          int maxLength) {
        try {
            callsH++;
            try {
                GameException result = new GameException();
                // Any mode other than -26 sets lastSlot to 90 before the read starts.
                if (mode != -26)
                    lastSlot = 90;
                result.length = reader.readUnsignedSmart((byte) 63);
                // ~len < ~max means len > max, so a prefix of 300 with maxLength 80 allocates and
                // fills 80 bytes.
                if (~result.length < ~maxLength)
                    result.length = maxLength;
                result.data = new byte[result.length];
                // The reader's position moves by the count that unpack returns, not by
                // result.length.
                reader.position += Unpacker.graphics.unpack(result.length,
                        result.data, 0, reader.position, 41, reader.buffer);
                return result;
            } catch (Exception e) {
                // Any Exception in the read returns the shared ViewportScaleX.emptyBuffer instead
                // of a partial result. This covers a null reader, and a negative maxLength that
                // makes the array size negative.
                return ViewportScaleX.emptyBuffer;
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("me.H(")
                    .append(reader != null ? "{...}" : "null")
                    .append(',').append(mode).append(',').append(maxLength)
                    .append(')').toString());
        }
    }

}
