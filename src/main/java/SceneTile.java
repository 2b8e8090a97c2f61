/**
 * A Palette2 subclass whose eight scale factors are multiplied by drawTransformed's y and z inputs
 * in 12-bit fixed point before Rasterizer.fillShape draws with them. Its static side loads the
 * world. setActiveWorld installs the archive that prepareWorld reads terrain and object files
 * from. prepareWorld returns early with a status code until every file is present and decodable,
 * then resets collision and tile flags, builds the scene, places ground items and lighting, and
 * prefetches the surrounding regions. Smaller helpers test menu opcodes, shift values, load region
 * shapes and release static text. Every method wraps RuntimeExceptions in GameException with a tag
 * listing its arguments.
 */
final class SceneTile extends Palette2 {
    final void updateState(int first, int second, int check) {
        try {
            callCount++;
            // Any check above -101 sets stateCode to 113; refreshFrame reaches this with 109.
            if (check > -101)
                stateCode = 113;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.A(" + first + ',' + second + ',' + check + ')');
        }
    }

    static final int unsignedShift(int value, byte check) {
        try {
            // Any check other than -99 nulls pendingText.
            if (check != -99)
                pendingText = null;
            shiftCount++;
            // Only the low five bits of the shift count are used, here 8, so this is value >>> 8:
            // 0x12345678 gives 0x123456 and -1 gives 0x00FFFFFF.
            return value >>> -795812952;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.B(" + value + ',' + check + ')');
        }
    }

    static final Shapes tryLoadRegion(Archive streamLoader, boolean flag, int group, int file) {
        try {
            // Check -54 makes unsignedShift null pendingText; the shifted value itself is
            // discarded.
            if (flag)
                unsignedShift(104, (byte) -54);
            lookupCount++;
            // Returns null until SpriteLoader.load reports the file loaded, then builds through
            // ModelDecoder.buildTextureData.
            if (!SpriteLoader.load(streamLoader, file, group, 0))
                return null;
            else
                return ModelDecoder.buildTextureData(-86);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.E(" + (streamLoader != null ? "{...}" : "null") + ',' + flag + ',' + group + ',' + file + ')');
        }
    }

    static final boolean isTargetEntry(byte check, int index) {
        try {
            // throws ArithmeticException unless the divisor is non-zero
            int guard = 16 / ((check - 61) / 42);
            // The divisor is nonzero only for check <= 19 or check >= 103; 113 gives 52 / 42 = 1.
            // Any other check throws ArithmeticException, which the catch wraps like other
            // failures.
            checkCount++;
            // ~index > -1 means index < 0, so negative indices give false before the array is
            // read.
            if (~index > -1)
                return false;
            int type = MenuOpcodes.values[index];
            // Opcodes of 2000 or more lose 2000, so both 1002 and 3002 count as a target, and 2000
            // becomes 0.
            if (~type <= -2001)
                type -= 2000;
            if (type != 1002)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.D(" + check + ',' + index + ')');
        }
    }

    SceneTile(int scaleE, int scaleB, int scaleD, int scaleF, int scaleA, int scaleH, int scaleC, int scaleG,
              int x, int y) {
        // Arguments are not stored in declaration order: scaleB goes to widthScale, scaleH to
        // heightScale and scaleG to depthScale, the rest to their namesakes.
        super(-1, x, y);
        try {
            widthScale = scaleB;
            this.scaleC = scaleC;
            this.scaleF = scaleF;
            this.scaleD = scaleD;
            this.scaleE = scaleE;
            this.scaleA = scaleA;
            heightScale = scaleH;
            depthScale = scaleG;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.<init>(" + scaleE + ',' + scaleB + ',' + scaleD + ',' + scaleF + ',' + scaleA + ',' + scaleH + ',' + scaleC + ',' + scaleG + ',' + x + ',' + y + ')');
        }
    }

    // Fetches the region files and rebuilds the scene; LoadStatus.code becomes 1 while files are
    // missing and 2 while the loaded files are not ready yet.
    static final void prepareWorld(int key) {
        try {
            // Any key but 7566 first calls isTargetEntry with check 113, which passes its guard,
            // and index -13, which returns false at once. Later arguments derive from key: with
            // 7566, key - 7566 is 0 and -7510 + key is 56, matching the literal 56 given to
            // setLoading.
            if (key != 7566)
                isTargetEntry((byte) 113, -13);
            ClientState.setLoading(56, false);
            initCount++;
            // missingFiles is recounted from zero on each call, so it reports only files still
            // absent.
            SceneState.missingFiles = 0;
            boolean flag = true;
            int l;
            for (l = 0; l < MapFiles.terrain.length; l++) {
                // ~id != 0 means id != -1, so -1 marks a region without that file. Filled slots
                // are skipped, so repeated calls request only what is missing. The loop bound
                // requires the id, key and palette arrays to be at least as long as
                // MapFiles.terrain.
                if (~TextUtil.terrainFileIds[l] != 0 && null == MapFiles.terrain[l]) {
                    MapFiles.terrain[l] = StringCodec.mapArchive.getFile(0, key - 7566, TextUtil.terrainFileIds[l]);
                    if (null == MapFiles.terrain[l]) {
                        flag = false;
                        SceneState.missingFiles++;
                    }
                }
                if (SharedData.objectFileIds[l] != -1 && null == LocFiles.palette[l]) {
                    // Object data is read with the region's RegionKeys entry; a null result counts
                    // as missing just like terrain.
                    LocFiles.palette[l] = StringCodec.mapArchive.getFileData(SharedData.objectFileIds[l], -119, 0, RegionKeys.keys[l]);
                    if (null == LocFiles.palette[l]) {
                        flag = false;
                        SceneState.missingFiles++;
                    }
                }
            }
            // Returning with code 1 keeps the files fetched so far for the next call.
            if (!flag) {
                LoadStatus.code = 1;
                return;
            }
            flag = true;
            MapLoad.stage = 0;
            for (l = 0; l < MapFiles.terrain.length; l++) {
                byte locData[] = LocFiles.palette[l];
                if (null != locData) {
                    // The low byte of the region id is the region Y, the bits from 8 up (that shift
                    // count reduces to 8) X; a region spans 64 tiles. offsetX goes with the low six
                    // position bits, local y, as in decodeLocations: id 0x3236 gives 54 * 64 - baseY.
                    int offsetX = (0xff & RegionList.regionIds[l]) * 64 - MapOrigin.baseY;
                    int offsetY = RegionList.regionIds[l] >> 1297921384;
                    offsetY = offsetY * 64 - Shapes.baseX;
                    // Instanced regions ignore the region id and use the fixed offsets 10 and 10.
                    if (RegionMode.instanced) {
                        offsetX = 10;
                        offsetY = 10;
                    }
                    // &= on booleans does not short-circuit, so LocDecoder.isReady runs for every
                    // region even after one reports not ready.
                    flag &= LocDecoder.isReady(offsetX, locData, offsetY, (byte) 24);
                }
            }
            if (!flag) {
                LoadStatus.code = 2;
                return;
            }
            // A nonzero code means an earlier call stopped at 1 or 2; only then is the loading
            // message shown.
            if (LoadStatus.code != 0)
                Loading.showMessage(StringConcat.concat(new GameException[]{
                        UiTextures.loadingLabel, SceneLoader.lineBreak
                }, -61), true, false);
            Loader.poll((byte) 51);
            SceneState.initSynth(74);
            SceneCache.clearWorldCaches();
            // Collision maps are reset and tileFlags zeroed for all four planes across the 104 by
            // 104 grid before building.
            for (l = 0; l < 4; l++)
                ScanlineBuffers.collisionMaps[l].initBorderFlags(94);

            for (l = 0; l < 4; l++) {
                for (int x = 0; x < 104; x++) {
                    for (int y = 0; y < 104; y++)
                        OverlayData.tileFlags[l][x][y] = 0;

                }

            }

            SceneGraph.clear(key ^ 0xffffc9bb);
            Loader.poll((byte) 71);
            System.gc();
            Loader.poll((byte) -91);
            ClientState.setLoading(56, true);
            MapRenderer.prepare(key + 1848034130, false);
            // One build path runs: static terrain and scenery normally, instance building when
            // RegionMode.instanced is set.
            if (!RegionMode.instanced) {
                Loader.decodeTerrain((byte) 126, false);
                ClientState.setLoading(56, true);
                SceneBuilder.buildStatic(21601, false);
            }
            if (RegionMode.instanced) {
                InstanceBuilder.build(112, false);
                ClientState.setLoading(56, true);
                InstanceLocs.build(false, (byte) 123);
            }
            SceneState.initSynth(115);
            ClientState.setLoading(56, true);
            Loader.poll((byte) -101);
            // Collision flags are applied only after the scene has been built by either path.
            CollisionBuilder.apply(ScanlineBuffers.collisionMaps, key ^ 0xfffffe92, false);
            ClientState.setLoading(-7510 + key, true);
            Loader.poll((byte) 103);
            int level = LocType.sceneLevel;
            if (~SceneRenderer.sceneLevel > ~level)
                level = SceneRenderer.sceneLevel;
            if (~(SceneRenderer.sceneLevel - 1) < ~level)
                level = SceneRenderer.sceneLevel - 1;
            // After an aborted load the level comes from LocType.sceneLevel, switching to 0 when
            // client.setupCollisionMap is set; otherwise level 0 is chosen.
            if (LoadFlags.aborted) {
                LevelSelector.select(LocType.sceneLevel);
                if (client.setupCollisionMap)
                    LevelSelector.select(0);
            } else {
                LevelSelector.select(0);
            }
            Face.clearReferences(key - 7683);
            // Ground items are refreshed on each of the 104 by 104 tiles of the new scene.
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++)
                    GroundItems.refresh(x, y, (byte) 118);

            }

            Loader.poll((byte) -93);
            Lighting.apply(-1);
            // The minimap of the new region is built by the next SoundEnvelope.syncSelection.
            LevelCache.lastLevel = -1;
            SceneState.initSynth(118);
            // With key 7566, -4590 + key is 2976, the same second argument as the opcode 70 write
            // at the end.
            if (InstanceBuilder.pending != null) {
                SceneObject.polygonPool.writeOpcode(7, -4590 + key);
                Stats.countE++;
                SceneObject.polygonPool.writeInt(1057001181, key ^ 0xbc2d0196);
            }
            if (!RegionMode.instanced) {
                // For example, centreX 3222 gives minX 3216 / 8 = 402 and maxX 3228 / 8 = 403.
                // With Y also two wide, the loops cover 4 by 4 positions and keep the 12 outside
                // the inner 2 by 2. Each gets a terrain name and an object name built from prefix,
                // X, separator and Y.
                int minX = (-6 + MapState.centreX) / 8;
                int maxX = (6 + MapState.centreX) / 8;
                int minY = (-6 + MapState.centreY) / 8;
                int maxY = (6 + MapState.centreY) / 8;
                // request the regions in the ring around the loaded area
                for (int regionX = minX - 1; regionX <= maxX + 1; regionX++) {
                    for (int regionY = minY - 1; regionY <= maxY + 1; regionY++)
                        if (regionX < minX || regionX > maxX ||
                                regionY < minY || regionY > maxY) {
                            StringCodec.mapArchive
                                    .prefetch(
                                            -1,
                                            StringConcat
                                                    .concat(
                                                            new GameException[]{
                                                                    client.terrainPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)
                                                            }, -120
                                                    )
                                    );
                            StringCodec.mapArchive
                                    .prefetch(
                                            -1,
                                            StringConcat
                                                    .concat(
                                                            new GameException[]{
                                                                    FilePrefixes.objectPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)
                                                            }, -15
                                                    )
                                    );
                        }
                }

            }
            Config2.setState(30, key ^ 0x77aa);
            Loader.poll((byte) 100);
            // Opcode 70 is written on every completed rebuild, unlike opcode 7, which needs a
            // pending instance.
            SceneObject.polygonPool.writeOpcode(70, 2976);
            LocDefinition.clearScratch((byte) -86);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.H(" + key + ')');
        }
    }

    static final void processEntry(int id, boolean flag) {
        try {
            toggleCount++;
            if (flag)
                processEntry(-80, true);
            // Nothing happens until TileData.ensureModelLoaded reports the model for id ready;
            // then locCache[id] is advanced through DecodeUtil.advanceEntities.
            if (!TileData.ensureModelLoaded(-10924, id))
                return;
            DecodeUtil.advanceEntities(TileScene2.locCache[id], -1, -22561);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.J(" + id + ',' + flag + ')');
        }
    }

    final void refreshFrame(int check, int second, int third) {
        try {
            // Any check other than 1 calls updateState with check 109, which sets stateCode to
            // 113.
            if (check != 1)
                updateState(-124, -126, 109);
            frameCount++;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.F(" + check + ',' + second + ',' + third + ')');
        }
    }

    static final void setActiveWorld(Archive streamLoader, byte check) {
        try {
            // throws ArithmeticException unless the divisor is non-zero
            int guard = -122 % ((7 - check) / 54);
            // The divisor is nonzero only for check <= -47 or check >= 61. The archive set here is
            // what prepareWorld's getFile, getFileData and prefetch calls read, so it has to be in
            // place before prepareWorld runs.
            assignCount++;
            StringCodec.mapArchive = streamLoader;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.I(" + (streamLoader != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    public static void releaseStatics(byte check) {
        try {
            if (check != 65)
                processEntry(-103, true);
            // pendingText may still alias newUserLabel, so both references are cleared.
            newUserLabel = null;
            shortTable = null;
            pendingText = null;
            timeoutMessage = null;
            scratchInts = null;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.G(" + check + ')');
        }
    }

    /**
     * These scale fields are set only by the constructor and read by drawTransformed as 12-bit
     * fixed-point factors.
     */
    private final int widthScale;
    private final int scaleC;
    private final int scaleF;
    private final int scaleD;
    private final int scaleE;
    private final int scaleA;
    private final int heightScale;
    // the shift counts reduce to 12: fixed-point scaling of the stored values
    final void drawTransformed(int z, int w, int y) {
        try {
            if (w < 31)
                prepareWorld(-76);
            // z scales E, D, A and C, and y scales width, F, height and depth. With 4096 as 1.0, z
            // 2048 and scaleE 300 give 2048 * 300 >> 12 = 150. Products above 2^31 - 1 overflow
            // int before the shift.
            int scaledE = z * scaleE >> 1408719052;
            int scaledWidth = y * widthScale >> 1443669132;
            drawCount++;
            int scaledD = z * scaleD >> -1192897908;
            int scaledF = y * scaleF >> -1177040820;
            int scaledA = scaleA * z >> 835527372;
            int scaledHeight = heightScale * y >> 1885028396;
            int scaledDepth = depthScale * y >> 1516992492;
            int scaledC = z * scaleC >> 217157836;
            // fillShape takes the values in its own order: F, height, depth, then colour, E, C,
            // width, D and A.
            Rasterizer.fillShape(scaledF, scaledHeight, scaledDepth, -2, colour, scaledE, scaledC, scaledWidth, scaledD, scaledA);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tb.C(" + z + ',' + w + ',' + y + ')');
        }
    }

    private final int depthScale;
    /**
     * Counters bumped by the methods above: initCount by prepareWorld, callCount by updateState,
     * shiftCount by unsignedShift, lookupCount by tryLoadRegion, checkCount by isTargetEntry and
     * so on.
     */
    static int initCount;
    static int callCount;
    static int shiftCount;
    static int lookupCount;
    /**
     * Declared before pendingText so that pendingText's initializer reads the encoded text rather
     * than null.
     */
    private static GameException newUserLabel = StringDecoder.encodeString((byte) 86, "New User");
    static int checkCount;
    static int assignCount;
    static int toggleCount;
    static int drawCount;
    static GameException pendingText = newUserLabel;
    /**
     * Encoded once at class load, like the other labels.
     */
    static GameException timeoutMessage = StringDecoder.encodeString((byte) 86, "Anmelde)2Zeitlimit -Uberschritten)3");
    static int pendingCount;
    static int frameCount;
    static int lastMouseY;
    static int driftX;
    static int loginFlag = 0;
    static int stateCode;
    /**
     * 256 shorts allocated at class load, while scratchInts starts null; releaseStatics drops
     * both.
     */
    static short shortTable[] = new short[256];
    static int scratchInts[];
}
