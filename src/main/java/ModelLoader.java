/**
 * Loads Model3 entries by id from an archive, keeps them in an LruCache sized by cacheSize, and
 * answers queries about them. Each public query bumps its own static counter and gets the entry
 * through loadModel, which checks the cache before parsing archive bytes with a BitReader. The
 * query then returns a field of the entry or the result of a Model3 call that receives auxArchive,
 * limit and this loader. getPixels(int, float, int) marks entries used, and flushEntries later
 * updates them and clears the marks. Failures are rethrown wrapped in a GameException carrying the
 * method tag and its arguments.
 */
final class ModelLoader implements ModelProvider {

    public final boolean isPerspective(int id, boolean requireOpaque) {
        try {
            enabledCount++;
            // True when limit is 64 or the entry's size is 64, otherwise requireOpaque decides;
            // with limit 64 no entry is loaded.
            if (!(limit == 64 || loadModel((byte) -100, id).size == 64)) {
                if (requireOpaque) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.I(").append(id).append(',').append(requireOpaque).append(')').toString());
        }
    }

    public final int[] getPixels(int field, int id) {
        try {
            fetchCount++;
            // Any field other than 1 sets limit to 107 for this loader, which also affects later
            // calls.
            if (field != 1) {
                limit = 107;
            }
            Model3 model = loadModel((byte) 69, id);
            // The first argument is offset by field; e.g. field 1 passes 123.
            return model.getIndices(122 + field, auxArchive, limit, this);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.A(").append(field).append(',').append(id).append(')').toString());
        }
    }

    public final boolean isLoaded(int field, int id) {
        try {
            // When field is above -3, entry -92 is loaded first and so ends up cached as a side
            // effect.
            if (field > -3) {
                loadModel((byte) -101, -92);
            }
            setCount++;
            Model3 model = loadModel((byte) -122, id);
            return model.flagged;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.K(").append(field).append(',').append(id).append(')').toString());
        }
    }

    public final int getAverageColor(int id, byte which) {
        try {
            readCount++;
            // Only which == 50 reads the entry; any other value returns -59 without touching the
            // cache.
            if (which != 50) {
                return -59;
            }
            Model3 model = loadModel((byte) -83, id);
            return model.offset;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.G(").append(id).append(',').append(which).append(')').toString());
        }
    }

    final void initCache(int capacity) {
        try {
            // The cache is replaced at cacheSize on every call, discarding all entries; capacity
            // only decides whether initCount is bumped.
            cache = new LruCache(cacheSize);
            if (capacity != 1) {
                return;
            }
            initCount++;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.D(").append(capacity).append(')').toString());
        }
    }

    final void flushEntries(int tick, boolean keepCache) {
        try {
            updateCount++;
            Model3 e = (Model3) cache.first(111);
            // When client.loopFlag is true, the end test is skipped on the first pass.
            boolean first = client.loopFlag;
            while (true) {
                if (!first) {
                    if (e == null) {
                        if (keepCache) {
                            return;
                        }
                        // Without a cache, loadModel throws until initCache creates a new one.
                        cache = null;
                        return;
                    }
                } else {
                    first = false;
                }
                // Only entries marked by the scaled getPixels are updated, and clearing the mark
                // means each mark causes a single update.
                if (e.used) {
                    e.update(tick, (byte) 69);
                    e.used = false;
                }
                e = (Model3) cache.next(-1);
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.B(").append(tick).append(',').append(keepCache).append(')').toString());
        }
    }

    public final boolean checkVisible(int id, int cacheTag) {
        try {
            queryCount++;
            if (cacheTag < 59) {
                checkVisible(-124, 57);
            }
            // The entry computes visibility with auxArchive and this loader passed in.
            Model3 model = loadModel((byte) 85, id);
            return model.isVisible((byte) -88, auxArchive, this);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.E(").append(id).append(',').append(cacheTag).append(')').toString());
        }
    }

    public static void releaseStatics(boolean what) {
        try {
            // true leaves the statics untouched, while false clears all four.
            if (what) {
                return;
            }
            textA = null;
            textB = null;
            textD = null;
            textC = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.J(").append(what).append(')').toString());
        }
    }

    public final boolean isFiltered(int id, boolean ignoredFlag) {
        try {
            checkCount++;
            // A true flag answers false without loading the entry.
            if (ignoredFlag) {
                return false;
            }
            Model3 model = loadModel((byte) 59, id);
            return model.loaded;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.H(").append(id).append(',').append(ignoredFlag).append(')').toString());
        }
    }

    public final int[] getPixels(int cacheTag, float scale, int id) {
        try {
            drawCount++;
            // Only cacheTag 64 loads an entry; any other value returns null.
            if (cacheTag != 64) {
                return null;
            }
            Model3 model = loadModel((byte) 51, id);
            // The mark lets the next flushEntries update this entry.
            model.used = true;
            return model.scaledIndices(124, scale, this, auxArchive, limit);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    new StringBuffer("rd.C(").append(cacheTag).append(',').append(scale).append(',').append(id).append(')')
                    .toString());
        }
    }

    static int queryCount;
    static int enabledCount;
    static int fetchCount;
    static int checkCount;
    static int loadCount;
    static int initCount;
    static GameException textC;
    /**
     * Replaced by initCache and set to null by flushEntries when keepCache is false.
     */
    private LruCache cache;
    private static GameException textB;
    static int drawCount;
    private Archive auxArchive;
    static int setCount;
    static int updateCount;
    private int cacheSize;

    static GameException textA;
        static {
            textA 
                = StringDecoder.encodeString((byte) 86, " zuerst von Ihrer Ignorieren)2"
                                      + "Liste(Q");

            textB 
                = StringDecoder.encodeString((byte) 86, "glow1:");

            // textD and textC end up referring to the same object as textB.
            textD 
                = textB;

            textC 
                = textB;
        }

    ModelLoader(Archive entryArchive, Archive auxArchive, int cacheCapacity, int limit) {
        // These defaults are replaced by the arguments inside the try, and the cache is created
        // from the final cacheCapacity.
        cacheSize = 50;
        this.limit = 128;
        try {
            this.limit = limit;
            this.auxArchive = auxArchive;
            archive = entryArchive;
            cacheSize = cacheCapacity;
            cache = new LruCache(cacheSize);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    new StringBuffer("rd.<init>(").append(entryArchive != null ? "{...}" : "null").append(',')
                    .append(auxArchive != null ? "{...}" : "null").append(',').append(cacheCapacity).append(',').append(limit).append(')')
                    .toString());
        }
    }

    private final Model3 loadModel(byte check, int id) {
        try {
            loadCount++;
            // Entries are keyed by id widened to long.
            Model3 e = (Model3) cache.get(-106, (long) id);
            if (e != null)
                return e;
            // check must lie outside -78..20, because for those values (-29 - check) / 50 is zero
            // and the remainder throws ArithmeticException; e.g. -100 gives 71 / 50 = 1.
            int checkResult = -90 % ((-29 - check) / 50);

            byte[] data = archive.getFile(id, 0, 0);

            // A missing file yields ModelCache.defaultModel(-1), which is not cached, so the
            // archive is asked again on the next request.
            if (data == null) {
                return ModelCache.defaultModel(-1);
            } else {
                BitReader reader = new BitReader(data);
                e = new Model3(reader);
                // Later calls for this id get the same Model3 object back while it stays in the
                // cache.
                cache.put(id, e, true);
                return e;
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("rd.F(").append(check).append(',').append(id).append(')').toString());
        }
    }

    private Archive archive;
    /**
     * Passed to Model3 methods and checked by isPerspective; getPixels with a field other than 1
     * sets it to 107.
     */
    private int limit;
    static GameException textD;
    static boolean active = false;

    static int readCount;
}
