/**
 * Wraps an LruCache of Entity objects keyed by long ids, and carries static game-state helpers.
 * put stores each object inside a new BitHandler; get returns the stored handler's linkTarget, or
 * null on a miss; remove drops one key and reset drops every entry. On the static side, setLevel
 * updates tile levels, resetState resets selection, walker, entity and config state, and clearAll
 * nulls the shared labels and references. Instance methods and most static ones rethrow
 * RuntimeException through GameException.wrapException, tagged with the method and arguments.
 */
final class ReferenceCache {

    static int[] scratchIndices;
    static int bufferCount;
    static int writeCount;

    final void put(int unused, long id, Entity object) {
        try {
            writeCount++;
            if (unused != 0) {
                ignoreLabel = null;
            }
            // BitHandler is the node type that get casts back to; writeCount counts every call.
            objectCache.put(id, new BitHandler(object), true);
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.G(" + unused + ',' + id + ',' + (object != null ? "{...}" : "null") + ')'));
        }
    }

    final Entity get(long fontId, byte unused) {
        try {

            BitHandler entity = (BitHandler) objectCache.get(-101, fontId);
            // readCount counts hits and misses alike.
            readCount++;
            if (entity != null) {
                return entity.linkTarget;
            }

            if (unused < 95) {
                scratchIndices = null;
            }

            return null;
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.F(" + fontId + ',' + unused + ')'));
        }
    }

    /**
     * The tile is indexed as plane, x, y. A tile with no definition is skipped rather than
     * created, so the level is not recorded for it.
     */
    static final void setLevel(int plane, int tileX, int tileY, int level) {
        if (Scene2.regionDefs[plane][tileX][tileY] == null)
            return;

        Scene2.regionDefs[plane][tileX][tileY].level = level;
    }

    /**
     * Only unused equal to 41 runs the full reset. Any other value resets the selection and type
     * fields, raises sequence and returns. The full path also zeroes the pool, cache and history
     * positions, sets targetIndex to -1 on each walker and entity present, resets the config
     * archive and sets flags 0 to 99.
     */
    static final void resetState(byte unused) {
        boolean abortLoops = client.abortLoops;
        try {
            Definitions.previousType = -1;
            StateFlags.mode = 0;
            sequence++;
            Config.selection = 0;
            Selection.index = -1;
            Camera3.currentRegion = -1;

            if (unused != 41) {
                return;
            }

            MapFileData.loaded = false;
            ViewState.offset = 0;
            Definitions.earlierType = -1;

            SceneObject.polygonPool.position = 0;
            BitReaderHolder.cache.position = 0;
            BufferBase.defaultCount = 0;
            ModelHolder.historyCount = 0;
            PacketHandler.cameraYaw = 0;

            // With abortLoops set, each loop handles its first element before testing the bound.
            int slotIdx = 0;
            boolean checkSlots = !abortLoops;
            while (true) {
                if (checkSlots) {
                    if (slotIdx >= ModelHolder.walkers.length)
                        break;
                    checkSlots = false;
                } else {
                    if (ModelHolder.walkers[slotIdx] != null) {
                        ModelHolder.walkers[slotIdx].targetIndex = -1;
                    }
                    slotIdx++;
                    checkSlots = true;
                }
            }

            int rendererIdx = 0;
            boolean checkRenderers = !abortLoops;
            while (true) {
                if (checkRenderers) {
                    if (EntityTable.entities.length <= rendererIdx)
                        break;
                    checkRenderers = false;
                } else {
                    if (EntityTable.entities[rendererIdx] != null) {
                        EntityTable.entities[rendererIdx].targetIndex = -1;
                    }
                    rendererIdx++;
                    checkRenderers = true;
                }
            }

            ConfigArchive.reset(32);
            Config2.setState(30, 27172);

            int flagIdx = 0;
            boolean checkFlags = !abortLoops;
            while (true) {
                if (checkFlags) {
                    // Reaching 100 ends the method, so ConfigArchive.flags needs at least 100
                    // slots.
                    if (flagIdx >= 100)
                        return;
                    checkFlags = false;
                } else {
                    ConfigArchive.flags[flagIdx] = true;
                    flagIdx++;
                    checkFlags = true;
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "qb.B(" + unused + ')');
        }
    }

    final void reset(byte unused) {
        try {
            // The divisor (31 - unused) / 46 is zero for unused from -14 to 76. Those values throw
            // ArithmeticException, which is wrapped, and the cache is left intact; -15 gives a
            // divisor of 1.
            int quotient = 27 / ((31 - unused) / 46);
            flushCount++;
            objectCache.clear(0);
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.A(" + unused + ')'));
        }
    }

    ReferenceCache(int size) {
        try {
            // size is passed straight to LruCache; this class adds no capacity logic of its own.
            objectCache = new LruCache(size);
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.<init>(" + size + ')'));
        }
    }

    static int readCount;
    static int flushCount;
    private LruCache objectCache;
    static GameException thirdLabel;
    private static GameException purpleLabel;

    final void remove(int existingOnly, long id) {
        try {
            // The divisor is zero for existingOnly from -80 to 38, and those values throw before
            // anything is removed. So bufferCount counts only removals that get past this step; 39
            // gives a divisor of 1.
            int check = -127 % ((existingOnly + 21) / 60);
            objectCache.removeNode(id, 2047);
            bufferCount++;
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.E(" + existingOnly + ',' + id + ')'));
        }
    }

    static {
        // aliasLabel and thirdLabel share the one object made here. aliasLabel's declaration below
        // has no initializer; if one were added, it would run after this block and replace the
        // value.
        purpleLabel = StringDecoder.encodeString((byte) 86, "purple:");
        aliasLabel = purpleLabel;
        thirdLabel = purpleLabel;
    }
    static GameException aliasLabel;

    static int sequence;

    static int rebuildCount;

    static SceneState pendingCache;

    public static void clearAll(int i) {
        try {
            // Any other i first clears everything through clearAll(-1) and then clears again, so
            // the end state is the same for every i.
            if (i != -1) {
                clearAll(-1);
            }
            scratchIndices = null;
            currentContext = null;
            secondLabel = null;
            ignoreLabel = null;
            aliasLabel = null;
            thirdLabel = null;
            pendingCache = null;
            purpleLabel = null;
            levelCodes = null;
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("qb.C(" + i + ')'));
        }
    }

    static GameException secondLabel;
    static Archive currentContext;
    private static GameException ignoreLabel;
    static int[] levelCodes;
    static {
        // Both fields start as one shared object, and nulling one field leaves the other set.
        secondLabel = ignoreLabel = StringDecoder.encodeString((byte) 86, " is already on your ignore list)3");
    }
}
