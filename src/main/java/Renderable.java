/*
 * Base class for drawable frames, with abstract init, drawLayer and drawOverlay hooks and a
 * renderFrame that passes the instance's sprite ids, frame count and frame index to
 * Rasterizer.setBuffer. Its static side decodes a chunk's packed loc stream and places each loc
 * that falls inside a chosen 8-by-8 window. It also writes bit ranges into VarStore.values,
 * forwards payloads to Cache.submit and records the current archives. Shared labels are built once
 * in the static block and dropped by reset.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

abstract class Renderable {

    static int updateCount;
    abstract void drawLayer(int renderState, Graphics g, int yOffset, int xOffset);

    static final void processSegments(int regionLevel, int segmentRotation, int segmentYOffset, int segmentXOffset, int regionXOffset, boolean buildCollision, int targetTypeId, CollisionMap[] collisionMaps, int regionYOffset, int unused, byte[] encodedSegments) {
        boolean abortLoops = client.abortLoops;
        try {
            if (unused != -1137131194)
                stateFlag = 8;
            updateCount++;
            // Stream layout: a smart delta is added to the loc id, and 0 ends the stream. Then
            // come smart position deltas, each followed by one byte, and 0 ends that loc's
            // positions.
            int locId = -1;
            BitReader segmentStream = new BitReader(encodedSegments);
            do {
                int locationDelta = segmentStream.readUnsignedSmart((byte) 113);
                if (locationDelta == 0)
                    return;
                locId += locationDelta;
                int packedPosition = 0;
                while (true) {
                    int positionDelta = segmentStream.readUnsignedSmart((byte) 16);
                    if (positionDelta == 0)
                        break;
                    // Deltas are stored plus one, so a delta of 1 repeats the previous position;
                    // the first position starts from 0.
                    packedPosition += positionDelta - 1;
                    // Packed position: bits 0-5 x, bits 6-11 y, bits 12 and up plane.
                    int tileX = packedPosition & 0x3f;
                    int tileY = packedPosition >> 6 & 0x3f;
                    // Example: packed 4660 gives x 52 (4660 & 63), y 8 ((4660 >> 6) & 63) and
                    // plane 1 (4660 >> 12).
                    int tileZ = packedPosition >> 12;
                    int packedTrace = segmentStream.readUnsignedByte(-1797813752);
                    // The low two bits of the byte are the loc's rotation, and the remaining bits
                    // are its type.
                    int rotationFlags = 3 & packedTrace;
                    int typeBits = packedTrace >> 2;
                    // Only locs on plane targetTypeId with tileY in segmentXOffset to
                    // segmentXOffset + 7 and tileX in segmentYOffset to segmentYOffset + 7 are
                    // placed. The others are still read, which keeps the stream aligned.
                    if (tileZ != targetTypeId || segmentXOffset > tileY || tileY >= segmentXOffset + 8 || tileX < segmentYOffset || tileX >= 8 + segmentYOffset)
                        continue;

                    LocDefinition def = Viewport.getDefinition(locId, -21035);
                    // Only the low three bits of each coordinate matter. The helpers rotate that 0
                    // to 7 position using the chunk rotation, the loc's rotation and its sizeX and
                    // sizeY.
                    int footprintX = GameUi.rotateIndex(def.sizeY, true, tileX & 7, tileY & 7, segmentRotation, def.sizeX, rotationFlags);
                    int footprintY = TileRenderer.rotateCoordinate(tileY & 7, rotationFlags, tileX & 7, def.sizeX, def.sizeY, segmentRotation, (byte) -111);
                    int worldX = footprintX + regionXOffset;
                    int worldY = regionYOffset + footprintY;
                    // Only world tiles 1 to 102 on both axes are placed; the outer edge is
                    // dropped.
                    if (worldX <= 0 || worldY <= 0 || worldX >= 103 || worldY >= 103)
                        continue;

                    CollisionMap selectedMap = null;
                    // A tile with bit 2 set in level 1's flags takes the map one level lower. At
                    // regionLevel 0 that gives -1 and no map, and buildCollision also leaves the
                    // map null.
                    if (!buildCollision) {
                        int typeIndex = regionLevel;
                        if ((OverlayData.tileFlags[1][worldX][worldY] & 2) == 2)
                            typeIndex--;
                        if (typeIndex >= 0)
                            selectedMap = collisionMaps[typeIndex];
                    }

                    // Rotations combine as (rotationFlags + segmentRotation) & 3, so 3 plus 2
                    // gives 1.
                    MixerState.addLocation(worldY, selectedMap, rotationFlags + segmentRotation & 3, FrameLoader.aborted, regionLevel, !buildCollision, typeBits, -115, regionLevel, worldX, buildCollision, locId);
                    // With client.abortLoops set, the inner loop stops at its first placement and
                    // the outer loop ends after one loc.
                    if (abortLoops)
                        break;
                }
            } while (!abortLoops);
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, ("pj.C(" + regionLevel + ',' + segmentRotation + ',' + segmentYOffset + ',' + segmentXOffset + ',' + regionXOffset + ',' + buildCollision + ',' + targetTypeId + ',' + (collisionMaps != null ? "{...}" : "null") + ',' + regionYOffset + ',' + unused + ',' + (encodedSegments != null ? "{...}" : "null") + ')'));
        }
    }

    static final void dispatchPayload(GameException cause, GameException functionName, int payloadCode, GameException actualCause, int payloadLength) {
        try {
            processCount++;
            // The arguments go on in the order code, length, functionName, cause, actualCause;
            // processCount counts each call.
            Cache.submit(payloadCode, payloadLength, functionName, cause, actualCause, (byte) -123);
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, "pj.D(" + (cause != null ? "{...}" : "null") + ',' + (functionName != null ? "{...}" : "null") + ',' + payloadCode + ',' + (actualCause != null ? "{...}" : "null") + ',' + payloadLength + ')');
        }
    }

    abstract void drawOverlay(int renderState, int yOffset, byte unused, int xOffset, Graphics g, int zOffset);

    abstract void init(Component component, int x, int y, int z);

    static short baseWidth = 320;
    static int stateFlag;

    int frameIndex;
    Image spriteImage;
    int frameCount;
    int[] spriteIds;

    final void renderFrame(byte unused) {
        try {
            if (unused > -65)
                labelPrefix = null;
            // The three instance fields are passed as they stand, so they must be set before this
            // call.
            Rasterizer.setBuffer(spriteIds, frameCount, frameIndex);
            lateUpdateCount++;
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, "pj.F(" + unused + ')');
        }
    }

    /**
     * Looks up the config's slot and bit range, then replaces that range in
     * VarStore.values[varIndex] and keeps the other bits. A value below 0 or above the table entry
     * for highBit - lowBit is written as 0. If that entry is 7 and lowBit is 4, the mask is 0x70
     * and writing 5 sets those bits to 0x50.
     */
    static final void setVarbit(int guard, int configId, int value) {
        try {
            Config2 cf = KeyState.lookup(configId, false);

            renderCount++;
            int varIndex = cf.varIndex;
            int highBit = cf.highBit;
            int lowBit = cf.lowBit;
            // A nonzero guard also runs reset(-80), which clears this class's labels before the
            // write.
            if (guard != 0)
                reset(-80);
            int maxValue = ScratchBuffer.powersOfTwo[highBit - lowBit];
            if (value < 0 || value > maxValue)
                value = 0;
            int mask = maxValue << lowBit;
            VarStore.values[varIndex] = BitMath.orBits(Model2.bitwiseAnd(~mask, VarStore.values[varIndex]), Model2.bitwiseAnd(value << lowBit, mask));
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, "pj.I(" + guard + ',' + configId + ',' + value + ')');
        }
    }

    static int renderCount;

    public static void reset(int i) {
        try {
            secondaryLabel = null;
            // The divisor (i + 40) / 35 is zero for i from -74 to -6. Those values throw
            // ArithmeticException, which is wrapped, after secondaryLabel is already null.
            int check = 107 % ((i + 40) / 35);
            fallbackLabel = null;
            labelPrefix = null;
            primaryLabel = null;
            slots = null;
        } catch (RuntimeException ex) {
            throw GameException.wrapException(ex, "pj.A(" + i + ')');
        }
    }

    static GameException primaryLabel;
    static TextureCache[] slots;
    private static GameException labelPrefix;
    static GameException secondaryLabel;
    static GameException fallbackLabel;
    static {
        labelPrefix = StringDecoder.encodeString((byte) 86, "flash3:");
        slots = new TextureCache[26];
        fallbackLabel = StringDecoder.encodeString((byte) 86, "Musik)2Engine vorbereitet)3");
        stateFlag = 0;
        // primaryLabel and secondaryLabel share labelPrefix's object, so renderFrame nulling
        // labelPrefix leaves them set; reset nulls all three.
        primaryLabel = labelPrefix;
        secondaryLabel = labelPrefix;
    }
    static int processCount;
    static int flushCount;
    static int lateUpdateCount;
    static int drawCount;
    static int packet189Count;
    /**
     * Cache of built loc models, keyed as LocDefinition builds the key.
     */
    static ReferenceCache instanceCache = new ReferenceCache(500);
    static final void setContext(Archive archive, Archive pAlternative, int guard) {
        try {
            flushCount++;
            // ReferenceCache.clearAll later nulls currentContext, so this value holds only until
            // that call.
            ReferenceCache.currentContext = archive;
            ArchiveRegistry.alternateArchive = pAlternative;
            // Any guard other than 1949 also sets stateFlag to 39.
            if (guard == 1949)
                return;
            stateFlag = 39;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "pj.G(" + (archive != null ? "{...}" : "null") + ','
                    + (pAlternative != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    protected Renderable() {
    }
}
