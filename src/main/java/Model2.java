/**
 * Static helpers that share state with MinimapRenderer. queueEntry writes a level, id and timer
 * into the same five parallel slot arrays and GameWindow.queueSize that
 * MinimapRenderer.queueSprite fills. interpolate blends two values with a cosine weight.
 * buildSprites expands palette-indexed pixel bytes into int sprites and then calls Config.refresh.
 */
final class Model2 {

    static int sceneCounter;
    static int selectedSlot;
    int pairIndex;
    Entity renderable;
    Entity fallback;


    static int pendingCount = 0;
    int fallback2;
    int offsetZ;
    int rowSpan;
    int offsetX;
    int offsetZ2;

    static int activeCount = 0;

    static int[] scratchBuffer = new int[100];

    static boolean[] opaqueTable = {true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,false};

    int rotation;

    static int renderCounter;
    /**
     * Unlike queueSprite, this stores no tile position: the flags slot is 0 and the widget slot
     * null.
     */
    static final void queueEntry(int level, int value, byte mode, int sprite) {
        try {
            renderCounter++;

            if(mode != 65)
                scratchBuffer = null;

            // Returns without queuing when ModelHolder.soundVolume is zero, level is zero, the
            // queue already holds 50 entries, or sprite is -1.
            if(~ModelHolder.soundVolume == -1 || level == 0 || GameWindow.queueSize >= 50 || ~sprite == 0)
                return;

            LightLevels.soundIds[GameWindow.queueSize] = sprite;

            SoundParams.volumes[GameWindow.queueSize] = level;
            ObjectSet.timers[GameWindow.queueSize] = value;
            GameUtil.widgetCache[GameWindow.queueSize] = null;
            SoundSlots.flags[GameWindow.queueSize] = 0;

            GameWindow.queueSize++;
        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fc.A(" + level + ',' + value + ',' + mode + ',' + sprite + ')');
        }
    }

    static int bitwiseAnd(int i, int j) {

        try {

            return i & j;


        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fc.B(" + i + ',' + j + ')');
        }
    }

    static int interpolateCount;
    /**
     * The weight is (65536 - cosTable[phase * 1024 / span]) >> 1, since shift counts reduce modulo
     * 32. phase = span gives index 1024 and phase = span / 2 gives 512. span must be nonzero and
     * the index valid even when flag is nonzero, because the lookup comes before the early return
     * of 40.
     */
    static final int interpolate(int phase, int from, int to, int flag, int span) {
        try {

            int weight = (-SoftwareRasterizer.cosTable[phase * 1024 / span] + 65536) >> -1413462783;

            if(flag != 0)
                return 40;

            interpolateCount++;

            // Both shifts are >> 16, so the result is from * weight / 65536 plus to * (65536 -
            // weight) / 65536. A weight of 32768 with from 100 and to 300 gives 50 + 150 = 200.
            return ((weight * from) >> 73575120) + (((65536 - weight) * to) >> 1772492912);
        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fc.C(" + phase + ',' + from + ',' + to + ',' + flag + ',' + span + ')');
        }
    }

    static int buildCounter;

    static final Shapes[] buildSprites(int i) {

        boolean debug = client.debugToggle;

        try {

            buildCounter++;

            // divides by zero unless i <= -12 or i >= 64
            int mod = 33 % ((i - 26) / 38);




        // One sprite per ScratchBuffer.tickCount; a count of zero returns an empty array.
        Shapes[] sprites = new Shapes[ScratchBuffer.tickCount];

        int i3 = 0;

            if(debug || i3 < ScratchBuffer.tickCount) {
                do {

                    // Each pixel array is the product of the two per-sprite sizes.
                    int len = Archive.sharedIndices[i3] * Dispatcher.indexBuffer[i3];
                    byte rawPixels[] = SceneHelper.tileData[i3];
                    int pixels[] = new int[len];
                    int j3 = 0;

                    if(debug || j3 < len) {
                        do {
                            // Masking with 255 turns the signed byte into a palette index from 0
                            // to 255: byte -1 becomes 255.
                            pixels[j3] = SoundEnvelope.sampleBuffer[bitwiseAnd(255, rawPixels[j3])];
                            j3++;
                        } while(j3 < len);
                    }

                    sprites[i3] = new Shapes(GameConfig.spriteWidth, IntLookup2.resetCount, EntityState.offsets[i3], TileScene.pixelBuffer[i3], Dispatcher.indexBuffer[i3], Archive.sharedIndices[i3], pixels);
                    i3++;
                } while(i3 < ScratchBuffer.tickCount);
            }

            Config.refresh(true);

            return sprites;

        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fc.E(" + i + ')');
        }
    }

    long scratch;

    public static void resetState(int i) {
        try {

            scratchBuffer = null;
            opaqueTable = null;

            // Zero returns after nulling both tables; any other value also sets activeCount to
            // -89.
            if(i == 0)
                return;

            activeCount = -89;
        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fc.D(" + i + ')');
        }
    }

    public Model2() {
        scratch = 0L;
    }

}
