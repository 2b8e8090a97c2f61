/**
 * Static helpers that move Projectile nodes into the scene each cycle, fill Palette2.gammaTable
 * from an exponent, clear caches and shared fields, and wrap small bit operations. Every method
 * except and rethrows a RuntimeException through GameException.wrapException, tagged with the call
 * and its arguments. updateEntities walks Registry.nodes and unlinks projectiles that are on
 * another level or past their end cycle. It re-aims the active ones at a tracked walker and hands
 * them to SceneGraph. applyGamma records Settings.currentGamma after filling the table, so a
 * repeat call with the same exponent skips the loop. Several methods act only for one exact
 * argument value and bump a per-method call counter when they do.
 */
final class BitMath {
	static int focusPacketCount;

	static final int and(int value, int mask) {
		return value & mask;
	}


    static int callsGamma;
    /**
     * Built by StringDecoder.encodeString in the static block below; clearTables sets it to null,
     * and so does applyGamma for any mode except -108.
     */
    static GameException messageText;

    /**
     * Nothing happens for a threshold below 30, and callsApply then stays unchanged. Otherwise,
     * when ArrayCopy.mode is 0, index goes to pendingCache.setLevel with level 2, and it is copied
     * to LoginScreen.cycleCounter only when client.configFlag is set. For any other mode, index
     * goes straight to cycleCounter.
     */
    static final void applyIndex(int index, int threshold) {
        try {
            if (threshold < 30)
                return;
            if (ArrayCopy.mode == 0) {
                ReferenceCache.pendingCache.setLevel(2, index);
                if (client.configFlag)
                    LoginScreen.cycleCounter = index;
            } else
                LoginScreen.cycleCounter = index;
            callsApply++;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.E(" + index + ',' + threshold + ')');
        }
    }

    static int orBits(int a, int b) {
        try {
            return a | b;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.G(" + a + ',' + b + ')');
        }
    }

    static final void updateEntities(int value) {
        // The flag is read once into a local, so the whole walk uses one value even if
        // client.configFlag changes during it.
        boolean configFlag = client.configFlag;
        try {
            // Only value 60 goes straight to the walk; any other value first calls
            // updateEntities(3).
            if (value != 60)
                updateEntities(3);
            callsEntity++;
            GameUi ui = (GameUi) Registry.nodes.first(value - 182);
            int again;
            // again is a two-state switch. State 1 checks the current node for null and ends the
            // walk; state 0 processes the node and fetches the next one. Starting in state 0 when
            // configFlag is set means the first node is processed without the null check.
            if (configFlag)
                again = 0;
            else
                again = 1;
            while (true) {
                if (again != 0) {
                    if (ui == null)
                        return;
                    again = 0;
                } else {
                    Projectile entity = (Projectile) ui.context;
                    l1:
                    {
                        // A projectile on a level other than LocType.sceneLevel, or one whose
                        // endCycle is already behind Engine.loopCycle, is unlinked. The ~
                        // comparison means loopCycle > endCycle. With configFlag clear the block
                        // is left; with it set, control falls through to the update below.
                        if (LocType.sceneLevel != entity.level
                                || ~Engine.loopCycle < ~entity.endCycle) {
                            ui.unlink(0);
                            if (!configFlag)
                                break l1;
                        }
                        // ~start >= ~loop means startCycle <= loopCycle. Projectiles whose start
                        // is still ahead stay in the list but are neither moved nor drawn this
                        // cycle.
                        if (~entity.startCycle >= ~Engine.loopCycle) {
                            // ~t < -1 means targetIndex > 0. The index is one-based into
                            // EntityTable.entities, so targetIndex 5 reads entities[4].
                            if (~entity.targetIndex < -1) {
                                PathWalker walker = EntityTable.entities[-1 + entity.targetIndex];
                                // The walker is tracked only while both of its scene coordinates
                                // lie in 0..13311. The aim height is the terrain height sampled at
                                // the walker's position minus the projectile's heightOffset.
                                if (walker != null && ~walker.sceneX <= -1
                                        && walker.sceneX < 13312 && walker.sceneY >= 0
                                        && ~walker.sceneY > -13313)
                                    entity.setTarget(Engine.loopCycle, walker.sceneY, walker.sceneX,
                                            ShapeData.sampleHeight(entity.level,
                                                    walker.sceneX, walker.sceneY,
                                                    (byte) 94) - entity.heightOffset,
                                            -18499);
                            }
                            if (entity.targetIndex < 0) {
                                // A negative targetIndex names a walker slot as -targetIndex - 1,
                                // so -1 maps to slot 0 and -6 to slot 5.
                                int slot = -entity.targetIndex - 1;
                                PathWalker target;
                                // When the slot equals LocalPlayer.index, Archive.localPlayer is
                                // used instead of the walkers array, unless configFlag is set, in
                                // which case the array entry replaces it.
                                if (~slot == ~LocalPlayer.index) {
                                    target = Archive.localPlayer;
                                    if (configFlag)
                                        target = ModelHolder.walkers[slot];
                                } else
                                    target = ModelHolder.walkers[slot];
                                if (target != null && target.sceneX >= 0
                                        && ~target.sceneX > -13313 && target.sceneY >= 0
                                        && ~target.sceneY > -13313)
                                    entity.setTarget(Engine.loopCycle, target.sceneY, target.sceneX,
                                            ShapeData.sampleHeight(entity.level,
                                                    target.sceneX, target.sceneY,
                                                    (byte) -38) + -entity.heightOffset,
                                            -18499);
                            }
                            // After any retargeting, the projectile advances by
                            // PendingTask.cycleDelta. It is then added to the scene at its current
                            // coordinates, truncated to int, with its orientation.
                            entity.advance(PendingTask.cycleDelta, 12891);
                            SceneGraph.addEntity(LocType.sceneLevel, (int) entity.currentX,
                                    (int) entity.currentY, (int) entity.currentZ, 60, entity,
                                    entity.orientation, -1L, false);
                        }
                    }
                    // The next node is fetched after both the unlink path and the update path, and
                    // the state goes back to the null check.
                    ui = (GameUi) Registry.nodes.next((byte) -89);
                    again = 1;
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.B(" + value + ')');
        }
    }

    /**
     * Returns -121 for any shift other than -544255032. For that value Java keeps only the low
     * five bits of the shift distance, so the result is value >>> 8; for example, 0x12345678 gives
     * 0x00123456. callsShift counts only the calls that shift.
     */
    static final int unsignedShift(int value, int shift) {
        try {
            if (shift != -544255032)
                return -121;
            callsShift++;
            return value >>> -544255032;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.D(" + value + ',' + shift + ')');
        }
    }

    static GameException separatorText = StringDecoder.encodeString(
            (byte) 86, ": ");
    static int callsTick;
    static int callsEntity;
    static int callsApply;
    /**
     * Five short arrays filled by the static block below and set to null by clearTables.
     */
    static short[][] gammaTables;
    static int tableIndex = 0;
    static int callsShift;
    static int unusedJ;
    static int unusedK;

    static {
        messageText = StringDecoder.encodeString((byte) 86,
                "W-=hlen Sie eine Option");
    }

    static {
        // Each table has 256 slots, but only slots 192 and up are assigned, so slots 0..191 stay
        // 0. Negative literals are 16-bit values stored through the short cast. Tables 2 and 4
        // hold identical values in separate arrays, and slots 192..197 match across tables 0, 2
        // and 4.
        short[][] tables = new short[5][];
        short[] table0 = new short[256];
        table0[192] = (short) 115;
        table0[193] = (short) 88;
        table0[194] = (short) 59;
        table0[195] = (short) 35;
        table0[196] = (short) 16;
        table0[197] = (short) 2;
        table0[198] = (short) 823;
        table0[199] = (short) 1837;
        table0[200] = (short) 4019;
        table0[201] = (short) 7091;
        table0[202] = (short) 10169;
        table0[203] = (short) 14259;
        table0[204] = (short) 17331;
        table0[205] = (short) 21427;
        table0[206] = (short) 27571;
        table0[207] = (short) 30643;
        table0[208] = (short) -31821;
        table0[209] = (short) -27721;
        table0[210] = (short) -24647;
        table0[211] = (short) -21593;
        table0[212] = (short) -16587;
        table0[213] = (short) -13391;
        table0[214] = (short) 790;
        table0[215] = (short) 5014;
        table0[216] = (short) 7056;
        table0[217] = (short) 1156;
        table0[218] = (short) 15124;
        table0[219] = (short) 19986;
        table0[220] = (short) 30610;
        table0[221] = (short) -30830;
        table0[222] = (short) -27758;
        table0[223] = (short) -23664;
        table0[224] = (short) -17518;
        table0[225] = (short) -14446;
        table0[226] = (short) -9328;
        tables[0] = table0;
        short[] table1 = new short[256];
        table1[192] = (short) 10339;
        table1[193] = (short) 10574;
        table1[194] = (short) 10425;
        table1[195] = (short) 10398;
        table1[196] = (short) 10345;
        table1[197] = (short) 7512;
        table1[198] = (short) 8507;
        table1[199] = (short) 7378;
        tables[1] = table1;
        short[] table2 = new short[256];
        table2[192] = (short) 115;
        table2[193] = (short) 88;
        table2[194] = (short) 59;
        table2[195] = (short) 35;
        table2[196] = (short) 16;
        table2[197] = (short) 2;
        table2[198] = (short) 819;
        table2[199] = (short) 929;
        table2[200] = (short) 792;
        table2[201] = (short) 2743;
        table2[202] = (short) 2729;
        table2[203] = (short) 3858;
        table2[204] = (short) 4923;
        table2[205] = (short) 4907;
        table2[206] = (short) 4884;
        table2[207] = (short) 7995;
        table2[208] = (short) 7966;
        table2[209] = (short) 11069;
        table2[210] = (short) 11047;
        table2[211] = (short) 11028;
        table2[212] = (short) 18227;
        table2[213] = (short) 18204;
        table2[214] = (short) 18314;
        table2[215] = (short) 30397;
        table2[216] = (short) 30373;
        table2[217] = (short) 30350;
        table2[218] = (short) -31175;
        table2[219] = (short) -31197;
        table2[220] = (short) -32116;
        table2[221] = (short) -25920;
        table2[222] = (short) -25939;
        table2[223] = (short) -25960;
        table2[224] = (short) -21833;
        table2[225] = (short) -21849;
        table2[226] = (short) -21740;
        table2[227] = (short) -19008;
        table2[228] = (short) -18011;
        table2[229] = (short) -18928;
        table2[230] = (short) -11845;
        table2[231] = (short) -11867;
        table2[232] = (short) -14736;
        table2[233] = (short) 23440;
        table2[234] = (short) 22032;
        table2[235] = (short) 21642;
        table2[236] = (short) 1752;
        table2[237] = (short) 4946;
        table2[238] = (short) 8916;
        table2[239] = (short) 14036;
        table2[240] = (short) 25948;
        table2[241] = (short) 32472;
        table2[242] = (short) -27950;
        table2[243] = (short) -20778;
        table2[244] = (short) -15660;
        table2[245] = (short) -7470;
        table2[246] = (short) 8097;
        table2[247] = (short) 7830;
        table2[248] = (short) 5392;
        table2[249] = (short) 4890;
        table2[250] = (short) 4882;
        table2[251] = (short) 788;
        table2[252] = (short) 530;
        table2[253] = (short) -22756;
        table2[254] = (short) -24044;
        table2[255] = (short) 13964;
        tables[2] = table2;
        short[] table3 = new short[256];
        table3[192] = (short) 13753;
        table3[193] = (short) 13737;
        table3[194] = (short) 13719;
        table3[195] = (short) 13883;
        table3[196] = (short) 13863;
        table3[197] = (short) 13974;
        table3[198] = (short) 19643;
        table3[199] = (short) 18601;
        table3[200] = (short) 16532;
        table3[201] = (short) 23993;
        table3[202] = (short) 25121;
        table3[203] = (short) 24980;
        table3[204] = (short) 26944;
        table3[205] = (short) 26921;
        table3[206] = (short) 24854;
        table3[207] = (short) 27191;
        table3[208] = (short) 27171;
        table3[209] = (short) 26130;
        table3[210] = (short) 26941;
        table3[211] = (short) 28696;
        table3[212] = (short) 30100;
        table3[213] = (short) 12477;
        table3[214] = (short) 10407;
        table3[215] = (short) 10388;
        table3[216] = (short) 10685;
        table3[217] = (short) 10665;
        table3[218] = (short) 10646;
        table3[219] = (short) 6711;
        table3[220] = (short) 6693;
        table3[221] = (short) 6674;
        table3[222] = (short) 6965;
        table3[223] = (short) 7073;
        table3[224] = (short) 7056;
        table3[225] = (short) 2361;
        table3[226] = (short) 4387;
        table3[227] = (short) 3346;
        tables[3] = table3;
        short[] table4 = new short[256];
        table4[192] = (short) 115;
        table4[193] = (short) 88;
        table4[194] = (short) 59;
        table4[195] = (short) 35;
        table4[196] = (short) 16;
        table4[197] = (short) 2;
        table4[198] = (short) 819;
        table4[199] = (short) 929;
        table4[200] = (short) 792;
        table4[201] = (short) 2743;
        table4[202] = (short) 2729;
        table4[203] = (short) 3858;
        table4[204] = (short) 4923;
        table4[205] = (short) 4907;
        table4[206] = (short) 4884;
        table4[207] = (short) 7995;
        table4[208] = (short) 7966;
        table4[209] = (short) 11069;
        table4[210] = (short) 11047;
        table4[211] = (short) 11028;
        table4[212] = (short) 18227;
        table4[213] = (short) 18204;
        table4[214] = (short) 18314;
        table4[215] = (short) 30397;
        table4[216] = (short) 30373;
        table4[217] = (short) 30350;
        table4[218] = (short) -31175;
        table4[219] = (short) -31197;
        table4[220] = (short) -32116;
        table4[221] = (short) -25920;
        table4[222] = (short) -25939;
        table4[223] = (short) -25960;
        table4[224] = (short) -21833;
        table4[225] = (short) -21849;
        table4[226] = (short) -21740;
        table4[227] = (short) -19008;
        table4[228] = (short) -18011;
        table4[229] = (short) -18928;
        table4[230] = (short) -11845;
        table4[231] = (short) -11867;
        table4[232] = (short) -14736;
        table4[233] = (short) 23440;
        table4[234] = (short) 22032;
        table4[235] = (short) 21642;
        table4[236] = (short) 1752;
        table4[237] = (short) 4946;
        table4[238] = (short) 8916;
        table4[239] = (short) 14036;
        table4[240] = (short) 25948;
        table4[241] = (short) 32472;
        table4[242] = (short) -27950;
        table4[243] = (short) -20778;
        table4[244] = (short) -15660;
        table4[245] = (short) -7470;
        table4[246] = (short) 8097;
        table4[247] = (short) 7830;
        table4[248] = (short) 5392;
        table4[249] = (short) 4890;
        table4[250] = (short) 4882;
        table4[251] = (short) 788;
        table4[252] = (short) 530;
        table4[253] = (short) -22756;
        table4[254] = (short) -24044;
        table4[255] = (short) 13964;
        tables[4] = table4;
        // The set becomes visible through the static field only after all five arrays are filled.
        gammaTables = tables;
    }

    /**
     * Sets gammaTables and both encoded texts to null. A true flag repeats the clearing once,
     * through a call with false, which ends the recursion.
     */
    public static void clearTables(boolean flag) {
        try {
            gammaTables = null;
            separatorText = null;
            messageText = null;
            if (!flag)
                return;
            clearTables(false);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.A(" + flag + ')');
        }
    }

    /**
     * Only mode 54 does anything: it clears ModelGroup.cache and resets the PixelBlender and
     * CacheGroup caches. Any other mode returns without touching them or callsTick.
     */
    static final void tickTasks(byte mode) {
        try {
            if (mode != 54)
                return;
            ModelGroup.cache.clear(0);
            PixelBlender.cache.reset((byte) 98);
            callsTick++;
            CacheGroup.cache.reset((byte) -62);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.C(" + mode + ')');
        }
    }

    /**
     * Rebuilds Palette2.gammaTable only when gamma differs from Settings.currentGamma. Entry i
     * gets 255 * (i / 255)^gamma, truncated to int and capped at 255. With gamma 2.0, entry 128
     * gets 255 * 0.502^2 = 64.25, stored as 64. For any positive gamma, entries 0 and 255 stay 0
     * and 255.
     */
    static final void applyGamma(byte mode, double gamma) {
        boolean configFlag = client.configFlag;
        try {
            if (Settings.currentGamma != gamma) {
                int index = 0;
                int again;
                // Either start state covers indexes 0 through 255: state 1 checks the bound first,
                // state 0 writes first, and index 0 is always in range.
                if (configFlag)
                    again = 0;
                else
                    again = 1;
                while (true) {
                    if (again != 0) {
                        // ~index <= -257 means index >= 256, so the loop ends after entry 255 and
                        // only then records the new exponent.
                        if (~index <= -257) {
                            Settings.currentGamma = gamma;
                            break;
                        }
                        again = 0;
                    } else {
                        int value = (int) (255.0 * Math.pow(index / 255.0,
                                gamma));
                        // Values above 255 come only from a negative exponent. There (i /
                        // 255)^gamma exceeds 1 and 0^gamma is infinity, which the int cast turns
                        // into Integer.MAX_VALUE; the cap maps both to 255.
                        Palette2.gammaTable[index] = value > 255 ? 255 : value;
                        index++;
                        again = 1;
                    }
                }
            }
            // Any mode except -108 also sets messageText to null, whether or not the table was
            // rebuilt.
            if (mode != -108)
                BitMath.messageText = null;
            callsGamma++;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    "mh.F(" + mode + ',' + gamma + ')');
        }
    }

}
