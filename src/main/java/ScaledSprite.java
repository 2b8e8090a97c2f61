/**
 * Palette2 subtype that draws its pixels through fixed-point scale and offset factors. Each draw
 * method multiplies a coordinate by scaleX and offsetX or by scaleY and offsetY and shifts right
 * by 12, so a factor of 4096 keeps the coordinate and 2048 halves it. Static helpers look up text
 * through TextIndex, fetch Palette objects through PaletteStore.cache and set shared static fields
 * to null. Most methods bump a call counter, and all of them wrap RuntimeExceptions with
 * GameException.wrapException.
 */
final class ScaledSprite extends Palette2 {

    static int callsE;
    private final int scaleY;
    private final int scaleX;
    static int unusedT;

    /**
     * Sets errorText, cache, colorTag, serverUpdateText and currentHandle to null;
     * serverUpdateText ends null whatever b is.
     */
    public static void resetCaches(byte b) {
        try {
            errorText = null;
            cache = null;
            colorTag = null;
            if (b != 64)
                serverUpdateText = null;
            serverUpdateText = null;
            currentHandle = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mg.G(" + b + ')');
        }
    }

    static final GameException lookupText(GameException text, byte mode) {
        try {
            callsE++;
            // When TextIndex.find has no entry, WalkerTable.defaultText is returned. Otherwise,
            // for a mode of 74 or less, errorText is cleared before the entry's text is returned.
            TextEntry line = TextIndex.find(text, (byte) 79);
            if (line == null)
                return WalkerTable.defaultText;
            if (mode <= 74)
                errorText = null;
            return line.text;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("mg.E(")
                    .append(text != null ? "{...}" : "null")
                    .append(',').append(mode).append(')').toString());
        }
    }

    static final Palette loadCachedItem(int id, byte mode) {
        try {
            callsA++;
            // Any mode above -4 first runs resetCaches, which clears this class's static fields,
            // not PaletteStore.cache.
            if (mode > -4)
                resetCaches((byte) 42);
            Palette cached = (Palette) PaletteStore.cache.get(-3, (long) id);
            if (cached != null)
                return cached;
            // On a miss the Palette is built. It is stored only if non-null, so a failed build is
            // tried again on the next call with the same id.
            Palette built = IntLookup.buildPackage((byte) 123, id,
                    SoundPlayer.track, false, IntUtil.source);
            if (built != null)
                PaletteStore.cache.put(id, built, true);
            return built;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("mg.B(").append(id).append(',').append(mode)
                    .append(')').toString());
        }
    }

    final void drawScaled(int x, int y, int flag) {
        try {
            callsB++;
            // Any flag of -101 or more first draws a frame with the fixed arguments -80, 75 and
            // -40.
            if (flag >= -101)
                drawScaledFrame(-80, 75, -40);
            // Each shift distance keeps its low five bits, 12 here. With offsetX 2048 and x 100,
            // xOffset is 204800 >> 12 = 50.
            int xOffset = offsetX * x >> -1937361652;
            int xScaled = x * scaleX >> 1646121196;
            int yScaled = scaleY * y >> -675775764;
            int yOffset = offsetY * y >> 847770284;
            Minimap.drawImageRegion(pixels, xScaled, colour, xOffset, alpha, 2048,
                    yScaled, yOffset);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mg.A(" + x + ',' + y + ',' + flag + ')');
        }
    }

    static final int shiftUnsigned(int value, byte mode) {
        try {
            // Any mode of 49 or less also clears serverUpdateText.
            if (mode <= 49)
                serverUpdateText = null;
            callsD++;
            // Java keeps five bits of the shift distance, giving value >>> 7; -1 becomes 33554431.
            return value >>> -953764537;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mg.D(" + value + ',' + mode + ')');
        }
    }

    private static GameException serverUpdateText = StringDecoder
            .encodeString((byte) 86, "The server is being updated)3");
    private final int offsetY;
    static int callsF;
    static ReferenceCache cache;
    static int callsA;
    private final int offsetX;
    static Archive currentHandle;
    static int callsB;
    static int callsC;
    static GameException errorText;

    /**
     * x drives both horizontal values and flag drives both vertical ones. y only gates the draw:
     * the values are computed first, then the draw is skipped for y below 31.
     */
    final void drawScaledFrame(int x, int y, int flag) {
        try {
            callsC++;
            int xScaled = scaleX * x >> 532784972;
            int yOffset = offsetY * flag >> -1062938100;
            int yScaled = scaleY * flag >> 67447340;
            int xOffset = offsetX * x >> -1226305940;
            if (y < 31)
                return;
            SpriteDrawer.draw(alpha, xOffset, (byte) -40, xScaled, yOffset,
                    yScaled, pixels);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mg.C(" + x + ',' + y + ',' + flag + ')');
        }
    }

    ScaledSprite(int scaleX, int scaleY, int offsetX, int offsetY,
                 int width, int height, int depth) {
        // width, height and depth go to Palette2; the four factors are final and fixed for the
        // sprite's life.
        super(width, height, depth);
        try {
            this.offsetX = offsetX;
            this.scaleY = scaleY;
            this.scaleX = scaleX;
            this.offsetY = offsetY;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer()
                    .append("mg.<init>(").append(scaleX).append(',')
                    .append(scaleY).append(',').append(offsetX).append(',')
                    .append(offsetY).append(',').append(width).append(',')
                    .append(height).append(',').append(depth).append(')')
                    .toString());
        }
    }

    static GameException colorTag = StringDecoder.encodeString((byte) 86,
            "<col=00ffff>");
    static int callsD;

    static {
        // serverUpdateText is declared above this block, so errorText receives the already-encoded
        // object. cache is a ReferenceCache built with 50.
        errorText = serverUpdateText;
        cache = new ReferenceCache(50);
    }

    final void renderScaled(int x, int y, int flag) {
        try {
            // Here flag drives the horizontal values and y the vertical ones, the opposite of
            // drawScaled's pairing. Any x other than 1 clears colorTag before the blit with the
            // sprite's colour.
            int xScaled = flag * scaleX >> 474308780;
            int xOffset = offsetX * flag >> -658112532;
            int yScaled = scaleY * y >> 1129158828;
            int yOffset = offsetY * y >> 690435052;
            if (x != 1)
                colorTag = null;
            callsF++;
            SpriteBlitter.blit(yScaled, yOffset, xScaled, (byte) 111, xOffset, colour);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mg.F(" + x + ',' + y + ',' + flag + ')');
        }
    }

}
