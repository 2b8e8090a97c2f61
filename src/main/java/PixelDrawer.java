/**
 * Keeps shared drawing and loading state in statics and provides pixel helpers over
 * ScanlineBuffers.rows. drawLine plots a one-pixel line using an integer error term. paintTiles
 * fills a clipped rectangular frame one band at a time. requestSprite looks in IntLookup2.cache
 * for an entry of this class with a matching timestamp, sprite and pending flag, then hands that
 * entry's data, or a fresh read, to ModelColors.deliver. removeEntries moves one key to the front
 * of the four-slot IdentityTable.sortColumn and TileRenderer.flagBits pair, countMatchingFlags
 * tallies ready archive groups, and clearCaches drops the static references; each static method
 * wraps a RuntimeException, with its arguments, through GameException.wrapException.
 */
final class PixelDrawer extends Decoder {
    /**
     * Incremented once per countMatchingFlags call; loadCount, removeCount, drawCount and
     * lineCount likewise count calls of requestSprite, removeEntries, paintTiles and drawLine.
     */
    static int flagCount;
    static int brightness;
    static int loadCount;
    /**
     * Pixel bytes held by a cache entry; requestSprite hands them out when the entry matches.
     */
    byte[] pixelData;
    /**
     * The sprite an entry was built from; requestSprite compares it by reference, not by equality.
     */
    SourceSprite sourceSprite;
    /**
     * Only entries whose value here is 0 count as hits in requestSprite.
     */
    int pendingFlag;
    static int removeCount;
    static Shapes[] regionArray;
    ModelColors sceneNode;
    static int drawCount;
    static long[] timestamps;
    static int cacheLimit;
    /**
     * Created in the static initializer with argument 30; clearCaches sets it to null, and so does
     * any requestSprite call with level 102 or less.
     */
    static ReferenceCache pixelCache;
    static int lineCount;
    static GameException activeRegion;
    private static GameException loadingLabel;
    static int[] bitMasks;
    /**
     * Starts at -1 and is one of the group ids countMatchingFlags tests in archiveA.
     */
    static int noneIndex;
    static GameException[] labelCache;
    static GameException statusLabel;

    /**
     * Moves key to the front of the four-slot IdentityTable.sortColumn, gives it value index in
     * TileRenderer.flagBits, keeps the other three pairs in their old order, then re-sorts
     * SceneCache.sceneObjects. The key must appear in sortColumn exactly once: if it is absent,
     * kept reaches 4 before the last copy and the write past the end of newKeys throws. Example:
     * sortColumn {5, 7, 9, 11}, key 9 and index 3 give {9, 5, 7, 11}, with flagBits {3, old0,
     * old1, old3}.
     */
    static final void removeEntries(int index, int mode, int key) {
        boolean tbFlag = client.controlFlag;
        try {
            int[] newKeys = new int[4];
            newKeys[0] = key;
            int kept = 1;
            // Any mode of -13 or more also drops the label cache.
            if (mode >= -13) labelCache = null;
            removeCount++;
            int[] newValues = new int[4];
            newValues[0] = index;
            for (int slot = 0; slot < 4; slot++) {
                if (key != IdentityTable.sortColumn[slot]) {
                    newKeys[kept] = IdentityTable.sortColumn[slot];
                    newValues[kept] = TileRenderer.flagBits[slot];
                    kept++;
                }
            }
            // Both arrays are replaced together so that keys and values stay aligned slot for
            // slot.
            IdentityTable.sortColumn = newKeys;
            TileRenderer.flagBits = newValues;
            // Re-sorts the whole sceneObjects array, from index 0 to its last index, once the new
            // order is in place.
            StringDecoder.sortItems(0, 0, SceneCache.sceneObjects, SceneCache.sceneObjects.length - 1);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.E(" + index + ',' + mode + ',' + key + ')');
        }
    }

    /**
     * Releases the static references; labelCache is kept unless code is -93.
     */
    public static void clearCaches(byte code) {
        try {
            loadingLabel = null;
            regionArray = null;
            pixelCache = null;
            activeRegion = null;
            statusLabel = null;
            bitMasks = null;
            timestamps = null;
            if (code == -93) labelCache = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.C(" + code + ')');
        }
    }

    /**
     * Plots a one-pixel line of color into ScanlineBuffers.rows, indexed [row][column], between
     * endpoints paired as (x1, y2) and (x2, y1). Purely vertical and purely horizontal lines go to
     * dedicated helpers. Any other line is walked along its longer axis one pixel at a time, while
     * an error term decides when to step the shorter axis.
     */
    static final void drawLine(int x1, int y1, int color, int y2, byte mode, int x2) {
        boolean tbFlag = client.controlFlag;
        try {
            lineCount++;
            // Any mode other than -88 drops loadingLabel.
            if (mode != -88) loadingLabel = null;
            int dx = x2 - x1;
            int dy = y1 - y2;
            if (dx == 0) {
                // When both deltas are zero neither helper is called, so a zero-length line draws
                // nothing.
                if (dy != 0) ViewportWidth.drawVertical(color, y1, y2, x1, (byte) -119);
                return;
            }
            if (dy == 0) {
                GameRenderer.drawHorizontalLine(false, color, x2, x1, y2);
                return;
            }
            // ~d > -1 holds exactly when d is negative, so these two lines take absolute values.
            if (~dx > -1) dx = -dx;
            if (~dy > -1) dy = -dy;
            // steep is 1 when the vertical extent is larger; the coordinates are then swapped so
            // that the loop runs along rows instead of columns.
            int steep = ~dx <= ~dy ? 0 : 1;
            if (steep != 0) {
                int tmpA = x1; int tmpB = x2; x2 = y1; y1 = tmpB; x1 = y2; y2 = tmpA;
            }
            // Swaps the endpoints so that the major coordinate rises through the loop, and keeps
            // each x with its paired y.
            if (x2 < x1) {
                int tmpA = x1; x1 = x2; int tmpB = y2; x2 = tmpA; y2 = y1; y1 = tmpB;
            }
            int pos = y2;
            int run = x2 - x1;
            int deltaErr = y1 - y2;
            if (~deltaErr > -1) deltaErr = -deltaErr;
            // Java uses only the low five bits of an int shift count, so this is run >> 1, and the
            // error starts at minus half the run.
            int err = -(run >> 1246302753);
            int step = y2 < y1 ? 1 : -1;
            if (steep != 0) {
                // Writes rows[x][pos] because the axes were swapped above; the loop includes x2.
                for (int x = x1; ~x2 <= ~x; x++) {
                    ScanlineBuffers.rows[x][pos] = color;
                    err += deltaErr;
                    if (err > 0) { pos += step; err -= run; }
                }
            } else {
                // Example: endpoints (0, 0) and (4, 2), that is x1 0, y2 0, x2 4, y1 2, give run
                // 4, deltaErr 2 and err -2, and fill columns 0 to 4 in rows 0, 0, 1, 1, 2.
                for (int x = x1; x2 >= x; x++) {
                    err += deltaErr;
                    ScanlineBuffers.rows[pos][x] = color;
                    if (err > 0) { pos += step; err -= run; }
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.F(" + x1 + ',' + y1 + ',' + color + ',' + y2 + ',' + mode + ',' + x2 + ')');
        }
    }

    /**
     * Fills a rectangular frame inset pixels thick. Row indices run from x1 to y1, clamped to
     * clipLeft..clipRight, and column bounds from baseX to baseY, clamped to clipTop..clipBottom,
     * are passed with plane to Rasterizer.fillSpan. The first loop fills full spans on rows x1 to
     * x1 + inset - 1, the second on rows y1 down to y1 - inset + 1, and the third fills only the
     * two edge strips on the rows between. Example: x1 10, y1 20 and inset 2 fill rows 10, 11, 20
     * and 19 fully, and rows 12 to 18 at both edges.
     */
    static final void paintTiles(int baseX, int plane, int divisor, int x1, int inset, int y1, int baseY) {
        boolean tbFlag = client.controlFlag;
        try {
            // (divisor - 61) / 41 must not be zero, which means divisor must be below 21 or above
            // 101; otherwise the ArithmeticException is wrapped like any other.
            int guard = -5 / ((divisor - 61) / 41);
            drawCount++;
            int minX = Interpolator.clamp(57, Rasterizer.clipLeft, x1, Rasterizer.clipRight);
            int maxY = Interpolator.clamp(65, Rasterizer.clipLeft, y1, Rasterizer.clipRight);
            int texA = Interpolator.clamp(60, Rasterizer.clipTop, baseX, Rasterizer.clipBottom);
            int texB = Interpolator.clamp(111, Rasterizer.clipTop, baseY, Rasterizer.clipBottom);
            int maxX = Interpolator.clamp(78, Rasterizer.clipLeft, x1 - -inset, Rasterizer.clipRight);
            int minY = Interpolator.clamp(117, Rasterizer.clipLeft, -inset + y1, Rasterizer.clipRight);
            // with the control flag set, each loop body runs once before its bound is checked
            for (int x = minX; ~x > ~maxX || tbFlag && x == minX; x++) {
                Rasterizer.fillSpan(texB, (byte) -30, plane, ScanlineBuffers.rows[x], texA);
            }
            for (int y = maxY; minY < y || tbFlag && y == maxY; y--) {
                Rasterizer.fillSpan(texB, (byte) -30, plane, ScanlineBuffers.rows[y], texA);
            }
            // The edge strips run from baseX to baseX + inset and from baseY - inset to baseY.
            int leftTexA = Interpolator.clamp(89, Rasterizer.clipTop, inset + baseX, Rasterizer.clipBottom);
            int leftTexB = Interpolator.clamp(67, Rasterizer.clipTop, baseY + -inset, Rasterizer.clipBottom);
            for (int x2 = maxX; ~minY <= ~x2 || tbFlag && x2 == maxX; x2++) {
                int[] row = ScanlineBuffers.rows[x2];
                Rasterizer.fillSpan(leftTexA, (byte) -30, plane, row, texA);
                Rasterizer.fillSpan(texB, (byte) -30, plane, row, leftTexB);
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.D(" + baseX + ',' + plane + ',' + divisor + ',' + x1 + ',' + inset + ',' + y1 + ',' + baseY + ')');
        }
    }

    /**
     * Serves pixel bytes for sprite at timestamp to colors.deliver, preferring an entry already in
     * IntLookup2.cache. The cache walk runs under the cache's lock, but delivery and any fresh
     * sprite.read happen after the lock is released.
     */
    static final void requestSprite(SourceSprite sprite, int level, int timestamp, ModelColors colors) {
        boolean tbFlag = client.controlFlag;
        try {
            loadCount++;
            byte[] cached = null;
            synchronized (IntLookup2.cache) {
                // A level of 102 or less clears the static references through clearCaches while
                // the lock is held; labelCache survives because the code passed is not -93.
                if (level <= 102) clearCaches((byte) 43);
                PixelDrawer entry = (PixelDrawer)IntLookup2.cache.first(117);
                // with the control flag set, the first entry is examined before the null check
                boolean unchecked = tbFlag;
                while (unchecked || entry != null) {
                    unchecked = false;
                    // An entry matches only with the same timestamp, the same sprite object and
                    // pendingFlag 0; the first match ends the walk.
                    if (entry.timestamp == timestamp && entry.sourceSprite == sprite && entry.pendingFlag == 0) {
                        cached = entry.pixelData;
                        break;
                    }
                    entry = (PixelDrawer)IntLookup2.cache.next((byte) -89);
                }
            }
            if (cached != null) {
                colors.deliver(true, timestamp, sprite, cached, -89);
                return;
            }
            // On a miss the data is read from the sprite itself and is not added to the cache
            // here.
            colors.deliver(true, timestamp, sprite, sprite.read((byte) -32, timestamp), 73);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.B(" + (sprite != null ? "{...}" : "null") + ',' + level + ',' + timestamp + ',' + (colors != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns how many of six groups report ready: GameState.groupId in archiveB and five ids in
     * archiveA, so the result lies between 0 and 6. The five later isGroupReady calls are made for
     * their effect only and do not change the count.
     */
    static final int countMatchingFlags(int key, Archive archiveA, Archive archiveB) {
        try {
            flagCount++;
            int count = 0;
            if (archiveB.isGroupReady(-13114, GameState.groupId)) count++;
            // Any key other than 27118 also runs paintTiles with fixed arguments.
            if (key != 27118) paintTiles(-86, 63, 42, -107, 1, -51, 52);
            if (archiveA.isGroupReady(-13114, noneIndex)) count++;
            if (archiveA.isGroupReady(-13114, SceneCache.lastSlot)) count++;
            if (archiveA.isGroupReady(-13114, ExtendedStats.deltaTime)) count++;
            if (archiveA.isGroupReady(-13114, SceneState.groupId)) count++;
            if (archiveA.isGroupReady(-13114, TileRenderer.lastIndex)) count++;
            // With key 27118 the first argument is 27118 - 40232 = -13114, the same value the
            // other calls pass.
            archiveA.isGroupReady(key - 40232, SceneCache.lastIndex);
            archiveA.isGroupReady(-13114, CameraUpdater.groupId);
            archiveA.isGroupReady(-13114, ChatArchive.groupId);
            archiveA.isGroupReady(-13114, LocArchive.groupId);
            archiveA.isGroupReady(-13114, AnimationGroup.groupId);
            return count;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hg.A(" + key + ',' + (archiveA != null ? "{...}" : "null") + ',' + (archiveB != null ? "{...}" : "null") + ')');
        }
    }

    public PixelDrawer() {}

    static {
        // activeRegion is set to the same object as loadingLabel, so nulling loadingLabel later
        // leaves activeRegion in place.
        loadingLabel = StringDecoder.encodeString((byte) 86, "Loading)3)3)3");
        activeRegion = loadingLabel;
        pixelCache = new ReferenceCache(30);
        cacheLimit = 3;
        timestamps = new long[32];
        bitMasks = new int[5];
        labelCache = new GameException[100];
        noneIndex = -1;
        statusLabel = StringDecoder.encodeString((byte) 86, "Stufe)2");
    }
}
