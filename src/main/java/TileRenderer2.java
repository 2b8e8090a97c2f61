/**
 * Rasterizes a filled elliptical ring into the row buffers of ScanlineBuffers, clipped to the
 * Rasterizer bounds. renderTriangle tracks the half-widths of an outer ellipse, radius by rows,
 * and of an inner one smaller by shift on both axes. It steps both with incremental error terms
 * from the top row toward the centre and paints each row pair mirrored about baseY.
 * renderTriangle, queueSpriteRender and maskBits each bump their own static counter, and
 * clearCaches drops cached archives and texts.
 */
final class TileRenderer2 {

    static int tileX = 0;
    static int tileY = 0;
    static byte tileFlags = 0;
    static int drawCount = 0;
    static Archive primaryCache = null;

    // Fills the rows of an elliptical shape around (baseX, baseY): the border spans use colourB, the inside colourA.
    static final void renderTriangle(int baseY, int rows, int colourA, int radius, int colourB, int salt, int baseX, int shift) {
        boolean bool = client.controlFlag;
        try {
            // n is the outer half-width and extraSteps the inner one for the current row. Both
            // start at 0 and only grow as rowCur counts down.
            int n = 0;
            drawCount++;
            int rowCur = rows;
            // With radius 10, rows 6 and shift 2, the inner ellipse reaches 8 across and 4 up on
            // each side of the centre.
            int dx = -shift + radius;
            if (salt != -13805)
                tileX = 62;
            int dy = -shift + rows;
            int radiusSq = radius * radius;
            int extraSteps = 0;
            int dxSq = dx * dx;
            int rowSq = rows * rows;
            int dySq = dy * dy;
            // Java uses only the low five bits of an int shift distance, so this shift and the
            // others through dyFp double their operand.
            int rowSqFp = rowSq << -1270459487;
            int radiusSqFp = radiusSq << -757641215;
            int dySqFp = dySq << -389137247;
            int rowFp = rows << 67817057;
            int dxSqFp = dxSq << 586448449;
            // errA and errB drive the outer half-width n, and errC and errD drive the inner
            // half-width extraSteps. The inc terms grow by the step terms on every pass.
            int errA = rowSq - (rowFp + -1) * radiusSqFp;
            int dyFp = dy << -655938719;
            int errB = -(-1 + rowFp) * radiusSq + rowSqFp;
            int errC = dySqFp + dxSq * (1 + -dyFp);
            int errD = dySq + -((-1 + dyFp) * dxSqFp);
            // These shift distances reduce to 2, so each step term is four times its square.
            int radiusStep = radiusSq << 462619714;
            int stepA = rowSq << -2054837822;
            int stepB = dxSq << -953286622;
            int incB = rowSqFp * 3;
            int stepC = dySq << 220489282;
            int errE = radiusSqFp * (rowFp + -3);
            int incC = dySqFp * 3;
            int incA = stepA;
            int errF = dxSqFp * (-3 + dyFp);
            int errG = radiusStep * (-1 + rows);
            int errH = stepB * (-1 + dy);
            int incD = stepC;
            int state;
            // The centre row is drawn once here, and only when baseY lies between Rasterizer.clipTop
            // and Rasterizer.clipBottom. It is filled border, inside, border, from left to right.
            if (baseY >= Rasterizer.clipTop && ~Rasterizer.clipBottom <= ~baseY) {
                int[] row = ScanlineBuffers.rows[baseY];
                int edgeLeft = Interpolator.clamp(94, Rasterizer.clipLeft, -radius + baseX, Rasterizer.clipRight);
                int edgeRight = Interpolator.clamp(salt + 13856, Rasterizer.clipLeft, radius + baseX, Rasterizer.clipRight);
                int innerLeft = Interpolator.clamp(69, Rasterizer.clipLeft, -dx + baseX, Rasterizer.clipRight);
                int innerRight = Interpolator.clamp(117, Rasterizer.clipLeft, baseX + dx, Rasterizer.clipRight);
                // fillSpan takes the end first and the start last. Every edge has gone through
                // Interpolator.clamp with SpanRenderer.left and Rasterizer.clipRight as bounds.
                Rasterizer.fillSpan(innerLeft, (byte) -30, colourB, row, edgeLeft);
                Rasterizer.fillSpan(innerRight, (byte) -30, colourA, row, innerLeft);
                Rasterizer.fillSpan(edgeRight, (byte) -30, colourB, row, innerRight);
                if (bool) {
                    state = 0;
                } else {
                    state = 1;
                }
            } else {
                state = 1;
            }
            int sampleA;
            int sampleB;
            int sampleC;
            int sampleD;
            int[] aa;
            for (;;) {
                if (state != 0) {
                    // ~rowCur >= -1 holds when rowCur <= 0, so drawing ends once the row offset
                    // reaches 0.
                    if (~rowCur >= -1)
                        return;
                    state = 0;
                    continue;
                }
                // ~errB > -1 means errB < 0. While errB stays negative, n widens one pixel per
                // pass; bool only changes the loop's shape, since this test already holds on
                // entry.
                if (~errB > -1) {
                    int inner;
                    if (bool) {
                        inner = 0;
                    } else {
                        inner = 1;
                    }
                    for (;;) {
                        if (inner != 0) {
                            if (errB >= 0)
                                break;
                            inner = 0;
                            continue;
                        }
                        errB += incB;
                        errA += incA;
                        incA += stepA;
                        n++;
                        incB += stepA;
                        inner = 1;
                    }
                }
                if (~errA > -1) {
                    errA += incA;
                    incA += stepA;
                    errB += incB;
                    n++;
                    incB += stepA;
                }
                errA += -errE;
                errB += -errG;
                // branch is 0 while rowCur, before the decrement, exceeds dy. In that case only
                // the outer edge is stepped. With rows 6 and dy 4, offsets 5 and 4 take branch 0,
                // and offset 3 is the first row with an inner part.
                int branch = ~dy > ~rowCur ? 0 : 1;
                rowCur--;
                errG -= radiusStep;
                // mirrorRow lies rowCur above baseY and rowAbove lies rowCur below it, so each
                // pass paints the same spans on both sides of the centre row.
                int mirrorRow = baseY - rowCur;
                errE -= radiusStep;
                if (branch != 0) {
                    if (~errC > -1) {
                        int inner;
                        if (bool) {
                            inner = 0;
                        } else {
                            inner = 1;
                        }
                        for (;;) {
                            if (inner != 0) {
                                if (errC >= 0)
                                    break;
                                inner = 0;
                                continue;
                            }
                            extraSteps++;
                            errC += incC;
                            errD += incD;
                            incC += stepC;
                            incD += stepC;
                            inner = 1;
                        }
                    }
                    if (~errD > -1) {
                        extraSteps++;
                        errD += incD;
                        incD += stepC;
                        errC += incC;
                        incC += stepC;
                    }
                    errC += -errH;
                    errD += -errF;
                    errH -= stepB;
                    errF -= stepB;
                }
                int rowAbove = rowCur + baseY;
                // ~clipTop < ~rowAbove means rowAbove < clipTop. Since rowAbove is never less than
                // mirrorRow, either test puts both rows outside the clip, and the pass is skipped.
                if (~Rasterizer.clipTop < ~rowAbove || Rasterizer.clipBottom < mirrorRow) {
                    state = 1;
                    continue;
                }
                sampleA = Interpolator.clamp(salt ^ 0xffffca2e, Rasterizer.clipLeft, n + baseX, Rasterizer.clipRight);
                sampleB = Interpolator.clamp(salt + 13856, Rasterizer.clipLeft, baseX + -n, Rasterizer.clipRight);
                if (branch == 0) {
                    // ~clipTop >= ~mirrorRow means mirrorRow >= clipTop, and ~clipBottom >
                    // ~rowAbove means rowAbove > clipBottom, so each row is filled only inside the
                    // clip.
                    if (~Rasterizer.clipTop >= ~mirrorRow) {
                        Rasterizer.fillSpan(sampleA, (byte) -30, colourB, ScanlineBuffers.rows[mirrorRow], sampleB);
                    }
                    if (~Rasterizer.clipBottom > ~rowAbove) {
                        state = 1;
                        continue;
                    }
                    Rasterizer.fillSpan(sampleA, (byte) -30, colourB, ScanlineBuffers.rows[rowAbove], sampleB);
                    // With bool false the pass ends after the single border span; with bool true
                    // it goes on to the three-span fill as well.
                    if (!bool) {
                        state = 1;
                        continue;
                    }
                }
                // sampleD to sampleC is the inner part in colourA, flanked by colourB spans
                // starting at sampleB and ending at sampleA.
                sampleC = Interpolator.clamp(salt + 13921, Rasterizer.clipLeft, extraSteps + baseX, Rasterizer.clipRight);
                sampleD = Interpolator.clamp(75, Rasterizer.clipLeft, -extraSteps + baseX, Rasterizer.clipRight);
                if (~Rasterizer.clipTop >= ~mirrorRow) {
                    aa = ScanlineBuffers.rows[mirrorRow];
                    Rasterizer.fillSpan(sampleD, (byte) -30, colourB, aa, sampleB);
                    Rasterizer.fillSpan(sampleC, (byte) -30, colourA, aa, sampleD);
                    Rasterizer.fillSpan(sampleA, (byte) -30, colourB, aa, sampleC);
                }
                if (rowAbove <= Rasterizer.clipBottom) {
                    aa = ScanlineBuffers.rows[rowAbove];
                    Rasterizer.fillSpan(sampleD, (byte) -30, colourB, aa, sampleB);
                    Rasterizer.fillSpan(sampleC, (byte) -30, colourA, aa, sampleD);
                    Rasterizer.fillSpan(sampleA, (byte) -30, colourB, aa, sampleC);
                }
                state = 1;
            }

        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("th.A(" + baseY + ',' + rows + ',' + colourA + ','
                    + radius + ',' + colourB + ',' + salt + ',' + baseX + ',' + shift + ')'));
        }
    }

    /**
     * Bumps clearCount and passes the position and both labels to Cache.submit, with null as the
     * fourth argument.
     */
    static final void queueSpriteRender(int spriteX, int spriteY,
            GameException label, GameException altLabel) {
        try {
            clearCount++;
            Cache.submit(spriteX, spriteY, label, null, altLabel, (byte) -100);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception,
                    ("th.C(" + spriteX + ',' + spriteY + ','
                            + (label != null ? "{...}" : "null") + ','
                            + (altLabel != null ? "{...}" : "null") + ')'));
        }
    }

    public static void clearCaches(int key) {
        try {
            coloredText = null;
            TileRenderer2.primaryCache = null;
            // coloredText and primaryCache are always cleared; welcomeText and secondaryCache are
            // cleared only when key equals 586448449.
            if (key != 586448449)
                return;
            welcomeText = null;
            secondaryCache = null;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "th.B(" + key + ')');
        }
    }

    static Archive secondaryCache;

    static int clearCount = 0;
    static int releaseCount = 0;

    static int scaleFactor = 0;
    static int menuMode;
    static GameException welcomeText = StringDecoder
            .encodeString((byte) 86, "Bitte wenden Sie sich an den Kundendienst)3");

    static final int maskBits(byte mode, int i) {
        try {
            // (27 - mode) / 54 is 0 for mode from -26 to 80, so those modes throw
            // ArithmeticException. It is wrapped and rethrown before releaseCount changes.
            int check = 2 / ((27 - mode) / 54);
            releaseCount++;
            // The shift distance reduces to 17. The mask keeps bits 17 to 19 of i plus lower bits
            // that the shift then drops, so the result is those three bits, 0 to 7; i = 0x60000
            // gives 3.
            return (0xe8405 & i) >> -1163967983;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception,
                    "th.D(" + mode + ',' + i + ')');
        }
    }

    static GameException coloredText;

    static {
        coloredText = StringDecoder.encodeString((byte) 86, "<col=ffff00>*V");
    }
}
