/**
 * Blends two input signals into one output, either as a single row of values (getRow) or as three
 * parallel channel rows (getRows), using the formula selected by mode. readSettings loads mode and
 * the monochrome flag from a BitReader. Both blend methods ask an inherited cache for the output
 * buffer. Only when that cache reports dirty do they fetch inputs 0 and 1 and overwrite the
 * buffer; otherwise the cached buffer comes back unchanged. Values treat 4096 as one, so products
 * are shifted back down after multiplying, and static counters record how often the helpers run.
 */
final class PixelBlender extends Component2 {
    /**
     * Fixed pool of 50 slots; release, and getRow given a nonzero first argument, set this
     * reference to null.
     */
    static KeyState[] entries = new KeyState[50];
    /**
     * Incremented on every pickOperand call, including calls that return early.
     */
    static int helperCalls;
    /**
     * Counts getRows calls; it goes up before the dirty check, so calls answered from the cache
     * are counted too.
     */
    static int tripletCalls;
    static int cursor = 0;
    /**
     * Blend formula selector; it starts at 6 until readSettings overwrites it, and any value
     * outside 1 to 12 leaves the output buffer untouched.
     */
    private int mode = 6;
    /**
     * Raised only by readSettings, and only when its third argument is 1000.
     */
    static int tickCount;
    static ReferenceCache cache = new ReferenceCache(5);
    static int windowMode;
    static int stateIndex = 0;
    /**
     * Counts getRow calls, whether the row is recomputed or returned from the cache.
     */
    static int mixCalls;
    /**
     * Counts resetSelection calls, even calls that return without doing anything.
     */
    static int updateCount;

    /**
     * Any argument ends with both statics null; a non-matching argument first recurses once with
     * the matching value, which nulls them, and then nulls them again.
     */
    public static void release(int i) {
        try {
            if (i != -22323)
                release(-22323);
            entries = null;
            cache = null;
        } catch (RuntimeException runtimeexception) {
            // Rethrows wrapped with a tag and the argument value, so the failing call and its
            // input show up in the wrapped exception.
            throw GameException.wrapException(runtimeexception, ("vc.C(" + i + ')'));
        }
    }

    /**
     * With the flag clear, i of 0 reads the mode byte and i of 1 reads the monochrome byte, where
     * only the value 1 counts as true; any other i reads nothing. With the flag set, i of 0 or 1
     * both read two bytes, mode first and then monochrome, so the two paths consume different
     * amounts of the stream.
     */
    final void readSettings(BitReader bitreader, int i, int j) {
        boolean flag = client.flowFlag;
        try {
            // The do-while(false) lets break jump past the remaining reads.
            do {
                if (i != 0) {
                    if (i != 1)
                        break;
                    if (!flag) {
                        monochrome = (bitreader.readUnsignedByte(-1797813752) == 1);
                        break;
                    }
                }
                mode = bitreader.readUnsignedByte(-1797813752);
                if (flag)
                    monochrome = (bitreader.readUnsignedByte(-1797813752) == 1);
            } while (false);
            if (j == 1000)
                tickCount++;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("vc.A(" + (bitreader != null ? "{...}" : "null") + ',' + i + ',' + j + ')'));
        }
    }

    static final int pickOperand(int component, byte bias, int value, int fallback) {
        try {
            // Masking keeps the low two bits, so 4 acts as 0 and -1 as 3; for example a component
            // of 5 becomes 1, and a fallback of 3 then returns 7 - 3 = 4.
            component &= 3;
            helperCalls++;
            if (component == 0)
                return value;
            if (component == 1)
                return 7 + -fallback;
            if (component == 2)
                return -value + 7;
            // Component 3 always returns fallback; a bias below 63 first empties the slot cache.
            if (bias >= 63)
                return fallback;
            clearCache();
            return fallback;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("vc.B(" + component + ',' + bias + ',' + value + ',' + fallback + ')'));
        }
    }

    /**
     * Fills the row for select by combining inputs 0 and 1 element by element with the formula for
     * mode, but only when the row cache reports the row as dirty.
     */
    final int[] getRow(int unused, int select) {
        boolean flag = client.flowFlag;
        try {
            // Any nonzero first argument drops the shared entries pool as a side effect.
            if (unused != 0)
                entries = null;
            int[] result = rowCache.getRow(select, (byte) -108);
            mixCalls++;
            if (rowCache.dirty) {
                // Inputs are fetched only on the dirty path, so a clean row costs no input work.
                int[] lhs = getMonoInput(select, 0, (byte) 18);
                int[] rhs = getMonoInput(select, 1, (byte) 18);
                // With the flag set every pass runs at least once and falls through to the
                // next mode, and mode 12 starts at mode 1.
                int count = flag ? Math.max(TextureDims.width, 1) : TextureDims.width;
                // A mode outside 1 to 12, for example 0 read from the stream, reaches default and
                // returns the row as the cache gave it.
                switch (flag && mode == 12 ? 1 : mode) {
                    case 1:
                        for (int i = 0; i < count; i++)
                            result[i] = rhs[i] + lhs[i];
                        if (!flag)
                            return result;
                    case 2:
                        for (int i = 0; i < count; i++)
                            result[i] = -rhs[i] + lhs[i];
                        if (!flag)
                            return result;
                    case 3:
                        for (int i = 0; i < count; i++)
                            result[i] = lhs[i] * rhs[i] >> 107192556;
                        if (!flag)
                            return result;
                    case 4:
                        for (int i = 0; i < count; i++) {
                            int denom = rhs[i];
                            // Input 0 is scaled up by 12 bits first so the quotient stays in the
                            // same units: 2048 over 4096 gives 2048. A zero divisor yields 4096
                            // instead of throwing.
                            result[i] = denom != 0 ? (lhs[i] << -893238708) / denom : 4096;
                        }
                        if (!flag)
                            return result;
                    case 5:
                        for (int i = 0; i < count; i++)
                            result[i] = -(((-lhs[i] + 4096) * (-rhs[i] + 4096)) >> 400916524) + 4096;
                        if (!flag)
                            return result;
                    case 6:
                        for (int i = 0; i < count; i++) {
                            int blend = rhs[i];
                            // Input 1 picks the branch at 2048. Both branches shift by 11, which
                            // doubles the product: input 0 of 2048 with input 1 of 1024 gives
                            // 1024, and at or above 2048 the inverted form is used.
                            result[i] = blend < 2048 ? lhs[i] * blend >> -1035368565
                                    : -((-lhs[i] + 4096) * (-blend + 4096) >> -230557173) + 4096;
                        }
                        if (!flag)
                            return result;
                    case 7:
                        for (int i = 0; i < count; i++) {
                            int divisor = lhs[i];
                            // Divides input 1 by the inverse of input 0; 2048 and 1024 give 2048,
                            // and input 0 of exactly 4096, whose inverse is zero, yields 4096.
                            result[i] = divisor != 4096 ? (rhs[i] << -1500618356) / (-divisor + 4096) : 4096;
                        }
                        if (!flag)
                            return result;
                    case 8:
                        for (int i = 0; i < count; i++) {
                            int divisor = lhs[i];
                            // ~divisor == -1 holds only for a divisor of 0, which yields 0;
                            // otherwise input 0 of 2048 and input 1 of 3072 give 4096 - 2048 =
                            // 2048.
                            result[i] = ~divisor == -1
                                    ? 0
                                    : -((((-rhs[i] + 4096) << -130855892) / divisor)) + 4096;
                        }
                        if (!flag)
                            return result;
                    case 9:
                        for (int i = 0; i < count; i++) {
                            int val = rhs[i];
                            int xv = lhs[i];
                            // Keeps the smaller of the two values.
                            result[i] = val > xv ? xv : val;
                        }
                        if (!flag)
                            return result;
                    case 10:
                        for (int i = 0; i < count; i++) {
                            int xv = lhs[i];
                            int yv = rhs[i];
                            // ~xv >= ~yv is the same test as xv <= yv, so this keeps the larger
                            // value.
                            result[i] = ~xv >= ~yv ? yv : xv;
                        }
                        if (!flag)
                            return result;
                    case 11:
                        for (int i = 0; i < count; i++) {
                            int val = lhs[i];
                            int xv = rhs[i];
                            // ~xv > ~val is the same test as xv < val, so both branches give the
                            // absolute difference: 1000 and 3000 give 2000.
                            result[i] = ~xv > ~val ? val - xv : -val + xv;
                        }
                        if (!flag)
                            return result;
                    case 12:
                        for (int i = 0; i < count; i++) {
                            int xval = lhs[i];
                            int yval = rhs[i];
                            // The shift is 11, so inputs of 2048 and 2048 give 4096 - 2048 = 2048.
                            result[i] = yval + xval + -((yval * xval) >> 213002923);
                        }
                        // Mode 12 is the last pass and returns even with the flag set.
                        return result;
                    default:
                        return result;
                }
            }
            // A clean cache entry is returned untouched.
            return result;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("vc.E(" + unused + ',' + select + ')'));
        }
    }

    /**
     * Colour counterpart of getRow: the cache supplies three channel arrays, and when they are
     * dirty each of the three channels is blended on its own with the same formulas.
     */
    final int[][] getRows(int select, byte salt) {
        boolean flag = client.flowFlag;
        try {
            int[][] result = colorCache.getRows(salt - 29668, select);
            tripletCalls++;
            if (salt != 9)
                getRows(-20, (byte) -109);
            if (colorCache.dirty) {
                int[][] lhs = getColourInput(0, (byte) -73, select);
                int[][] rhs = getColourInput(1, (byte) -75, select);
                // Channel arrays are unpacked once before the loops: lx, lg and lb are channels 0,
                // 1 and 2 of input 0, and ry, ly and rb are the same channels of input 1.
                int[] rx = result[0];
                int[] bx = result[2];
                int[] lx = lhs[0];
                int[] ry = rhs[0];
                int[] ly = rhs[1];
                int[] gy = result[1];
                int[] lb = lhs[2];
                int[] rb = rhs[2];
                int[] lg = lhs[1];
                // With the flag set every pass runs at least once and falls through to the
                // next mode, and mode 12 starts at mode 1.
                int count = flag ? Math.max(TextureDims.width, 1) : TextureDims.width;
                switch (flag && mode == 12 ? 1 : mode) {
                    case 1:
                        for (int i = 0; i < count; i++) {
                            rx[i] = lx[i] - -ry[i];
                            gy[i] = lg[i] + ly[i];
                            bx[i] = lb[i] - -rb[i];
                        }
                        if (!flag)
                            return result;
                    case 2:
                        for (int i = 0; i < count; i++) {
                            rx[i] = lx[i] + -ry[i];
                            gy[i] = lg[i] - ly[i];
                            bx[i] = -rb[i] + lb[i];
                        }
                        if (!flag)
                            return result;
                    case 3:
                        for (int i = 0; i < count; i++) {
                            rx[i] = (lx[i] * ry[i]) >> 532985420;
                            gy[i] = lg[i] * ly[i] >> -1114300692;
                            bx[i] = lb[i] * rb[i] >> -1528528468;
                        }
                        if (!flag)
                            return result;
                    case 4:
                        for (int i = 0; i < count; i++) {
                            int denom = rb[i];
                            int denomG = ly[i];
                            int denomR = ry[i];
                            // Each channel checks its own divisor, so a zero in one channel sets
                            // only that channel to 4096.
                            rx[i] = denomR == 0 ? 4096 : ((lx[i] << 1050465068) / denomR);
                            gy[i] = denomG == 0 ? 4096 : ((lg[i] << -1440716276) / denomG);
                            bx[i] = denom == 0 ? 4096 : ((lb[i] << -583778740) / denom);
                        }
                        if (!flag)
                            return result;
                    case 5:
                        for (int i = 0; i < count; i++) {
                            rx[i] = -(((-ry[i] + 4096) * (-lx[i] + 4096)) >> 2140467980) + 4096;
                            gy[i] = -(((-ly[i] + 4096) * (4096 + -lg[i])) >> -285838772) + 4096;
                            bx[i] = -(((-lb[i] + 4096) * (4096 - rb[i])) >> -931537492) + 4096;
                        }
                        if (!flag)
                            return result;
                    case 6:
                        for (int i = 0; i < count; i++) {
                            int denom = rb[i];
                            int denomG = ly[i];
                            int denomR = ry[i];
                            // ~d > -2049 means d < 2048 and ~d <= -2049 means d >= 2048; the green
                            // test is written the other way round but picks the same branch as red
                            // and blue.
                            rx[i] = ~denomR > -2049 ? ((denomR * lx[i]) >> 1498553163)
                                    : (-(((-lx[i] + 4096) * (4096 - denomR)) >> -1918046933) + 4096);
                            gy[i] = ~denomG <= -2049 ? (4096 + -(((-lg[i] + 4096) * (4096 - denomG)) >> 1880621707))
                                    : lg[i] * denomG >> 1722334059;
                            bx[i] = ~denom > -2049
                                    ? denom * lb[i] >> -2044348181
                                    : (4096 - ((-lb[i] + 4096) * (-denom + 4096) >> -1113453749));
                        }
                        if (!flag)
                            return result;
                    case 7:
                        for (int i = 0; i < count; i++) {
                            int denom = lb[i];
                            int denomR = lx[i];
                            int denomG = lg[i];
                            rx[i] = denomR != 4096
                                    ? ((ry[i] << 2130311308) / (4096 + -denomR))
                                    : 4096;
                            // ~d == -4097 holds only when d is exactly 4096, where the divisor
                            // 4096 - d would be zero.
                            gy[i] = ~denomG == -4097
                                    ? 4096
                                    : ((ly[i] << 1565412044) / (-denomG + 4096));
                            bx[i] = ~denom != -4097 ? ((rb[i] << -315563860) / (4096 - denom)) : 4096;
                        }
                        if (!flag)
                            return result;
                    case 8:
                        for (int i = 0; i < count; i++) {
                            int divisorR = lx[i];
                            int divisorB = lb[i];
                            int divisorG = lg[i];
                            // ~d == -1 and ~d != -1 are tests for a divisor of zero, which yields
                            // 0 for that channel.
                            rx[i] = ~divisorR == -1 ? 0 : 4096 + -((4096 - ry[i] << -336090868) / divisorR);
                            gy[i] = divisorG != 0 ? 4096 - (-ly[i] + 4096 << 643848332) / divisorG : 0;
                            bx[i] = ~divisorB != -1 ? -((4096 + -rb[i] << 1999189196) / divisorB) + 4096 : 0;
                        }
                        if (!flag)
                            return result;
                    case 9:
                        for (int i = 0; i < count; i++) {
                            int firstB = lb[i];
                            int secondG = ly[i];
                            int firstG = lg[i];
                            int secondB = rb[i];
                            int firstR = lx[i];
                            int secondR = ry[i];
                            // ~a > ~b is the same test as a < b, so each channel keeps its smaller
                            // value.
                            rx[i] = ~firstR > ~secondR ? firstR : secondR;
                            gy[i] = ~firstG > ~secondG ? firstG : secondG;
                            bx[i] = ~secondB >= ~firstB ? secondB : firstB;
                        }
                        if (!flag)
                            return result;
                    case 10:
                        for (int i = 0; i < count; i++) {
                            int firstG = lg[i];
                            int secondR = ry[i];
                            int firstB = lb[i];
                            int secondG = ly[i];
                            int secondB = rb[i];
                            int firstR = lx[i];
                            // Each channel keeps its larger value; only blue compares directly.
                            rx[i] = ~secondR > ~firstR ? firstR : secondR;
                            gy[i] = ~secondG <= ~firstG ? secondG : firstG;
                            bx[i] = secondB >= firstB ? secondB : firstB;
                        }
                        if (!flag)
                            return result;
                    case 11:
                        for (int i = 0; i < count; i++) {
                            int firstB = lb[i];
                            int firstG = lg[i];
                            int secondG = ly[i];
                            int secondB = rb[i];
                            int firstR = lx[i];
                            int secondR = ry[i];
                            // Each channel takes the absolute difference of its two inputs.
                            rx[i] = ~firstR >= ~secondR ? (-firstR + secondR) : (firstR - secondR);
                            gy[i] = ~firstG >= ~secondG ? (secondG - firstG) : (-secondG + firstG);
                            bx[i] = secondB < firstB ? (firstB - secondB) : (-firstB + secondB);
                        }
                        if (!flag)
                            return result;
                    case 12:
                        for (int i = 0; i < count; i++) {
                            int firstR = lx[i];
                            int secondG = ly[i];
                            int firstB = lb[i];
                            int firstG = lg[i];
                            int secondR = ry[i];
                            int secondB = rb[i];
                            // Subtracting negative secondR adds it, so each channel computes a + b
                            // minus the product shifted by 11, as mode 12 of getRow does.
                            rx[i] = -(secondR * firstR >> -1987127637) + firstR - -secondR;
                            gy[i] = -(secondG * firstG >> 710563819) + firstG + secondG;
                            bx[i] = secondB + (firstB - (secondB * firstB >> 756000939));
                        }
                        return result;
                    default:
                        return result;
                }
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("vc.D(" + select + ',' + salt + ')'));
        }
    }

    public PixelBlender() {
        super(2, false);
    }

    /**
     * Unregisters every slot below the shared count, clears each entry and resets the count to
     * zero.
     */
    static final void clearCache() {
        for (int index = 0; index < Component2.slotCount; index++) {
            SceneHelper.unregisterLoc(SlotCache.slots[index]);
            // The array reference is cleared only after the slot is unregistered; resetting the
            // count below makes the range empty for any later pass.
            SlotCache.slots[index] = null;
        }
        Component2.slotCount = 0;
    }

    /**
     * Does its work only when the argument is 1 and the debug flag is set; every call is counted
     * first.
     */
    static final void resetSelection(int unused) {
        try {
            updateCount++;
            if (unused != 1)
                return;
            if (!LocDefinition.debugFlag)
                return;
            Actor widget = KeyState.lookup(FrameLoader.selectedSpellId, Config2.selectedSpellFlags, (byte) -100);
            // Only an actor with a non-null items reference produces a packet, which carries both
            // the items and the actor.
            if (widget != null && widget.items != null) {
                LoginScreen packet = new LoginScreen();
                packet.cachedItems = widget.items;
                packet.widgetRef = widget;
                GameUtil.sendPacketFor(packet, (byte) -105);
            }
            // The flag is cleared whether or not an actor was found, so the lookup runs once each
            // time the flag is set.
            LocDefinition.debugFlag = false;
            // Runs even when the lookup returned null.
            GameUtil.markSceneEntry((byte) 29, widget);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("vc.G(" + unused + ')'));
        }
    }

}
