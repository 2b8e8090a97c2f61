/**
 * Removes a placed object from every tile it covers, tests points against the sloped bounds of
 * scene entities, and lower-cases character codes. It also builds static tables of month labels,
 * bit masks and a buffer pool, which resetState releases. Instances only carry fields: counts,
 * opcode and operand arrays, switch tables, a name and an id. None of these methods read them.
 */
final class SceneHelper extends PacketHandler {
    /**
     * Only the first copy of cl in each tile's list is removed: later objects and their flags
     * shift down one place and the freed last slot is nulled. Example: objects A, cl, B with flags
     * 1, 2, 4 become A, B with flags 1, 4.
     */
    static final void unregisterLoc(ChatArchive cl) {
        for (int i = cl.minX; i <= cl.maxX; i++) {
            for (int y = cl.minY; y <= cl.maxY; y++) {
                Tile sqr = Scene2.regionDefs[cl.plane][i][y];
                if (sqr != null) {
                    for (int index = 0; index < sqr.objectCount; index++) {
                        if (sqr.objects[index] == cl) {
                            sqr.objectCount--;
                            for (int shift = index; shift < sqr.objectCount; shift++) {
                                sqr.objects[shift] = sqr.objects[shift + 1];
                                sqr.objectFlags[shift] = sqr.objectFlags[shift + 1];
                            }
                            sqr.objects[sqr.objectCount] = null;
                            break;
                        }
                    }
                    // edgeFlags is rebuilt as the OR of the remaining flags, 1 | 4 = 5 in the
                    // example, even on tiles where cl was not found.
                    sqr.edgeFlags = 0;
                    for (int index = 0; index < sqr.objectCount; index++)
                        sqr.edgeFlags |= sqr.objectFlags[index];
                }
            }
        }
    }

    int intLocalCount;

    static GameException fallbackLabel = StringDecoder.encodeString(
            (byte) 86, "0(U");

    static Actor mapHandle;
    private static GameException monthFeb;
    private static GameException monthAug;
    private static GameException monthNov;

    public static void resetState(int state) {
        try {
            monthJul = null;
            monthSep = null;
            regionArray = null;
            monthAug = null;
            monthApr = null;
            mapHandle = null;
            monthMar = null;
            monthFeb = null;
            monthNames = null;
            monthDec = null;
            tileData = null;
            cacheHandle = null;
            fallbackLabel = null;
            colourCache = null;
            monthJan = null;
            bufferPool = null;
            monthJun = null;
            // When (-29 - state) / 43 is 0, that is for state from -71 to 13, this throws
            // ArithmeticException. The exception is wrapped and rethrown, and the four fields
            // below stay set.
            int i = 109 / ((-29 - state) / 43);
            monthNov = null;
            monthMay = null;
            monthOct = null;
            bitMasks = null;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "u.C(" + state + ')');
        }
    }

    private static GameException monthJan = StringDecoder.encodeString(
            (byte) 86, "Jan");
    private static GameException monthJul;

    int stringLocalCount;

    private static GameException monthMay;

    int intArgCount;

    int stringArgCount;

    private static GameException monthApr;

    private static GameException monthSep;

    private static GameException monthDec;

    private static GameException monthOct;

    int[] opcodes;

    private static GameException monthMar;

    static ResultFactory colourCache;

    GameException name;

    static GameException[] monthNames;

    static byte[][] tileData;

    static LruCache bufferPool;

    static Archive cacheHandle;

    NodeRing[] switchTables;

    int[] intOperands;

    GameException[] stringOperands;
    int scriptId;

    static int callCount = 0;

    static boolean initialised;

    static Region[] regionArray;

    // Tests the point against each active region's bounds, which widen with the distance from its base plane.
    static final boolean pointInRegion(int step, int y, int x) {
        // step is the X coordinate and x the Z coordinate. Types 1 and 2 measure depth along X on
        // either side of minX, types 3 and 4 along Z from minZ, and type 5 along Y from minY. The
        // point must lie strictly beyond the base plane, and other types are ignored.
        for (int i = 0; i < SceneStats.entityCount; i++) {
            AnimationRegion entity = SceneCache.entities[i];
            if (entity.type == 1) {
                int depth = entity.minX - step;
                if (depth > 0) {
                    // Slopes work in 1/256 steps: minZ 100, minZSlope 512 and depth 10 give 100 +
                    // (5120 >> 8) = 120.
                    int low = entity.minZ + (entity.minZSlope * depth >> 8);
                    int high = entity.maxZ + (entity.maxZSlope * depth >> 8);
                    int lowY = entity.minY + (entity.minYSlope * depth >> 8);
                    int highY = entity.maxY + (entity.maxYSlope * depth >> 8);
                    if (x >= low && x <= high && y >= lowY && y <= highY)
                        return true;
                }
            } else if (entity.type == 2) {
                int depth = step - entity.minX;
                if (depth > 0) {
                    int low = entity.minZ + (entity.minZSlope * depth >> 8);
                    int high = entity.maxZ + (entity.maxZSlope * depth >> 8);
                    int lowY = entity.minY + (entity.minYSlope * depth >> 8);
                    int highY = entity.maxY + (entity.maxYSlope * depth >> 8);
                    if (x >= low && x <= high && y >= lowY && y <= highY)
                        return true;
                }
            } else if (entity.type == 3) {
                int depth = entity.minZ - x;
                if (depth > 0) {
                    int low = entity.minX + (entity.minXSlope * depth >> 8);
                    int high = entity.maxX + (entity.maxXSlope * depth >> 8);
                    int lowY = entity.minY + (entity.minYSlope * depth >> 8);
                    int highY = entity.maxY + (entity.maxYSlope * depth >> 8);
                    if (step >= low && step <= high && y >= lowY && y <= highY)
                        return true;
                }
            } else if (entity.type == 4) {
                int depth = x - entity.minZ;
                if (depth > 0) {
                    int low = entity.minX + (entity.minXSlope * depth >> 8);
                    int high = entity.maxX + (entity.maxXSlope * depth >> 8);
                    int lowY = entity.minY + (entity.minYSlope * depth >> 8);
                    int highY = entity.maxY + (entity.maxYSlope * depth >> 8);
                    if (step >= low && step <= high && y >= lowY && y <= highY)
                        return true;
                }
            } else if (entity.type == 5) {
                int depth = y - entity.minY;
                if (depth > 0) {
                    int low = entity.minX + (entity.minXSlope * depth >> 8);
                    int high = entity.maxX + (entity.maxXSlope * depth >> 8);
                    int lowZ = entity.minZ + (entity.minZSlope * depth >> 8);
                    int highZ = entity.maxZ + (entity.maxZSlope * depth >> 8);
                    if (step >= low && step <= high && x >= lowZ && x <= highZ)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes 65 to 90 and 192 to 222, except 215, get 32 added whatever mode is, so 65 becomes 97
     * and 199 becomes 231. For any other code, mode 192 maps 159 to 255 and 140 to 156 and returns
     * the rest unchanged; any other mode returns -10.
     */
    static final int toLowerChar(int c, int mode) {
        try {
            callCount++;
            // ~c < -91 holds when c > 90, and ~c == -216 when c == 215, so this test passes for
            // every code outside the two converted ranges.
            if ((c < 65 || ~c < -91) && (c < 192 || c > 222 || ~c == -216))
                return (mode != 192 ? -10 : (c == 159 ? 255 : (~c == -141 ? 156 : c)));
            return 32 + c;
        } catch (RuntimeException runtimeexception) {
            throw (GameException.wrapException(runtimeexception, ("u.A(" + c + ',' + mode + ')')));
        }
    }

    static int[] bitMasks;
    private static GameException monthJun;

    public SceneHelper() {

    }

    static {
        monthFeb = StringDecoder.encodeString((byte) 86, "Feb");
        monthMar = StringDecoder.encodeString((byte) 86, "Mar");
        monthApr = StringDecoder.encodeString((byte) 86, "Apr");
        monthMay = StringDecoder.encodeString((byte) 86, "May");
        monthJun = StringDecoder.encodeString((byte) 86, "Jun");
        monthJul = StringDecoder.encodeString((byte) 86, "Jul");
        colourCache = null;
        monthAug = StringDecoder.encodeString((byte) 86, "Aug");
        monthSep = StringDecoder.encodeString((byte) 86, "Sep");
        monthOct = StringDecoder.encodeString((byte) 86, "Oct");
        monthNov = StringDecoder.encodeString((byte) 86, "Nov");
        monthDec = StringDecoder.encodeString((byte) 86, "Dec");
        bitMasks = new int[]{1, 2, 4, 8};
        // monthJan is set by its own initializer, which runs before this static block in textual
        // order, so the array receives it.
        monthNames = (new GameException[]{monthJan, monthFeb, monthMar,
                monthApr, monthMay, monthJun, monthJul, monthAug, monthSep,
                monthOct, monthNov, monthDec});
        bufferPool = new LruCache(64);
        initialised = false;
    }

}
