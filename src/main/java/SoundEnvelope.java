/**
 * Works on rows of fixed-point values in which 4096 stands for 1.0. getRows turns each triple of
 * input values into a phase, a position and a step in computeSegment, adds the offsets that
 * readSettings decoded, clamps or wraps them, and has setSegment turn them back into three output
 * values. Static helpers alongside scroll, cool, reseed and blur a heat map 128 values wide, pick
 * a text from the gap between two numbers, keep the map and minimap in step with the scene level,
 * and store an actor for later use. Each method rethrows a RuntimeException wrapped with its
 * argument values.
 */
final class SoundEnvelope extends Component2 {
    static GameException arrowsText = StringDecoder.encodeString((byte) 86, "sl_arrows");
    static GameException suffixText = StringDecoder.encodeString((byte) 86, "<col=ffffff> with");
    static GameException germanShopText = StringDecoder.encodeString((byte) 86, "Laden");
    /**
     * Offsets added to position, step and phase in getRows, all set by readSettings; position and
     * step offsets are byte*4096/100, so a byte of 50 gives 2048.
     */
    private int positionStep = 0;
    private int levelStep = 0;
    static Sprite[] segmentBuffers;
    static int segmentCount;
    static int noiseCount;
    static int lookupCount;
    private static GameException reestablishText;
    private int phaseStep = 0;
    static GlyphRenderer cacheRef;
    private static GameException connectErrorText;
    static int[] sampleBuffer;
    /**
     * ramp, sample and amplitude are setSegment's outputs, which getRows copies into output rows
     * 1, 0 and 2.
     */
    private int ramp;

    static int sceneSeed;
    static int updateCount;
    /** The file request whose answer the update connection is receiving. */
    static FileRequest pendingSound;

    private int amplitude;

    static GameException colorTag = StringDecoder.encodeString((byte) 86, "<col=ffffff>");
    /**
     * position, step and phase carry one element's values from computeSegment through the offsets
     * in getRows into setSegment.
     */
    private int position;
    static GameException reestablishAlias;
    static int effectCount;
    static int sessionCount;
    static GameException createAccountText;
    private int step;
    static GameException connectErrorAlias;
    static int invocationCount;
    private int phase;

    static GameException existingUserText;
    private static GameException lastText;
    static int eventCount;
    private int sample;

    static int generateCount;

    final int[][] getRows(int count, byte flag) {
        try {
            if (flag != 9)
                sampleBuffer = null;
            int[][] result = colorCache.getRows(-29659, count);
            generateCount++;
            // Only when colorCache reports dirty are the rows refilled; otherwise they are
            // returned as cached.
            if (colorCache.dirty) {
                int[][] layers = getColourInput(0, (byte) -111, count);
                int[] layerA = layers[0];
                int[] layerC = layers[2];
                int[] layerB = layers[1];
                int[] outA = result[0];
                int[] outB = result[1];
                int[] outC = result[2];
                int idx = 0;

                for (; TextureDims.width > idx; idx++) {
                    computeSegment(layerC[idx], layerB[idx], layerA[idx], true);
                    // computeSegment overwrites position, step and phase for every element, so
                    // these offsets shift each element by the same amount rather than building up
                    // along the row.
                    position += positionStep;
                    step += levelStep;
                    phase += phaseStep;
                    if (step < 0) {
                        step = 0;
                    }
                    // ~position > -1 holds only for a negative position, and ~step < -4097 below
                    // means step > 4096, so both end up within 0..4096.
                    if (~position > -1) {
                        position = 0;
                    }
                    if (~step < -4097) {
                        step = 4096;
                    }
                    if (position > 4096) {
                        position = 4096;
                    }
                    // wrap the phase back into 0..4095
                    while (~phase > -1) {
                        phase += 4096;
                    }

                    // ~phase < -4096 means phase > 4095; for example 5000 becomes 904, and -100
                    // becomes 3996 in the loop above.
                    while (~phase < -4096) {
                        phase -= 4096;
                    }
                    // Trace with zero offsets and inputs 0, 0 and 4096 in rows 0, 1 and 2:
                    // computeSegment gives position 2048, step 4096 and phase 2730, and setSegment
                    // picks sector 3 and writes 0, 4 and 4096 back to rows 0, 1 and 2.
                    setSegment(step, position, (byte) 39, phase);
                    outA[idx] = sample;
                    outB[idx] = ramp;
                    outC[idx] = amplitude;
                }
            }
            return result;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.D(").append(count).append(',').append(flag).append(')').toString());
        }
    }

    private final void setSegment(int start, int size, byte b, int span) {
        boolean alt = client.flowFlag;
        try {
            updateCount++;
            // Java keeps only the low five bits of an int shift count, so every large shift
            // constant in this method shifts by 12. high is size*(1+start/4096) up to size 2048
            // and size+start-size*start/4096 above it; size 2048 with start 4096 gives 4096.
            int high = size <= 2048 ? size * (start + 4096) >> -79953076 : -(start * size >> 222843212) + size + start;
            assign:
            {
                // A high of 0 or less sets all three outputs to size in the else branch and also
                // keeps the division by high below from running.
                if (high > 0) {
                    span *= 6;
                    // low mirrors high around size, so low+high = 2*size; with size 2048 and high
                    // 4096 it is 0.
                    int low = size + (size + -high);
                    // span is 0..4095 from getRows, so after *6 the sector is 0 to 5 and span
                    // minus sector*4096 is the fraction through that sector; 2730*6 = 16380 gives
                    // sector 3 and fraction 4092.
                    int sector = span >> -464000916;
                    // delta comes back near high-low times that fraction over 4096: with high 4096
                    // and low 0 it is 4092, so falling is 4 and rising is 4092.
                    int delta = ((high + -low << -722677556) / high * high >> 584103340) * (span + -(sector << -242873364))
                            >> -314798100;
                    int falling = -delta + high;
                    int rising = low + delta;
                    int sectorIndex = sector;
                    // Each case leaves the labelled block unless client.flowFlag is set; with the
                    // flag, control falls through into the following cases and case 5 finally sets
                    // all three outputs to size.
                    switch (sectorIndex) {
                        default:
                            break assign;
                        case 0:
                            amplitude = low;
                            ramp = rising;
                            sample = high;
                            if (!alt)
                                break assign;
                        case 1:
                            amplitude = low;
                            ramp = high;
                            sample = falling;
                            if (!alt)
                                break assign;
                        case 2:
                            sample = low;
                            amplitude = rising;
                            this.ramp = high;
                            if (!alt) {
                                break assign;
                            }
                        case 3:
                            amplitude = high;
                            sample = low;
                            ramp = falling;
                            if (!alt)
                                break assign;
                        case 4:
                            ramp = low;
                            sample = rising;
                            amplitude = high;
                            if (!alt)
                                break assign;
                        case 5:
                            sample = high;
                            amplitude = falling;
                            ramp = low;
                            if (alt) {
                                amplitude = size;
                                ramp = size;
                                sample = size;
                            }
                    }
                } else {
                    amplitude = size;
                    ramp = size;
                    sample = size;
                }
            }
            // getRows passes 39 and keeps the computed sample; any other value replaces it with
            // 125.
            if (b == 39)
                return;
            sample = 125;
            return;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.F(").append(start).append(',').append(size).append(',').append(b).append
                    (',').append(span).append(')').toString());
        }
    }

    static final void syncSelection(int x) {
        try {
            invocationCount++;
            int ratio = -64 % ((8 - x) / 47);
            // While in game with the loaded level differing from the scene level, only the map
            // load runs, around the local player's first path point and the current centre; the
            // minimap check waits for a later call.
            if (GameState.inGame && MapState.loadedLevel != LocType.sceneLevel) {
                MapLoader.loadMap(LocType.sceneLevel, Archive.localPlayer.pathX[0], 31362, Archive.localPlayer.pathY[0],
                        MapState.centreY, MapState.centreX);
                return;
            }
            // ~a == ~b holds exactly when a == b, so the minimap is rebuilt only when the scene
            // level differs from the one last recorded.
            if (~LevelCache.lastLevel == ~LocType.sceneLevel) {
                return;
            }
            LevelCache.lastLevel = LocType.sceneLevel;
            MinimapImage.build(LocType.sceneLevel);
            return;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.H(").append(x).append(')').toString());
        }
    }

    final void readSettings(BitReader reader, int opcode, int tag) {
        try {
            eventCount++;
            // Any tag but 1000 reads nothing. ~code != -1 below means code is not 0, so opcode 0
            // goes straight to the signed-short read of phaseStep.
            if (tag != 1000)
                return;
            int code = opcode;
            if (~code != -1) {
                if (~code == -2) {
                    // The byte is scaled to 4096ths of a hundredth: 25 gives 25*4096/100 = 1024.
                    levelStep = (reader.readByte(-16933672) << -2052599508) / 100;
                    return;
                }
                if (code != 2)
                    return;
                // With client.flowFlag set, opcode 2 falls through and reads phaseStep instead of
                // positionStep.
                if (!client.flowFlag) {
                    positionStep = (reader.readByte(tag ^ 0xfefd9f30) << 690682668) / 100;
                    return;
                }
            }
            phaseStep = reader.readSignedShort(true);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.A(").append(reader != null ? "{...}" : "null").append(',').append(opcode)
                    .append(',').append(tag).append(')').toString());
        }
    }

    public SoundEnvelope() {
        super(1, false);
    }

    static final GameException pickSpeedText(int value, byte b, int base) {
        try {

            lookupCount++;

            // With diff = value - base: below -9 LowestTier, -9..-7 LowerTier, -6..-4 lowTierText,
            // -3..-1 SlightlyLowerTier, 0 EqualTier, 1..3 SlightlyHigherTier, 4..6 HighTier, 7..9
            // HigherTier, above 9 HighestTier; value 12 with base 5 gives 7 and HigherTier.
            int diff = value - base;

            if (~diff > 8) {
                return LowestTier.text;
            } else if (diff < -6) {
                return LowerTier.text;
            }
            // Reached only for a diff of -6 or more, so the two lowest tiers return without
            // touching lastText.
            if (b != -15) {
                lastText = null;
            }
            if (diff < -3) {
                return RuntimeTables.lowTierText;
            } else if (~diff > -1) {
                return SlightlyLowerTier.text;
            } else if (~diff < -10) {
                return HighestTier.text;
            } else if (~diff < -7) {
                return HigherTier.text;
            } else {
                return diff > 3 ? HighTier.text : diff > 0 ? SlightlyHigherTier.text : EqualTier.text;
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.J(").append(value).append(',').append(b).append(',').append(base).append
                    (')').toString());
        }
    }

    public static void clearCaches(byte b) {
        try {
            pendingSound = null;
            segmentBuffers = null;
            createAccountText = null;
            lastText = null;
            connectErrorText = null;
            cacheRef = null;
            // Values below 36 stop after the first six fields and leave the other texts and
            // sampleBuffer in place.
            if (b < 36)
                return;
            reestablishText = null;
            reestablishAlias = null;
            colorTag = null;
            connectErrorAlias = null;
            existingUserText = null;
            sampleBuffer = null;
            arrowsText = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.I(").append(b).append(')').toString());
        }
    }

    final static void applyReverb(byte b, int amount) {
        try {

            // The heat map is 128 values wide and height rows tall, stored row by row in
            // SceneData.heat; amount is the number of rows it advances in this call.
            int height = 256;

            RuntimeTables.noiseOffset += 128 * amount;
            // ~a < ~b means a > b: once noiseOffset passes the scratch length it drops back by
            // that length and one of 12 noise sources, chosen at random, goes to
            // FireRenderer.updateFlame.
            if (~RuntimeTables.noiseOffset < ~ScratchBuffers.scratchInts.length) {
                int sourceIndex = (int) (Math.random() * 12.0);
                RuntimeTables.noiseOffset -= ScratchBuffers.scratchInts.length;
                FireRenderer.updateFlame(NoiseSources.sources[sourceIndex], (byte) 120);
            }
            noiseCount++;
            if (b < 111) {
                applyReverb((byte) -1, 66);
            }

            // Each value is taken from amount rows further on and reduced by a scratch value times
            // amount/6, floored at 0, so the map moves up by amount rows and cools; the & mask
            // needs a power-of-two scratch length.
            for (int index = 0, end = (height + -amount) * 128, shift = 128 * amount; index < end; ) {
                int value = SceneData.heat[index - -shift]
                        - ScratchBuffers.scratchInts[RuntimeTables.noiseOffset + index & ScratchBuffers.scratchInts.length - 1] * amount / 6;
                if (~value > -1) {
                    value = 0;
                }
                SceneData.heat[index++] = value;
            }

            // The freshly exposed last rows get 255 or 0 with even odds in columns 11 to 117, and
            // 0 at the edges.
            for (int row = height - amount; row < height; row++) {
                int rowStart = row * 128;
                for (int column = 0; column < 128; column++) {
                    SceneData.heat[rowStart + column] =
                            (int) (Math.random() * 100.0) < 50 && column > 10 && column < 118 ? 255 : 0;
                }
            }

            if (FadeTimer.level > 0) {
                FadeTimer.level -= amount * 4;
            }
            if (TileState.paletteFade > 0) {
                TileState.paletteFade -= amount * 4;
            }
            // Only with both timers at exactly zero can a new one start: a pick of 0 or 1 below
            // 2000/amount restarts one at 1024, about 1 in 2000 each when amount is 1.
            if (FadeTimer.level == 0 && ~TileState.paletteFade == -1) {
                int pick = (int) (Math.random() * (2000 / amount));
                if (pick == 0) {
                    FadeTimer.level = 1024;
                }
                if (pick == 1) {
                    TileState.paletteFade = 1024;
                }
            }

            for (int index = 0; index < -amount + height; index++) {
                WaveTable.offsets[index] = WaveTable.offsets[index - -amount];
            }

            // The new tail entries are three sines of waveCounter with amplitudes 16, 14 and 12,
            // so they stay within -42..42.
            for (int index = -amount + height; index < height; index++) {
                WaveTable.offsets[index] = (int) (Math.sin(SoundClip.waveCounter / 14.0) * 16.0
                        + Math.sin(SoundClip.waveCounter / 15.0) * 14.0 + Math.sin
                        (SoundClip.waveCounter / 16.0) * 12.0);
                SoundClip.waveCounter++;
            }

            SparkState.pending += amount;
            // With amount 1, radius is 0 on even loopCycle values and 1 on odd ones; a zero radius
            // skips the blur and lets SparkState.pending keep growing.
            int radius = ((1 & Engine.loopCycle) + amount) / 2;
            if (radius > 0) {

                for (int spark = 0; spark < SparkState.pending * 100; spark++) {
                    int x = (int) (124.0 * Math.random()) + 2;
                    int y = 128 + (int) (128.0 * Math.random());
                    // x falls in 2..125 and y in 128..255; a shift count of -816537241 keeps the
                    // low five bits, 7, so y << 7 is y*128.
                    SceneData.heat[(y << -816537241) + x] = 192;
                }

                SparkState.pending = 0;
                // horizontal box blur into the blur buffer
                for (int row = 0; row < height; row++) {
                    int rowStart = row * 128;
                    int sum = 0;

                    // The window spans 2*radius+1 columns: the value radius to the right is added
                    // while inside the row and the one radius+1 to the left removed once it
                    // exists; the divisor is always the full window, so edge values come out
                    // lower.
                    for (int column = -radius; column < 128; column++) {
                        if (column + radius < 128) {
                            sum += SceneData.heat[column + radius - -rowStart];
                        }
                        if (~(-radius + (-1 + column)) <= -1) {
                            sum -= SceneData.heat[rowStart + column - (radius + 1)];
                        }
                        if (~column <= -1) {
                            BlurBuffer.pixels[rowStart + column] = sum / (1 + 2 * radius);
                        }
                    }
                }
                // vertical box blur back into the heat map
                for (int column = 0; column < 128; column++) {
                    int sum = 0;
                    // The column pass adds the entry radius rows below and removes the one
                    // radius+1 rows above, with the same full-window divisor.
                    for (int row = -radius; row < height; row++) {
                        int rowStart = row * 128;
                        if (height > radius + row) {
                            sum += BlurBuffer.pixels[column + rowStart - -(radius * 128)];
                        }
                        if (~(row + (-radius - 1)) <= -1) {
                            sum -= BlurBuffer.pixels[rowStart + column + -(radius * 128) + -128];
                        }
                        if (~row <= -1) {
                            SceneData.heat[rowStart + column] = sum / (2 * radius - -1);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.C(").append(b).append(',').append(amount).append(')').toString());
        }
    }

    static final void beginSession(Actor actor, byte b, int i, int arg) {
        try {

            sessionCount++;
            // An actor already held in cachedModel, or an open menu, makes this call do nothing,
            // so the earlier actor stays in place.
            if (TerrainSmoother.cachedModel != null || MapFileData.menuOpen)
                return;
            if (b > -92) {
                existingUserText = null;
            }
            // A null actor or a null Targets.resolve result also leaves every field unchanged;
            // only past this check are all six set together.
            if (actor == null || Targets.resolve(actor, 38) == null)
                return;
            TerrainSmoother.cachedModel = actor;
            Actor.container = Targets.resolve(actor, -36);
            LoadScreen.dragOffsetY = arg;
            TileData.loadState = 0;
            ScriptValueEvaluator.enabled = false;
            IntLookup2.slotIndex = i;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.G(").append(actor != null ? "{...}" : "null").append(',').append(b).append
                    (',').append(i).append(',').append(arg).append(')').toString());
        }
    }

    static {
        reestablishText = StringDecoder.encodeString((byte) 86, "Please wait )2 attempting to reestablish)3");
        createAccountText = StringDecoder.encodeString((byte) 86, "Ein kostenloses Spielkonto erstellen)3");
        connectErrorText = StringDecoder.encodeString((byte) 86, "Error connecting to server)3");
        // The alias fields name the same objects as the originals, as existingUserText does
        // lastText.
        reestablishAlias = reestablishText;
        lastText = StringDecoder.encodeString((byte) 86, "Existing User");
        existingUserText = lastText;
        connectErrorAlias = connectErrorText;
    }


    private final void computeSegment(int first, int second, int third, boolean valid) {
        boolean alt = client.flowFlag;
        try {
            segmentCount++;

            int minPair = third < second ? third : second;
            // ~a > ~b means a < b, so min and max are the smallest and largest of the three
            // inputs.
            int min = ~first > ~minPair ? first : minPair;
            int maxPair = third > second ? third : second;
            int max = ~first < ~maxPair ? first : maxPair;

            if (!valid)
                clearCaches((byte) -19);

            position = (max + min) / 2;
            int range = -min + max;

            // ~range < -1 means range > 0; equal inputs leave phase 0 and skip the divisions by
            // range.
            if (~range < -1) {

                // Each dist is how far that input lies below max, in 4096ths of range, because the
                // shift count's low five bits are 12.
                int secondDist = (-second + max << 1811475244) / range;
                int thirdDist = (max + -third << -763480020) / range;
                int firstDist = (max - first << -290514644) / range;

                // The input holding max selects a base of 4096, 12288 or 20480 before /6; inputs
                // 4096, 0, 0 reach the last branch with secondDist 4096, so phase is
                // (12288+4096)/6 = 2730.
                if (third == max) {
                    phase = ~second == ~min ? 20480 - -firstDist : -secondDist + 4096;
                } else if (~second == ~max) {
                    phase = ~first == ~min ? 4096 - -thirdDist : 12288 - firstDist;
                } else {
                    phase = ~min != ~third ? 20480 - thirdDist : secondDist + 12288;
                }
                phase /= 6;
                if (alt) {
                    phase = 0;
                }
            } else {
                phase = 0;
            }

            if (position <= 0 || position >= 4096) {
                step = 0;
            } else {
                // range is divided by 2*position up to 2048 and by 8192-2*position above it;
                // inputs 4096, 0, 0 give (4096<<12)/4096 = 4096.
                step = (range << 418456108) / (2048 < position ? (8192 + -(2 * position)) : (position * 2));
            }

        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ad.B(").append(first).append(',').append(second).append(',').append(third).append(',')
                    .append(valid).append(')').toString());
        }
    }
}
