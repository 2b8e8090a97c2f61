/**
 * A Decoder node that mirrors a LocDefinition. resetState resolves the definition from
 * playerSource, copies its yaw, animation id, scaled ambient level, alternate ids and height
 * offset, and releases the cached Animation through SceneObject.modelLoader when the animation id
 * changes. Static tables give low-bit masks and 4x4 grid rotation orders, and releaseStatics drops
 * the static references.
 */
final class PlayerSync extends Decoder {

    static final int computeValue(byte b) {
        try {
            counter++;
            // divides by zero unless b <= -18 or b >= 104
            int check = -26 / ((43 - b) / 61);
            // Returns 6 whenever the division succeeds.
            return 6;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ef.C(" + b + ')');
        }
    }

    static PolygonBuffer cache = new PolygonBuffer(5000);
    Animation cachedLink;
    Animation pendingLink;
    LocDefinition playerSource;
    static byte[][] palette;
    int stateId;
    int unusedD;
    int originX;
    int originY;
    int rotation;
    int unusedH;
    int[] pathData;
    int unusedB;
    static int unusedS;
    static int counter;
    static int unusedL;
    /**
     * Pitch speed of the camera while the up or down arrow key is held.
     */
    static int verticalSpeed;
    int unusedQ;
    int unusedQ2;
    int unusedP;
    static int unusedM;
    static int unusedY;
    static int resetCalls;
    static GameException errorWrapper = null;
    private static GameException addSelfText = StringDecoder.encodeString((byte) 86, "You can(Wt add yourself to your own friend list)3");
    static GameException addSelfMessage;
    static ResourcePool resource;
    // bitMasks[n] has the lowest n bits set
    static int[] bitMasks;
    // index orders of a 4x4 grid for each of the four rotations
    static int[][] gridRotations;

    static {
        // Thirty-three entries cover n from 0 to 32: bitMasks[5] is 31, bitMasks[31] is
        // Integer.MAX_VALUE and bitMasks[32] is -1.
        bitMasks = new int[] {
            0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535,
            131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431,
            67108863, 134217727, 268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1
        };
        addSelfMessage = addSelfText;
        unusedM = 0;
        unusedL = 0;
        // Row 2 reverses the cell order, a half turn, while row 1 starts from cell 12 and steps
        // back by 4 within each column.
        gridRotations = new int[][] {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
            {12, 8, 4, 0, 13, 9, 5, 1, 14, 10, 6, 2, 15, 11, 7, 3},
            {15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0},
            {3, 7, 11, 15, 2, 6, 10, 14, 1, 5, 9, 13, 0, 4, 8, 12}
        };
    }

    final void resetState(byte b) {
        try {
            resetCalls++;

            // A b below 12 only counts the call.
            if(b < 12){
                return;
            }

            // Saves the old id so that a change can be detected after the fields are refreshed;
            // playerSource must be non-null.
            int i = stateId;

            LocDefinition Def = playerSource.resolveLinked(176743434);

            if(Def != null) {
                rotation = Def.yawAngle;

                stateId = Def.animationId;

                // Ambient level is scaled by 128: 3 gives 384.
                originX = Def.ambientLevel * 128;

                pathData = Def.alternateIds;

                originY = Def.heightOffset;
            }

            // Without a definition, or while client.debugToggle is set, every field falls back to
            // its empty value, with -1 as the id.
            if (Def == null || client.debugToggle) {
                pathData = null;
                stateId = -1;
                originX = 0;
                originY = 0;
                rotation = 0;
            }

            // ~a != ~b is a != b: a changed id hands the cached Animation back to the loader and
            // clears the field, so a stale model is not kept.
            if (~stateId != ~i && cachedLink != null) {
                SceneObject.modelLoader.release(cachedLink);
                cachedLink = null;
            }
        }catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ef.A(" + b + ')');
        }
    }

    public static void releaseStatics(byte b) {
        try {
            resource = null;
            gridRotations = null;
            palette = null;
            cache = null;
            addSelfMessage = null;
            addSelfText = null;
            bitMasks = null;
            errorWrapper = null;
            // Any other b clears everything once more through a single call with -3.
            if (b == -3) {
                return;
            }
            releaseStatics((byte) -3);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ef.B(" + b + ')');
        }
    }
}
