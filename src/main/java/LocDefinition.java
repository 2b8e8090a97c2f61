/**
 * Holds one definition record that is decoded from an opcode stream and turned into renderable
 * models. decodeFields reads opcodes until a zero and passes each one to decodeOpcode, which fills
 * model ids, per-shape keys, colour and texture swap tables, size, clipping and surface settings,
 * and a table of linked definitions; computeFlags then fills sharedState and resolvedMode if they
 * still hold -1. buildModel and buildInstance look up a cache key and, on a miss, call
 * buildRawModel, which loads parts from Archives.primaryCache, mirrors, merges, rotates,
 * recolours, scales and translates them; a non-zero surfaceType then warps the result to terrain
 * heights. modelsReady and isReadyFor report whether the model files are loaded, and
 * hasLinkedObjects and resolveLinked pick a replacement definition through linkedDefIds. Every
 * method except the constructor rethrows any RuntimeException wrapped with a summary of its
 * arguments.
 */
final class LocDefinition extends PacketHandler {
    static GameException cachedLabel;

    /**
     * Third scale factor passed to scale in buildRawModel; the default of 128 takes part in
     * deciding whether scaling happens at all.
     */
    private int ambientShade;

    boolean castsShadow;

    /**
     * Paired by index with replacementShades (opcode 41) and applied through retexture in
     * buildRawModel; stays null when opcode 41 is absent.
     */
    private short[] recolorTargets;

    int animationId;

    int minimapIconId;

    /**
     * This counter and the other static counts are raised once per call of their matching method.
     */
    static int clearCount;

    /**
     * Filled by opcodes 77/92 with count+2 slots; the last slot always holds the fallback id, and
     * -1 marks an empty slot.
     */
    int[] linkedDefIds;

    /**
     * Index resolved through IdLookup.resolve in resolveLinked; -1 (also decoded from 65535) means
     * it is unused and secondaryIndex is used instead.
     */
    private int rotationIndex = -1;

    private int lightLevel;

    static int decodeCount;

    static byte[][][] tileFlagGrid;

    int clipMask;

    int sizeX;

    static int checkCount;

    int sizeY;

    int heightOffset;

    /**
     * Together with offsetX and lightLevel, the three values passed to translate in buildRawModel.
     */
    private int contourLevel;

    static int staticCallCount;

    boolean isInteractive;

    boolean hasActions;

    /**
     * Paired by index with originalColors; a tintIndices entry at the same index takes precedence
     * when one exists.
     */
    private short[] replacementColors;

    /**
     * First scale factor; scaling only happens when this, shadeBase or ambientShade differs from
     * the default 128.
     */
    private int textureBase;

    static GameException fallbackLabel;

    boolean isWalkable;

    /**
     * Signed bytes read by opcode 42, used as unsigned indexes into ModelDecoder.colorTable (byte
     * -1 selects index 255).
     */
    private byte[] tintIndices;

    static int flagCount;

    /**
     * 0 means no terrain warp; opcodes 21, 81, 93, 94 and 95 set it to 1, 2, 3, 4 and 5.
     */
    private byte surfaceType;

    /**
     * Parallel to modelIds, giving a shape type for each model; null after opcode 5, which makes
     * buildRawModel merge every model and serve only shape type 10.
     */
    private int[] modelTypeKeys;

    boolean blocksRoute;

    static int buildCount;

    static int instanceCount;

    boolean isDecorative;

    private short[] originalColors;

    static int modelCount;

    boolean isCollidable;

    static int walkCount;

    int ambientSoundId;

    static int linkCount;

    /**
     * Stored as five times the byte read by opcode 39 and used as contrast 768 + 5 * heightStep.
     */
    private int heightStep;

    int minimapFlags;

    static int readCount;

    static int debugToggle;

    int yawAngle;

    /**
     * -1 until computeFlags derives it from clipMode, unless opcode 75 set it first.
     */
    int resolvedMode;

    static int scratchCount;

    boolean isHidden;

    /**
     * Index into VarStore.values, consulted by resolveLinked when rotationIndex is -1; -1 means
     * unused.
     */
    private int secondaryIndex;

    private int shadeBase;

    int ambientLevel;

    /**
     * Extra argument passed with surfaceType to the warp calls; -1 unless opcode 81 or 93 sets it.
     */
    private short surfaceValue;

    int opcodeState;

    /**
     * Shifted left by 10 into the cache keys of buildModel and buildInstance; buildModel sets it
     * to 38 when reset is true.
     */
    int frameIndex;

    /** Set while a targeting component (a spell) is selected (Overlays.openPanel). */
    static boolean debugFlag;

    /**
     * -1 until computeFlags derives 0 or 1, unless opcode 19 set it during decoding.
     */
    int sharedState;

    static int jumpCount;

    private int offsetX;

    /**
     * Initial mirror state in buildRawModel; shape 2 with flags above 3 inverts it.
     */
    private boolean hasExtraModels;

    GameException defaultColor;

    static int readyCount;

    /**
     * Model file ids; only the low 16 bits name the file, and 65536 is added only to separate
     * mirrored cache entries.
     */
    private int[] modelIds;

    /**
     * Five slots filled by opcodes 30 to 34; a slot that matches the hidden option stays null.
     */
    GameException[] actionLabels;

    /**
     * Set by opcode 79; together with animationId, hasLinkedObjects checks it.
     */
    int[] alternateIds;

    private short[] replacementShades;

    private int offsetY;

    /**
     * Set by opcode 22; a shadow is only produced when the castsShadow argument of buildModel is
     * also true.
     */
    private boolean castsWideShadow;

    private static GameException sharedLabel;

    /**
     * Defaults to 2; opcode 27 sets it to 1 and opcode 17 sets it to 0, and computeFlags maps 0 to
     * resolvedMode 0 and any other value to 1.
     */
    int clipMode;

    /**
     * Reads exactly the bytes owned by this opcode, so the stream stays aligned for the next
     * opcode byte that decodeFields reads. Opcodes with no case here consume nothing. internalCall
     * is passed on to readSignedShort for opcode 71 and decides whether decodeCount is raised.
     */
    private final void decodeOpcode(BitReader buffer, int opcode, boolean internalCall) {
        boolean debug = client.debugMode;
        try {
            // With debugMode set, the chained cases below fall through into the next one
            // and the loops read their first entry before checking the bound.
            switch (opcode) {
            case 1: {
                // Opcode 1 carries a count followed by that many pairs of an unsigned short model
                // id and an unsigned byte shape key; a count of zero leaves both arrays unchanged.
                int count = buffer.readUnsignedByte(-1797813752);
                if (count <= 0)
                    break;
                // Only the first definition of models is stored, unless GameConfig.alwaysDecode is
                // set. Otherwise the pairs are skipped at 3 bytes each (a short plus a byte), so a
                // count of 4 advances the position by 12.
                if (modelIds == null || GameConfig.alwaysDecode) {
                    modelTypeKeys = new int[count];
                    modelIds = new int[count];
                    for (int i = 0; (debug && i == 0) || i < count; i++) {
                        modelIds[i] = buffer.readUnsignedShort((byte) -116);
                        modelTypeKeys[i] = buffer.readUnsignedByte(-1797813752);
                    }
                    if (!debug)
                        break;
                }
                buffer.position += count * 3;
                break;
            }
            case 2:
                defaultColor = buffer.readCString(2);
                break;
            case 22:
                castsWideShadow = true;
                break;
            case 29:
                offsetY = buffer.readByte(-16933672);
                break;
            case 39:
                // Example: a read byte of -3 gives heightStep -15, so buildModel later uses
                // contrast 768 - 75 = 693.
                heightStep = 5 * buffer.readByte(-16933672);
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                // Opcodes 30 to 34 map to slots 0 to 4, so opcode 32 writes actionLabels[2]. A
                // label that equals HiddenText.hiddenOption, ignoring case, is cleared so that
                // computeFlags treats the slot as empty.
                actionLabels[opcode + -30] = buffer.readCString(2);
                if (!actionLabels[-30 + opcode].equalsIgnoreCase(HiddenText.hiddenOption, 40))
                    break;
                actionLabels[-30 + opcode] = null;
                break;
            case 40: {
                int count = buffer.readUnsignedByte(-1797813752);
                // Opcode 40: count pairs of original and replacement colour, stored as shorts, so
                // values above 32767 become negative.
                replacementColors = new short[count];
                originalColors = new short[count];
                for (int i = 0; (debug && i == 0) || i < count; i++) {
                    originalColors[i] = (short) buffer.readUnsignedShort((byte) -125);
                    replacementColors[i] = (short) buffer.readUnsignedShort((byte) -109);
                }
                break;
            }
            case 41: {
                int count = buffer.readUnsignedByte(-1797813752);
                // Opcode 41 has the same layout as opcode 40 but fills the retexture pairs.
                replacementShades = new short[count];
                recolorTargets = new short[count];
                for (int i = 0; (debug && i == 0) || i < count; i++) {
                    recolorTargets[i] = (short) buffer.readUnsignedShort((byte) -124);
                    replacementShades[i] = (short) buffer.readUnsignedShort((byte) -109);
                }
                break;
            }
            case 42: {
                int count = buffer.readUnsignedByte(-1797813752);
                tintIndices = new byte[count];
                for (int i = 0; (debug && i == 0) || i < count; i++)
                    tintIndices[i] = buffer.readByte(-16933672);
                break;
            }
            case 64:
                isCollidable = false;
                break;
            case 65:
                textureBase = buffer.readUnsignedShort((byte) -100);
                break;
            case 66:
                shadeBase = buffer.readUnsignedShort((byte) -113);
                break;
            case 67:
                ambientShade = buffer.readUnsignedShort((byte) -108);
                break;
            case 68:
                minimapIconId = buffer.readUnsignedShort((byte) -100);
                break;
            case 72:
                // A signed short, so unlike the unsigned fields above this value can be negative.
                lightLevel = buffer.readSignedShort(true);
                break;
            case 73:
                isHidden = true;
                break;
            case 74:
                isInteractive = true;
                break;
            case 75:
                resolvedMode = buffer.readUnsignedByte(-1797813752);
                break;
            case 78:
                animationId = buffer.readUnsignedShort((byte) -111);
                ambientLevel = buffer.readUnsignedByte(-1797813752);
                break;
            // These two opcodes carry no payload and change nothing.
            case 82:
            case 88:
                break;
            case 89:
                blocksRoute = false;
                break;
            case 90:
                castsShadow = true;
                break;
            case 94:
                // Each surface opcode chooses its own surfaceType; any non-zero value makes
                // buildModel and buildInstance warp the model to the height grids.
                surfaceType = (byte) 4;
                break;
            case 95:
                surfaceType = (byte) 5;
                if (!debug)
                    break;
            case 93:
                surfaceType = (byte) 3;
                surfaceValue = (short) buffer.readUnsignedShort((byte) -104);
                if (!debug)
                    break;
            case 91:
                hasActions = true;
                if (!debug)
                    break;
            case 81:
                surfaceType = (byte) 2;
                // The byte is scaled by 256, so a byte of 3 gives surfaceValue 768.
                surfaceValue = (short) (buffer.readUnsignedByte(-1797813752) * 256);
                if (!debug)
                    break;
            case 79: {
                // Opcode 79: height offset and yaw as shorts, an ambient byte, then a
                // count-prefixed list of alternate ids.
                heightOffset = buffer.readUnsignedShort((byte) -112);
                yawAngle = buffer.readUnsignedShort((byte) -120);
                ambientLevel = buffer.readUnsignedByte(-1797813752);
                int count = buffer.readUnsignedByte(-1797813752);
                alternateIds = new int[count];
                for (int i = 0; (debug && i == 0) || i < count; i++)
                    alternateIds[i] = buffer.readUnsignedShort((byte) -109);
                if (!debug)
                    break;
            }
            case 77:
            case 92: {
                // ~v == -65536 holds exactly when v is 65535, which is mapped to -1 for "none",
                // both here and for secondaryIndex.
                rotationIndex = buffer.readUnsignedShort((byte) -124);
                if (~rotationIndex == -65536)
                    rotationIndex = -1;
                secondaryIndex = buffer.readUnsignedShort((byte) -113);
                int fallback = -1;
                if (~secondaryIndex == -65536)
                    secondaryIndex = -1;
                // ~opcode == -93 means opcode 92, the only one of the pair that carries an
                // explicit fallback id.
                if (~opcode == -93) {
                    fallback = buffer.readUnsignedShort((byte) -116);
                    if (fallback == 65535)
                        fallback = -1;
                }
                int count = buffer.readUnsignedByte(-1797813752);
                // The loop reads count + 1 ids and the fallback fills the extra last slot.
                // Example: count 2 reads ids into slots 0 to 2 and stores the fallback in slot 3,
                // giving length 4. resolveLinked depends on this layout.
                linkedDefIds = new int[count + 2];
                for (int i = 0; i <= count; i++) {
                    linkedDefIds[i] = buffer.readUnsignedShort((byte) -101);
                    if (linkedDefIds[i] == 65535)
                        linkedDefIds[i] = -1;
                }
                linkedDefIds[count + 1] = fallback;
                if (!debug)
                    break;
            }
            case 71:
                offsetX = buffer.readSignedShort(internalCall);
                if (!debug)
                    break;
            case 70:
                contourLevel = buffer.readSignedShort(true);
                if (!debug)
                    break;
            case 69:
                opcodeState = buffer.readUnsignedByte(-1797813752);
                if (!debug)
                    break;
            case 62:
                hasExtraModels = true;
                if (!debug)
                    break;
            case 60:
                clipMask = buffer.readUnsignedShort((byte) -115);
                if (!debug)
                    break;
            case 28:
                minimapFlags = buffer.readUnsignedByte(-1797813752);
                if (!debug)
                    break;
            case 27:
                clipMode = 1;
                if (!debug)
                    break;
            case 24:
                ambientSoundId = buffer.readUnsignedShort((byte) -123);
                // Only 65535 is turned into -1; any other id ends the case here.
                if (~ambientSoundId != -65536)
                    break;
                ambientSoundId = -1;
                if (!debug)
                    break;
            case 23:
                isDecorative = true;
                if (!debug)
                    break;
            case 21:
                surfaceType = (byte) 1;
                if (!debug)
                    break;
            case 19:
                sharedState = buffer.readUnsignedByte(-1797813752);
                if (!debug)
                    break;
            case 18:
                // Opcode 18 clears only isWalkable, while opcode 17 below also sets clipMode to 0.
                isWalkable = false;
                if (!debug)
                    break;
            case 17:
                isWalkable = false;
                clipMode = 0;
                if (!debug)
                    break;
            case 15:
                sizeY = buffer.readUnsignedByte(-1797813752);
                if (!debug)
                    break;
            case 14:
                sizeX = buffer.readUnsignedByte(-1797813752);
                if (!debug)
                    break;
            case 5: {
                // Opcode 5 lists model ids without shape keys, so modelTypeKeys is nulled and
                // buildRawModel merges all of them for shape type 10.
                int count = buffer.readUnsignedByte(-1797813752);
                // ~count < -1 is the same as count > 0.
                if (~count < -1) {
                    if (modelIds != null && !GameConfig.alwaysDecode) {
                        // Models are already defined, so the ids are skipped at 2 bytes each.
                        buffer.position += 2 * count;
                        if (!debug)
                            break;
                    }
                    modelIds = new int[count];
                    modelTypeKeys = null;
                    for (int i = 0; (debug && i == 0) || i < count; i++)
                        modelIds[i] = buffer.readUnsignedShort((byte) -98);
                }
            }
            }
            if (internalCall)
                decodeCount++;
        } catch (RuntimeException e) {
            // The buffer is printed only as present or null; its contents are left out of the
            // message.
            throw GameException.wrapException(e, "cg.N(" + (buffer != null ? "{...}" : "null") + ',' + opcode + ',' + internalCall + ')');
        }
    }

    /**
     * Writes a movement packet into SceneObject.polygonPool: a header chosen by colour, the last
     * point plus base offsets as origin, a flag from KeyState.pressed[82], then deltas for further
     * points taken backward. x[0] and z[0] become the walk destination. A colour other than 0, 1
     * or 2 writes no header.
     */
    static final void drawFootprint(boolean reverse, int dim, int[] x, int[] z, int colour) {
        boolean debug = client.debugMode;
        try {
            buildCount++;
            // count is capped at 25, and dim is lowered to index the last point. Example: dim 30
            // gives count 25 and origin index 29.
            int count = dim;
            dim--;
            if (count > 25)
                count = 25;
            int originX = x[dim];
            int originZ = z[dim];
            // ~colour == -1 means colour 0. The length 3 + 2 * count equals two shorts and a flag
            // byte (5 bytes) plus 2 bytes for each of the count - 1 deltas; for count 25 that is
            // 53. Colour 1 declares 14 more.
            if (~colour == -1) {
                Tile.sentCount++;
                SceneObject.polygonPool.writeOpcode(149, 2976);
                SceneObject.polygonPool.writeByte((byte) 106, 3 + count + count);
            }
            if (colour == 1) {
                DecodeState.sentCount++;
                SceneObject.polygonPool.writeOpcode(74, 2976);
                SceneObject.polygonPool.writeByte((byte) 108, 3 + count + count + 14);
            }
            if (colour == 2) {
                TextureCache.sentCount++;
                SceneObject.polygonPool.writeOpcode(177, 2976);
                SceneObject.polygonPool.writeByte((byte) 120, count + (3 + count));
            }
            SceneObject.polygonPool.writeShortLe(originX + Shapes.baseX, -1371695448);
            SceneObject.polygonPool.writeShortSub(originZ + MapOrigin.baseY, 14982);
            SceneObject.polygonPool.writeFlag(KeyState.pressed[82] ? 1 : 0, -572365016);
            WalkState.destinationY = z[0];
            WalkTarget.destinationX = x[0];
            if (!reverse)
                fallbackLabel = null;
            // Writes count - 1 deltas, z then x, relative to the origin. With dim 29 and count 25
            // these cover points 28 down to 5.
            for (int i = 1; (debug && i == 1) || i < count; i++) {
                dim--;
                SceneObject.polygonPool.writeDelta((byte) 114, z[dim] - originZ);
                SceneObject.polygonPool.writeDelta((byte) 62, -originX + x[dim]);
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.D(" + reverse + ',' + dim + ',' + (x != null ? "{...}" : "null") + ',' + (z != null ? "{...}" : "null") + ',' + colour + ')');
        }
    }

    /**
     * Returns the shared GameException.modelHolder, so a caller has to read its model before the
     * next call replaces it. The model is null when no raw model can be built for the shape.
     */
    final ModelHolder buildModel(boolean reset, int shapeType, boolean castsShadow, int[][] heightsA, int[][] heightsB, int offsetX, int offsetY, int id, int flags) {
        boolean debug = client.debugMode;
        try {
            modelCount++;
            long key;
            if (modelTypeKeys == null) {
                // Java masks int shift counts to 5 bits, so these shifts are 10 and 3: key =
                // (shapeType << 3) + (frameIndex << 10) + id. Example: frameIndex 2, shapeType 10,
                // id 1 gives 2048 + 80 + 1 = 2129. Definitions without shape keys leave shapeType
                // out of the key.
                key = (frameIndex << -2046922486) + id;
                if (debug)
                    key = (shapeType << -1331748925) + (frameIndex << 1257575338) - -id;
            } else
                key = (shapeType << -1331748925) + (frameIndex << 1257575338) - -id;
            int shadowFlag;
            // A shadow needs both the castsShadow argument and the castsWideShadow field. Setting
            // the sign bit keeps shadowed and plain variants under separate cache keys.
            if (!castsShadow || !castsWideShadow) {
                shadowFlag = 0;
                if (debug) {
                    shadowFlag = 1;
                    key |= Long.MIN_VALUE;
                }
            } else {
                shadowFlag = 1;
                key |= Long.MIN_VALUE;
            }
            // The key has already been computed, so the reset affects only later calls.
            if (reset)
                frameIndex = 38;
            Entity model = ModelCaches.staticModels.get(key, (byte) 127);
            if (model == null) {
                ModelMerger rawModel = buildRawModel(0, id, shapeType);
                if (rawModel == null) {
                    GameException.modelHolder.model = null;
                    return GameException.modelHolder;
                }
                rawModel.prepare();
                if (shadowFlag == 0)
                    model = new Model4(rawModel, 64 - -this.offsetY, 5 * heightStep + 768, -50, -10, -50);
                if (shadowFlag != 0 || debug) {
                    rawModel.contrast = (short) (768 + heightStep * 5);
                    model = rawModel;
                    rawModel.ambient = (short) (this.offsetY + 64);
                    rawModel.applyLighting();
                }
                ModelCaches.staticModels.put(0, key, model);
            }
            // withShadow runs on every call, cache hits included, and is applied to the cached
            // merger.
            if (shadowFlag != 0)
                model = ((ModelMerger) model).withShadow();
            // ~surfaceType != -1 means surfaceType is non-zero. The warp call depends on the class
            // that was cached; note that the height grids are passed in B, A order.
            if (~surfaceType != -1) {
                if (model instanceof Model4)
                    model = ((Model4) model).warpedCopy(surfaceType, surfaceValue, heightsB, heightsA, offsetY, flags, offsetX, true);
                else if (model instanceof ModelMerger) {
                    model = ((ModelMerger) model).fitToTerrain(surfaceType, surfaceValue, heightsB, heightsA, offsetY, flags, offsetX, true, false);
                    if (debug)
                        model = ((Model4) model).warpedCopy(surfaceType, surfaceValue, heightsB, heightsA, offsetY, flags, offsetX, true);
                }
            }
            GameException.modelHolder.model = model;
            return GameException.modelHolder;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.C(" + reset + ',' + shapeType + ',' + castsShadow + ',' + (heightsA != null ? "{...}" : "null") + ',' + (heightsB != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ',' + id + ',' + flags + ')');
        }
    }

    public static void releaseStatics(int x) {
        try {
            // Drops the static label and tileFlagGrid references.
            fallbackLabel = null;
            tileFlagGrid = null;
            if (x > -81)
                drawFootprint(false, 43, null, null, -14);
            sharedLabel = null;
            cachedLabel = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.M(" + x + ')');
        }
    }

    /**
     * Returns false for codes below 32, for 127 and for 129 to 159, and true otherwise. For
     * example, 65 gives true, while 10 and 150 give false; 128 gives true. Any x other than 159
     * also clears cachedLabel.
     */
    static final boolean isSolidCode(int code, int x) {
        try {
            if (x != 159)
                cachedLabel = null;
            staticCallCount++;
            if (code < 32)
                return false;
            if (code == 127)
                return false;
            if (code >= 129 && code <= 159)
                return false;
            return true;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.F(" + code + ',' + x + ')');
        }
    }

    /**
     * Builds a new oriented and recoloured copy from cached raw parts. The low two bits of flags
     * give the quarter turns, and shape 4 with flags above 3 gets an extra turn and shift. key is
     * the first argument of the keyed cache put and is compared with contourLevel; the callers
     * shown pass 0.
     */
    private final ModelMerger buildRawModel(int key, int flags, int shapeType) {
        boolean debug = client.debugMode;
        try {
            boolean mirror = hasExtraModels;
            linkCount++;
            // ~shapeType == -3 means shape 2, and ~flags < -4 means flags > 3; for this
            // combination the mirror state flips.
            if (~shapeType == -3 && ~flags < -4)
                mirror = !mirror;
            ModelMerger model = null;
            if (modelTypeKeys != null) {
                int index = -1;
                for (int i = 0; (debug && i == 0) || modelTypeKeys.length > i; i++) {
                    // ~a == ~b is plain equality, so the first model whose key matches shapeType
                    // is chosen. ~index == 0 means none matched, which gives null.
                    if (~modelTypeKeys[i] == ~shapeType) {
                        index = i;
                        if (!debug)
                            break;
                    }
                }
                if (~index == 0)
                    return null;
                int mappedId = modelIds[index];
                // Mirrored variants are cached under id + 65536 so they do not collide with the
                // plain ones, and & 0xffff recovers the file id. Example: id 1234 mirrored is
                // cached as 66770 but loads file 1234.
                if (mirror)
                    mappedId += 65536;
                model = (ModelMerger) ModelStore.rawModels.get(mappedId, (byte) 118);
                if (model == null) {
                    model = ModelMerger.load(Archives.primaryCache, mappedId & 0xffff, 0);
                    if (model == null)
                        return null;
                    if (mirror)
                        model.mirror();
                    ModelStore.rawModels.put(key, mappedId, model);
                }
            } else {
                // ~shapeType != -11 means any shape other than 10, which the unkeyed path does not
                // serve.
                if (~shapeType != -11)
                    return null;
                if (modelIds == null)
                    return null;
                int length = modelIds.length;
                for (int i = 0; i < length; i++) {
                    int mappedId = modelIds[i];
                    if (mirror)
                        mappedId += 65536;
                    model = (ModelMerger) ModelStore.rawModels.get(mappedId, (byte) 120);
                    if (model == null) {
                        model = ModelMerger.load(Archives.primaryCache, mappedId & 0xffff, 0);
                        if (model == null)
                            return null;
                        if (mirror)
                            model.mirror();
                        ModelStore.rawModels.put(0, mappedId, model);
                    }
                    // ~length < -2 means length > 1. The parts are staged in the static
                    // ModelScratch.parts and merged, while a single part is used directly.
                    if (~length < -2)
                        ModelScratch.parts[i] = model;
                }
                if (length > 1)
                    model = new ModelMerger(ModelScratch.parts, length);
            }
            // Scaling happens when any of the three factors differs from the default 128, and
            // translation when key differs from contourLevel or offsetX or lightLevel is non-zero.
            boolean retexture = ~textureBase != -129 || ~shadeBase != -129 || ~ambientShade != -129 || debug;
            boolean recolor = key != contourLevel || ~offsetX != -1 || ~lightLevel != -1 || debug;
            ModelMerger copy = new ModelMerger(model, ~flags == -1 && !retexture && !recolor, originalColors == null, recolorTargets == null, true);
            // The shape 4 turn and shift run before the quarter-turn rotation below.
            if (shapeType == 4 && flags > 3) {
                copy.rotate(256);
                copy.translate(45, 0, -45);
            }
            // Only the low two bits select the turn: 1 is a quarter, 2 a half, 3 three quarters
            // and 0 none. Example: flags 6 becomes 2, a half turn.
            flags &= 3;
            if (~flags == -2)
                copy.rotateQuarter();
            else if (flags == 2)
                copy.rotateHalf();
            else if (flags == 3) {
                copy.rotateThreeQuarter();
                if (debug)
                    copy.rotateHalf();
            }
            if (originalColors != null) {
                for (int i = 0; (debug && i == 0) || i < originalColors.length; i++) {
                    // Where tintIndices covers index i, the replacement comes from
                    // ModelDecoder.colorTable; otherwise replacementColors[i] is used.
                    if (tintIndices != null && i < tintIndices.length) {
                        copy.recolor(originalColors[i], ModelDecoder.colorTable[0xff & tintIndices[i]]);
                        if (debug)
                            copy.recolor(originalColors[i], replacementColors[i]);
                    } else
                        copy.recolor(originalColors[i], replacementColors[i]);
                }
            }
            if (recolorTargets != null) {
                for (int i = 0; (debug && i == 0) || i < recolorTargets.length; i++)
                    copy.retexture(recolorTargets[i], replacementShades[i]);
            }
            if (retexture)
                copy.scale(textureBase, shadeBase, ambientShade);
            if (recolor)
                copy.translate(contourLevel, offsetX, lightLevel);
            return copy;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.A(" + key + ',' + flags + ',' + shapeType + ')');
        }
    }

    /**
     * Empties SessionState.queue, zeroes the first 32 entries of PixelDrawer.timestamps and
     * SecondaryTable.entries (~i > -33 means i < 32), then resets ScratchState.count; both arrays
     * need at least 32 entries.
     */
    static final void clearScratch(byte x) {
        try {
            clearCount++;
            SessionState.queue.clear(-34);
            for (int i = 0; i < 32; i++)
                PixelDrawer.timestamps[i] = 0L;
            for (int i = 0; ~i > -33; i++)
                SecondaryTable.entries[i] = 0L;
            if (x != -86)
                isSolidCode(-44, 75);
            ScratchState.count = 0;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.I(" + x + ')');
        }
    }

    /**
     * Opcodes are applied in stream order until a zero byte ends the record, so a later opcode
     * overwrites an earlier one that sets the same field. Any x other than 1 first runs
     * computeFlags(-112), where (-23 + 112) / 55 = 1, so the modulo inside it does not fail.
     */
    final void decodeFields(BitReader buffer, int x) {
        boolean debug = client.debugMode;
        int opcode;
        try {
            if (x != 1)
                computeFlags(-112);
            while (true) {
                opcode = buffer.readUnsignedByte(-1797813752);
                if (opcode == 0)
                    break;
                decodeOpcode(buffer, opcode, true);
                if (debug)
                    break;
            }
            readCount++;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.L(" + (buffer != null ? "{...}" : "null") + ',' + x + ')');
        }
    }

    /**
     * With no model ids the definition counts as ready. Otherwise &= calls isFileReady for every
     * id instead of stopping at the first false, and only the low 16 bits of each id are used.
     */
    final boolean modelsReady(int x) {
        boolean debug = client.debugMode;
        try {
            readyCount++;
            if (modelIds == null)
                return true;
            boolean ready = true;
            if (x != 10286)
                decodeFields(null, 18);
            for (int i = 0; (debug && x != 10286 && i == 0) || ~modelIds.length < ~i; i++)
                ready &= Archives.primaryCache.isFileReady(-14250, 0xffff & modelIds[i], 0);
            return ready;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.B(" + x + ')');
        }
    }

    final void computeFlags(int x) {
        boolean debug = client.debugMode;
        try {
            // ~sharedState == 0 means it is still -1. It becomes 1 if there are models that are
            // unkeyed or whose first key is 10, or if any of the five action slots (~i > -6 means
            // i < 5) holds a label; otherwise it becomes 0.
            if (~sharedState == 0) {
                sharedState = 0;
                if (modelIds != null && (modelTypeKeys == null || modelTypeKeys[0] == 10))
                    sharedState = 1;
                for (int i = 0; ~i > -6; i++) {
                    if (actionLabels[i] != null) {
                        sharedState = 1;
                        if (!debug)
                            break;
                    }
                }
            }
            flagCount++;
            // divides by zero for x in -77..31
            int guard = 48 % ((-23 - x) / 55);
            // A resolvedMode of -1 is derived from clipMode: the default 2 gives 1, and the 0 set
            // by opcode 17 gives 0.
            if (~resolvedMode == 0) {
                if (~clipMode != -1)
                    resolvedMode = 1;
                else
                    resolvedMode = 0;
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.J(" + x + ')');
        }
    }

    /**
     * animId serves as the shape type and offsetX as the flags in buildRawModel. Unlike
     * buildModel, this returns null rather than the holder when no raw model exists.
     */
    final ModelHolder buildInstance(int[][] heightsA, int sceneX, int offsetX, int id, int[][] heightsB, int flags, int animId, int anim2, FrameTable sceneGroup, byte x) {
        try {
            instanceCount++;
            long key;
            if (modelTypeKeys == null) {
                // With the shifts masked to 10 and 3, key = (frameIndex << 10) + (animId << 3) +
                // offsetX; definitions without shape keys leave animId out.
                key = offsetX + (frameIndex << 357630986);
                if (client.debugMode)
                    key = (frameIndex << 176743434) - -(animId << -2060516797) - -offsetX;
            } else
                key = (frameIndex << 176743434) - -(animId << -2060516797) - -offsetX;
            Model4 model = (Model4) Renderable.instanceCache.get(key, (byte) 122);
            if (model == null) {
                ModelMerger rawModel = buildRawModel(0, offsetX, animId);
                if (rawModel == null)
                    return null;
                // Cache misses store a lit Model4 with the same ambient and contrast formula as
                // buildModel.
                model = new Model4(rawModel, offsetY + 64, 768 + 5 * heightStep, -50, -10, -50);
                Renderable.instanceCache.put(0, key, model);
            }
            if (sceneGroup != null)
                model = (Model4) sceneGroup.apply(offsetX, id, (byte) -15, model);
            // Without a sceneGroup, withFlags runs before the warp; the height grids are passed in
            // A, B order here.
            if (~surfaceType != -1) {
                if (sceneGroup == null)
                    model = (Model4) model.withFlags(true, true);
                model = model.warpedCopy(surfaceType, surfaceValue, heightsA, heightsB, sceneX, flags, anim2, false);
            }
            GameException.modelHolder.model = model;
            if (x > -90)
                modelsReady(-74);
            return GameException.modelHolder;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.K(" + (heightsA != null ? "{...}" : "null") + ',' + sceneX + ',' + offsetX + ',' + id + ',' + (heightsB != null ? "{...}" : "null") + ',' + flags + ',' + animId + ',' + anim2 + ',' + (sceneGroup != null ? "{...}" : "null") + ',' + x + ')');
        }
    }

    final boolean hasLinkedObjects(int x) {
        boolean debug = client.debugMode;
        try {
            checkCount++;
            // With no linked table, the result is true when animationId is set (~animationId == 0
            // means -1) or alternate ids exist.
            if (linkedDefIds == null) {
                if (~animationId == 0 && alternateIds == null)
                    return false;
                return true;
            }
            if (x != -1)
                return false;
            // Every non-empty slot is checked, including the fallback slot, by loading that
            // definition through Viewport.getDefinition.
            for (int i = 0; (debug && i == 0) || ~linkedDefIds.length < ~i; i++) {
                if (~linkedDefIds[i] != 0) {
                    LocDefinition def = Viewport.getDefinition(linkedDefIds[i], -21035);
                    if (def.animationId != -1 || def.alternateIds != null)
                        return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.E(" + x + ')');
        }
    }

    /**
     * Needs linkedDefIds from opcode 77 or 92, because both accesses below index it directly. The
     * slot index comes from IdLookup.resolve when rotationIndex is set, and from VarStore.values
     * otherwise.
     */
    final LocDefinition resolveLinked(int x) {
        try {
            jumpCount++;
            if (x != 176743434)
                debugFlag = true;
            int index = -1;
            if (~rotationIndex != 0)
                index = IdLookup.resolve(-176743508 + x, rotationIndex);
            if ((~rotationIndex == 0 || client.debugMode) && ~secondaryIndex != 0)
                index = VarStore.values[secondaryIndex];
            // Only slots 0 to length - 2 are eligible, which excludes the fallback. Example: with
            // length 4, an index of 5 or -1 falls through to linkedDefIds[3]; null is returned if
            // that slot is -1.
            if (index >= 0 && index < linkedDefIds.length - 1 && ~linkedDefIds[index] != 0)
                return Viewport.getDefinition(linkedDefIds[index], -21035);
            int last = linkedDefIds[-1 + linkedDefIds.length];
            if (~last != 0)
                return Viewport.getDefinition(last, -21035);
            return null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.G(" + x + ')');
        }
    }

    /**
     * Defaults that decoding may override: a 1x1 size, scale factors of 128, -1 for ids meaning
     * "none", and -1 in sharedState and resolvedMode so that computeFlags derives them.
     */
    public LocDefinition() {
        animationId = -1;
        contourLevel = 0;
        lightLevel = 0;
        clipMask = -1;
        blocksRoute = true;
        isWalkable = true;
        minimapIconId = -1;
        ambientSoundId = -1;
        ambientShade = 128;
        isHidden = false;
        isCollidable = true;
        sizeY = 1;
        sizeX = 1;
        heightStep = 0;
        shadeBase = 128;
        surfaceValue = (short) -1;
        isInteractive = false;
        actionLabels = new GameException[5];
        isDecorative = false;
        minimapFlags = 16;
        hasExtraModels = false;
        secondaryIndex = -1;
        sharedState = -1;
        offsetX = 0;
        hasActions = false;
        heightOffset = 0;
        defaultColor = Decoder.nullLabel;
        resolvedMode = -1;
        textureBase = 128;
        ambientLevel = 0;
        offsetY = 0;
        castsShadow = false;
        yawAngle = 0;
        clipMode = 2;
        surfaceType = (byte) 0;
        castsWideShadow = false;
        opcodeState = 0;
    }

    /**
     * For keyed definitions, only the first model whose key equals type is checked, and true is
     * returned when none matches. Unkeyed definitions check all files, and only for type 10.
     */
    final boolean isReadyFor(int type, int x) {
        boolean debug = client.debugMode;
        try {
            walkCount++;
            if (x != 5836)
                sizeX = 88;
            if (modelTypeKeys != null) {
                for (int i = 0; (debug && i == 0) || ~i > ~modelTypeKeys.length; i++) {
                    if (modelTypeKeys[i] == type)
                        return Archives.primaryCache.isFileReady(-14250, 0xffff & modelIds[i], 0);
                }
                return true;
            }
            if (modelIds == null)
                return true;
            if (~type != -11)
                return true;
            boolean ready = true;
            for (int i = 0; (debug && i == 0) || ~modelIds.length < ~i; i++)
                ready &= Archives.primaryCache.isFileReady(-14250, modelIds[i] & 0xffff, 0);
            return ready;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "cg.H(" + type + ',' + x + ')');
        }
    }

    static {
        // The labels come from StringDecoder.encodeString, and fallbackLabel points to the same
        // object as sharedLabel.
        cachedLabel = StringDecoder.encodeString((byte) 86, "sch-Utteln:");
        debugToggle = 0;
        sharedLabel = StringDecoder.encodeString((byte) 86, " ");
        debugFlag = false;
        scratchCount = 0;
        fallbackLabel = sharedLabel;
    }
}
