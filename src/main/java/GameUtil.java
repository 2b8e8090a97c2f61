/**
 * Static helpers that pool byte arrays by fixed size, place renderables on scene tiles, format
 * quantities as coloured text, draw clipped rectangle outlines into the shared scanline rows, and
 * release cached labels. All methods except checkPlacement wrap any RuntimeException with
 * GameException.wrapException and a tag string listing their arguments. Most also bump a static
 * call counter. Byte check parameters gate behaviour: a mismatching value makes a method return
 * early, return null or take a side path. The labels are encoded by field initializers and the
 * static block, and clearCaches drops them.
 */
final class GameUtil {
    /**
     * Drops the static label and cache references. Any check other than -30192 also runs
     * sendPacketFor with a null screen and check 12, and because 12 > -87 that call goes on into
     * takeBuffer.
     */
    public static void clearCaches(int check) {
        try {
            subscribeMessage = null;
            eventOpbaseLabel = null;
            widgetCache = null;
            fallbackLabel = null;
            colorTag = null;
            if (check != -30192)
                sendPacketFor(null, (byte) 12);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.F(" + check + ')');
        }
    }

    /**
     * Reuses pooled arrays for exactly three sizes and allocates any other size. The ~size tests
     * mean size == 100, 5000 or 30000. Being synchronized, each counter decrement and its slot
     * read happen as one step for all callers.
     */
    static final synchronized byte[] takeBuffer(byte check, int size) {
        try {
            byteAllocCount++;
            // A check of -114 or higher returns null before anything is pooled or allocated,
            // though byteAllocCount has already been bumped.
            if (check >= -114)
                return null;
            if (~size == -101 && SmallPoolSize.count > 0) {
                // Pops from the top of the pool: with count 3, slot 2 is handed out and count
                // becomes 2. The slot is nulled so the pool no longer refers to the array it gave
                // away.
                byte buffer[] = SmallPool.buffers[--SmallPoolSize.count];
                SmallPool.buffers[SmallPoolSize.count] = null;
                return buffer;
            }
            // ~scaleFactor < -1 means scaleFactor > 0. Here ScaleState.scaleFactor serves as the
            // fill count of MediumPool.
            if (~size == -5001 && ~ScaleState.scaleFactor < -1) {
                byte buffer[] = MediumPool.buffers[--ScaleState.scaleFactor];
                MediumPool.buffers[ScaleState.scaleFactor] = null;
                return buffer;
            }
            if (~size == -30001 && LargePoolSize.count > 0) {
                byte buffer[] = LargePool.buffers[--LargePoolSize.count];
                LargePool.buffers[LargePoolSize.count] = null;
                return buffer;
            }
            else
                return new byte[size];
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.C(" + check + ',' + size + ')');
        }
    }

    static final void markSceneEntry(byte check, Actor entity) {
        try {
            // Counts only when check is 29. The ~ on both sides cancels, so the region slot in
            // Registry.widgetRedraw is flagged when drawCycle equals Engine.loopCycle. A null
            // entity ends in a wrapped exception.
            if (check != 29)
                return;
            entityCount++;
            if (~Engine.loopCycle == ~entity.drawCycle)
                Registry.widgetRedraw[entity.regionIndex] = true;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.B(" + check + ',' + (entity != null ? "{...}" : "null") + ')');
        }
    }

    static final boolean checkPlacement(int plane, int tileX, int tileY, int height, int sizeX, int sizeY,
                                         Entity renderable, int rotation, long tag) {
        // A null renderable counts as placed: true is returned and nothing is added.
        if (null == renderable)
            return true;
        // The position is the footprint centre at 128 units per tile. For example, tileX 10 with
        // sizeX 2 gives 10 * 128 + 64 * 2 = 1408, midway across tiles 10 and 11.
        return SceneState.addObject(plane, tileX, tileY, sizeX, sizeY, tileX * 128 + 64 * sizeX, tileY * 128 + 64 * sizeY, height, renderable, rotation, false, tag);
    }

    static final Region fetchLocation(Archive streamLoader, int file, int group, byte check) {
        try {
            // A check of 21 or less nulls subscribeMessage, while fallbackLabel keeps its own
            // reference to the same text.
            if (check <= 21)
                subscribeMessage = null;
            locationCount++;
            // Returns null until SpriteLoader.load reports the file loaded. Only then does
            // UiTextures.createScene build the result.
            if (!SpriteLoader.load(streamLoader, file, group, 0))
                return null;
            else
                return UiTextures.createScene((byte) -106);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.A(" + (streamLoader != null ? "{...}" : "null") + ',' + file + ',' + group + ',' + check + ')');
        }
    }

    static final void sendPacketFor(LoginScreen screen, byte check) {
        try {
            EntityState.runScript(200000, screen, true);
            packetCount++;
            // Check -31 is not below -114, so this takeBuffer call only bumps byteAllocCount and
            // returns null.
            if (check > -87)
                takeBuffer((byte) -31, -6);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.D(" + (screen != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    static final GameException buildQuantityText(int amount, int key) {
        try {
            messageCount++;
            // Three bands by integer division. Any amount below 100000, negatives included, shows
            // in full. Amounts below 10,000,000 show in thousands, so 2,500,000 gives 2500 plus
            // Labels.thousands. Larger amounts show in millions, so 12,345,678 gives 12 plus
            // Units.millions.
            if (amount < 100000)
                return StringConcat.concat(new GameException[]{
                        SceneState.coloredTagMessage, Minimap.formatNumber((byte) -9, amount, false), ClosingTags.suffix
                }, key + 19937);
            if (amount < 10000000)
                return StringConcat.concat(new GameException[]{
                        MidTags.prefix, Minimap.formatNumber((byte) -9, amount / 1000, false), Labels.thousands, ClosingTags.suffix
                }, -118);
            // The millions band is built only for key -19978, where key + 19867 is -111 and the
            // first band's key + 19937 is -41. Any other key returns null here.
            if (key != -19978)
                return null;
            else
                return StringConcat.concat(new GameException[]{
                        Face.greenTagMessage, Minimap.formatNumber((byte) -9, amount / 1000000, false), Units.millions, ClosingTags.suffix
                }, key + 19867);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.G(" + amount + ',' + key + ')');
        }
    }

    // Draws the outline of a rectangle into the pixel rows, clipped to the current bounds.
    static final void fillRange(byte check, int colour, int bottom, int top, int right, int left) {
        try {
            // Any check other than -51 returns without drawing or counting. Top and bottom index
            // ScanlineBuffers.rows, and left and right index within a row.
            if (check != -51)
                return;
            // A rectangle wholly above or below the clip rows draws nothing but is still counted.
            if (top <= Rasterizer.clipBottom && bottom >= Rasterizer.clipTop) {
                boolean leftVisible;
                // Each side is clamped into clipLeft..clipRight. Its flag is true only if it was
                // already inside, so an off-clip vertical edge is skipped while the horizontal
                // spans still run to the clamped ends.
                if (left < Rasterizer.clipLeft) {
                    left = Rasterizer.clipLeft;
                    leftVisible = false;
                } else if (Rasterizer.clipRight >= left) {
                    leftVisible = true;
                } else {
                    left = Rasterizer.clipRight;
                    leftVisible = false;
                }
                boolean rightVisible;
                if (right < Rasterizer.clipLeft) {
                    rightVisible = false;
                    right = Rasterizer.clipLeft;
                } else if (Rasterizer.clipRight < right) {
                    rightVisible = false;
                    right = Rasterizer.clipRight;
                } else {
                    rightVisible = true;
                }
                // An edge row is drawn only when inside the clip, and top++ or bottom-- then moves
                // the vertical edges off that row so corner pixels are not written twice.
                if (top < Rasterizer.clipTop)
                    top = Rasterizer.clipTop;
                else
                    Rasterizer.fillSpan(left, (byte) -30, colour, ScanlineBuffers.rows[top++], right);
                if (bottom > Rasterizer.clipBottom)
                    bottom = Rasterizer.clipBottom;
                else
                    Rasterizer.fillSpan(left, (byte) -30, colour, ScanlineBuffers.rows[bottom--], right);
                // With height 1 or 2 the range top..bottom is empty after the shifts, e.g. rows 5
                // and 6 leave top 6 and bottom 5.
                if (rightVisible && leftVisible) {
                    for (int row = top; row <= bottom; row++) {
                        int pixels[] = ScanlineBuffers.rows[row];
                        pixels[left] = colour;
                        pixels[right] = colour;
                    }

                    rangeCount++;
                    return;
                }
                // With the right side off-clip only the left column may be drawn. Falling through
                // means the left side was off-clip and the right visible.
                if (!rightVisible) {
                    if (leftVisible) {
                        for (int row = top; row <= bottom; row++)
                            ScanlineBuffers.rows[row][left] = colour;
                    }

                    rangeCount++;
                    return;
                }
                for (int row = top; row <= bottom; row++)
                    ScanlineBuffers.rows[row][right] = colour;
            }
            rangeCount++;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "tc.E(" + check + ',' + colour + ',' + bottom + ',' + top + ',' + right + ',' + left + ')');
        }
    }

    /**
     * Assigned in the static block. clearCaches and fetchLocation null it.
     */
    private static GameException subscribeMessage;
    static GameException fallbackLabel;
    /**
     * Encoded once at class load, with the same first argument, 86, as the other labels.
     */
    static GameException colorTag = StringDecoder.encodeString((byte) 86, "<col=ff3000>");
    /**
     * byteAllocCount counts every takeBuffer call, including those that return null.
     */
    static int byteAllocCount;
    static int messageCount;
    static int packetCount = 0;
    static GameException eventOpbaseLabel;
    static int pendingLimit = 20;
    /**
     * 50 empty slots; clearCaches drops the whole array.
     */
    static SoundEffect widgetCache[] = new SoundEffect[50];
    static int rangeCount;
    static int entityCount;
    static int locationCount;

    static {
        subscribeMessage = StringDecoder.encodeString((byte) 86, "Please subscribe)1 or use a different world)3");
        eventOpbaseLabel = StringDecoder.encodeString((byte) 86, "event_opbase");
        // Assigned after subscribeMessage so both name the same object; in the reverse order it
        // would stay null.
        fallbackLabel = subscribeMessage;
    }
}
