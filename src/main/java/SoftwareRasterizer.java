/**
 * Draws flat-coloured, Gouraud-shaded and texture-mapped triangles into the shared pixel array
 * Rasterizer.pixels, one horizontal span per screen row. setViewport (reached through
 * resetViewOrigin) has to run first, because it sets clipWidth, clipHeight and the view centre and
 * fills rowOffsets, which every triangle routine indexes by row. Each triangle routine branches on
 * which vertex is topmost instead of sorting. It then walks two 16.16 fixed-point edges down the
 * upper and lower parts of the triangle and hands each row to a span routine. The span routines
 * read the shared flags needsClip (set by updateClipFlag), alpha, fastPath, perspective and
 * opaque, and the shaded spans look colours up in palette, which setGamma rebuilds. The static
 * block fills reciprocal and sine/cosine tables, and unload drops the arrays.
 */
final class SoftwareRasterizer
{

    /**
     * x of the view centre measured from the viewport's left edge; textured spans measure each
     * pixel's x from it, and setViewOrigin and centerViewOrigin keep it in step with the bounds
     * published to other classes.
     */
    static int centerX;
    /**
     * Viewport width in pixels; spans clamp their right end to it (exclusive) when needsClip is
     * set, and updateClipFlag compares triangle x values against it.
     */
    static int clipWidth;
    /**
     * Table of 32768 / i for i from 1 to 511, filled in the static block; entry 0 stays 0.
     */
    private static int[] smallReciprocals = new int[512];
    /**
     * Table of 65536 / j for j from 1 to 2047, filled in the static block; entry 0 stays 0.
     */
    static int[] reciprocals = new int[2048];
    /**
     * Array index in Rasterizer.pixels of the first pixel of each viewport row; entry 0 is the
     * viewport's top-left corner. Triangle routines read the entry for their first visible row and
     * then step by Rasterizer.width for each following row.
     */
    private static int[] rowOffsets = new int[1024];
    /**
     * Per-texture sampling flag set by the textured triangle routines: true selects the 64-wide
     * texture path with a w >> 12 depth, false the 128-wide path with w >> 14.
     */
    private static boolean perspective = false;
    /**
     * Blend weight out of 256 kept from the existing pixel; 0 overwrites. fillSpan gives 254 a
     * meaning of its own, while the shaded spans treat 254 like any other weight.
     */
    static int alpha = 0;
    /**
     * Cosine table of 2048 entries scaled by 65536, filled in the static block.
     */
    static int[] cosTable = new int[2048];
    /**
     * Sine table of 2048 entries scaled by 65536, filled in the static block.
     */
    static int[] sinTable = new int[2048];
    /**
     * Set by updateClipFlag; the span routines clamp x1 and x2 to 0..clipWidth only while it is
     * true.
     */
    static boolean needsClip = false;
    /**
     * When true, drawShadedSpan samples the palette once per four pixels; fillSpan and the
     * textured spans do not read it.
     */
    static boolean fastPath = true;
    /**
     * Exponent applied to each colour channel in buildPalette and passed to
     * textureSource.getPixels; setGamma stores it with a small random offset.
     */
    private static float gamma = 1.0F;
    /**
     * 512 rows of 128 packed 0xRRGGBB colours, 65536 in all; the entry for row h and lightness l
     * is at h * 128 + l, the layout scaleShadeIndex and drawShadedSpan rely on.
     */
    static int[] palette = new int[65536];
    /**
     * Supplies texture pixels, per-texture flags and average colours to both textured triangle
     * routines; set through setTextureSource.
     */
    static ModelProvider textureSource;
    /**
     * Per-texture flag set by the textured triangle routines: when true every texel is written,
     * when false texels equal to 0 leave the destination pixel unchanged.
     */
    private static boolean opaque = false;
    /**
     * Raised by drawTexturedTriangle when it has no texture pixels and draws a Gouraud triangle
     * instead; nothing in this class sets it back to false.
     */
    static boolean flatFallback = false;

    /**
     * Column of the viewport's top-left pixel in the full pixel array, recovered from
     * rowOffsets[0]. With Rasterizer.width 800 and rowOffsets[0] = 8020 this returns 20. It is
     * only meaningful after setViewport has filled rowOffsets.
     */
    static final int getPixelX()
    {
        return rowOffsets[0] % Rasterizer.width;
    }

    /**
     * Row of the same corner; in the example 8020 / 800 = 10, the integer division dropping the
     * column.
     */
    static final int getPixelY()
    {
        return rowOffsets[0] / Rasterizer.width;
    }

    /**
     * Drops the palette, the lookup tables, the row offset table and the texture source.
     * Afterwards any method that reads one of these arrays or calls the source throws
     * NullPointerException until they are assigned again.
     */
    public static void unload()
    {
        rowOffsets = null;
        palette = null;
        textureSource = null;
        smallReciprocals = null;
        reciprocals = null;
        sinTable = null;
        cosTable = null;
    }

    /**
     * Moves the view centre to (x, y), given in full-array pixel coordinates, and republishes the
     * viewport bounds measured from the new centre. It reads rowOffsets[0], so it must follow
     * setViewport, and a later setViewport or centerViewOrigin undoes it.
     */
    static final void setViewOrigin(int x, int y)
    {
        // Splits the corner's array index into row and column exactly as getPixelX and getPixelY
        // do, so the stored centre ends up relative to the viewport. With the corner at (20, 10),
        // a call with (400, 300) gives centerX 380 and centerY 290.
        int offset = rowOffsets[0];
        int pixelY = offset / Rasterizer.width;
        int pixelX = offset - pixelY * Rasterizer.width;
        centerX = x - pixelX;
        centerY = y - pixelY;
        // Publishes the bounds as offsets from the centre: left edge -centerX, right edge
        // clipWidth - centerX, top -centerY, bottom clipHeight - centerY. The same four writes
        // appear in centerViewOrigin and must be changed together.
        ViewLeft.minX = -centerX;
        MinimapRenderer.rootX = clipWidth - centerX;
        SceneConfig.minY = -centerY;
        Minimap.stateCount = clipHeight - centerY;
    }

    /**
     * Puts the view centre in the middle of the viewport using integer halves, so a width of 513
     * gives centerX 256, and republishes the same four bounds as setViewOrigin.
     */
    static final void centerViewOrigin()
    {
        centerX = clipWidth / 2;
        centerY = clipHeight / 2;
        ViewLeft.minX = -centerX;
        MinimapRenderer.rootX = clipWidth - centerX;
        SceneConfig.minY = -centerY;
        Minimap.stateCount = clipHeight - centerY;
    }

    /**
     * Makes the whole clip rectangle held by Rasterizer the drawing area, with the view centre in
     * its middle.
     */
    static final void resetViewOrigin()
    {
        setViewport(Rasterizer.clipMinX, Rasterizer.clipMinY, Rasterizer.clipMaxX, Rasterizer.clipMaxY);
    }

    /**
     * Makes the rectangle from (left, top) inclusive to (right, bottom) exclusive the drawing
     * area: it sets clipWidth and clipHeight, recentres the view and records where each row starts
     * in Rasterizer.pixels. It must run again whenever Rasterizer.width or the clip rectangle
     * changes, because rowOffsets holds absolute array indices.
     */
    private static final void setViewport(int left, int top, int right, int bottom)
    {
        clipWidth = right - left;
        clipHeight = bottom - top;
        // centerViewOrigin reads clipWidth and clipHeight, so both must be assigned before this
        // call.
        centerViewOrigin();
        // The table only grows: a smaller height keeps the larger array, and entries past
        // clipHeight keep stale values, which the triangle routines do not read because they clamp
        // rows to clipHeight.
        if (rowOffsets.length < clipHeight)
            rowOffsets = new int[SizeUtil.capacityFor((byte) -64, clipHeight)];
        // Array index of the viewport's first pixel; each later row starts one Rasterizer.width
        // further on. With width 800, left 20 and top 10 the entries are 8020, 8820, 9620 and so
        // on.
        int offset = top * Rasterizer.width + left;
        for (int row = 0; row < clipHeight; row++)
        {
            rowOffsets[row] = offset;
            offset += Rasterizer.width;
        }
    }

    /**
     * Scales the lightness part of a palette index by factor / 128 and keeps its upper bits, the
     * palette row, unchanged. Example: shade 300 has row bits 256 and lightness 44; factor 64
     * gives 64 * 44 >> 7 = 22, so the result is 256 + 22 = 278. A factor of 128 leaves the
     * lightness as it was.
     */
    private static final int scaleShadeIndex(int shade, int factor)
    {
        int lightness = factor * (shade & 0x7f) >> 7;
        // Clamping to 2..126 keeps the result inside the same 128-entry palette row, so the
        // lightness can neither borrow from nor carry into the row bits; a factor of 0 still
        // yields lightness 2.
        if (lightness < 2)
            lightness = 2;
        else
        if (lightness > 126)
            lightness = 126;
        return (shade & 0xff80) + lightness;
    }

    /**
     * Fills palette rows startHue to endHue - 1, 128 entries each, with colours from an HSL-to-RGB
     * conversion followed by a gamma curve on each channel. The row number carries both hue and
     * saturation and the column carries lightness.
     */
    private static final void buildPalette(int startHue, int endHue)
    {
        // Index of the first entry of the first row; entries are then written one after another,
        // so the loops must visit rows and lightness values in increasing order. Row 5, lightness
        // 10 lands at index 650.
        int index = startHue * 128;
        for (int hue = startHue; hue < endHue; hue++)
        {
            // The top six bits of the row choose the hue and the low three bits the saturation,
            // each with a half-step offset, so hue lies strictly between 0 and 1 and saturation
            // runs from 0.0625 to 0.9375. Row 0 gives hue 0.0078125 and saturation 0.0625.
            double hd = (double) (hue >> 3) / 64D + 0.0078125D;
            double sd = (double) (hue & 7) / 8D + 0.0625D;
            for (int contrast = 0; contrast < 128; contrast++)
            {
                // Lightness runs from 0 to 127/128 across the 128 columns. r, g and b all start at
                // this value, the grey result the conversion uses when saturation is zero.
                double ld = (double) contrast / 128D;
                double r = ld;
                double g = ld;
                double b = ld;
                if (sd != 0.0D)
                {
                    // upper and lower bound the channel values for this lightness and saturation,
                    // as in the usual HSL conversion, with lower mirrored about the lightness. For
                    // lightness 0.5 and saturation 0.0625, upper = 0.5625 - 0.03125 = 0.53125 and
                    // lower = 0.46875.
                    double upper;
                    if (ld < 0.5D)
                        upper = ld * (1.0D + sd);
                    else
                        upper = (ld + sd) - ld * sd;
                    double lower = 2D * ld - upper;
                    // Red and blue use the hue shifted by a third in each direction and wrapped
                    // back into 0..1. Green uses the hue unshifted and needs no wrap, since the
                    // hue is already inside 0..1.
                    double redHue = hd + 0.3333333333333333D;
                    if (redHue > 1.0D)
                        redHue -= 1.0D;
                    double greenHue = hd;
                    double blueHue = hd - 0.3333333333333333D;
                    if (blueHue < 0.0D)
                        blueHue += 1.0D;
                    // Each channel follows the same piecewise curve of its own hue. It rises from
                    // lower to upper over the first sixth, stays at upper until one half, falls
                    // back until two thirds and stays at lower after that. For row 0 the red hue
                    // is about 0.341, past the first sixth but below one half, so r = upper =
                    // 0.53125.
                    if (6D * redHue < 1.0D)
                        r = lower + (upper - lower) * 6D * redHue;
                    else
                    if (2D * redHue < 1.0D)
                        r = upper;
                    else
                    if (3D * redHue < 2D)
                        r = lower + (upper - lower) * (0.6666666666666666D - redHue) * 6D;
                    else
                        r = lower;
                    // For row 0 the green hue 0.0078125 lies inside the first sixth, so g =
                    // 0.46875 + 0.0625 * 6 * 0.0078125, about 0.4717.
                    if (6D * greenHue < 1.0D)
                        g = lower + (upper - lower) * 6D * greenHue;
                    else
                    if (2D * greenHue < 1.0D)
                        g = upper;
                    else
                    if (3D * greenHue < 2D)
                        g = lower + (upper - lower) * (0.6666666666666666D - greenHue) * 6D;
                    else
                        g = lower;
                    // For row 0 the blue hue wraps to about 0.674, past two thirds, so b = lower =
                    // 0.46875.
                    if (6D * blueHue < 1.0D)
                        b = lower + (upper - lower) * 6D * blueHue;
                    else
                    if (2D * blueHue < 1.0D)
                        b = upper;
                    else
                    if (3D * blueHue < 2D)
                        b = lower + (upper - lower) * (0.6666666666666666D - blueHue) * 6D;
                    else
                        b = lower;
                }
                // Gamma is applied to each channel before scaling by 256 and truncating. With a
                // gamma of exactly 1, the row 0, lightness 64 example gives 136, 120 and 120,
                // packed as 0x887878.
                int ir = (int) (Math.pow(r, gamma) * 256D);
                int ig = (int) (Math.pow(g, gamma) * 256D);
                int ib = (int) (Math.pow(b, gamma) * 256D);
                int colour = (ir << 16) + (ig << 8) + ib;
                // A computed black is stored as 1, so no palette entry holds the value 0.
                if (colour == 0)
                    colour = 1;
                palette[index++] = colour;
            }
        }
    }

    /**
     * Stores the gamma with a small random offset and rebuilds all 512 palette rows, which fill
     * every one of the 65536 entries. The same stored gamma is passed to textureSource.getPixels
     * by both textured triangle routines.
     */
    static final void setGamma(float brightness)
    {
        applyGammaJitter(brightness);
        buildPalette(0, 512);
    }

    /**
     * Fills a triangle with one packed RGB colour, handed unchanged to fillSpan, so it is not a
     * palette index. Inside each topmost-vertex branch the code picks the middle vertex and then
     * which edge is on the left. Rows from the top vertex down to the middle vertex are drawn
     * first, then rows down to the bottom vertex, which itself is excluded. needsClip should be
     * set for these x values with updateClipFlag before the call.
     */
    static final void drawShadedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int colour)
    {
        // xStep1, xStep2 and xStep3 are the 16.16 x changes per row along edges v1-v2, v2-v3 and
        // v3-v1; a horizontal edge gets 0 so the division never sees a zero row count. Example: v1
        // (10, 0), v2 (2, 4) and v3 (14, 8) give -2.0 (-131072), 3.0 (196608) and 0.5 (32768).
        int xStep1 = 0;
        if (y2 != y1)
            xStep1 = (x2 - x1 << 16) / (y2 - y1);
        int xStep2 = 0;
        if (y3 != y2)
            xStep2 = (x3 - x2 << 16) / (y3 - y2);
        int xStep3 = 0;
        if (y3 != y1)
            xStep3 = (x1 - x3 << 16) / (y1 - y3);
        // Vertex 1 is topmost, ties included. A top row at or below clipHeight means nothing is
        // visible; otherwise the lower vertices are clamped to clipHeight so the row loops stop at
        // the last visible row.
        if (y1 <= y2 && y1 <= y3)
        {
            if (y1 >= clipHeight)
                return;
            if (y2 > clipHeight)
                y2 = clipHeight;
            if (y3 > clipHeight)
                y3 = clipHeight;
            // Vertex 2 is the middle one here. edge1 follows v1-v3 for the full height, edge2
            // follows v1-v2 for the upper part and edge3 follows v2-v3 for the lower part.
            if (y2 < y3)
            {
                int edge2;
                int edge1 = edge2 = x1 << 16;
                // When the top vertex is above the screen, both edges leaving it are advanced by
                // -y1 rows so they start where they cross row 0. Example: x1 10, y1 -3 and xStep3
                // 0.5 move edge1 to 11.5, drawn from pixel 11.
                if (y1 < 0)
                {
                    edge1 -= xStep3 * y1;
                    edge2 -= xStep1 * y1;
                    y1 = 0;
                }
                int edge3 = x2 << 16;
                // A middle vertex above the screen clips away the whole upper part: edge3 is
                // advanced to row 0, and since y1 was clipped too, firstRows comes out as 0.
                if (y2 < 0)
                {
                    edge3 -= xStep2 * y2;
                    y2 = 0;
                }
                // Decides which edge is on the left. With rows between v1 and v2, edge1 is left
                // when v1-v3 leans further left than v1-v2. With a flat top (y1 == y2) the two
                // edges start at different points and meet at v3, so the one with the larger slope
                // starts on the left. In the example 0.5 is not less than -2.0, so the mirrored
                // loops further down run.
                if (y1 != y2 && xStep3 < xStep1 || y1 == y2 && xStep3 > xStep2)
                {
                    // firstRows covers rows y1 to y2 - 1 and secondRows rows y2 to y3 - 1; in the
                    // example, 4 rows each. The pre-decrement loops run exactly that many times
                    // and skip zero or negative counts.
                    int secondRows = y3 - y2;
                    int firstRows = y2 - y1;
                    // y1 lies in 0..clipHeight - 1 after the early return and the top clip, so
                    // this index is in range; later rows add Rasterizer.width instead of reading
                    // the table again.
                    int offset = rowOffsets[y1];
                    while (--firstRows >= 0)
                    {
                        // >> 16 floors each 16.16 edge to a pixel column; the span includes the
                        // left column and excludes the right one.
                        fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                        edge1 += xStep3;
                        edge2 += xStep1;
                        offset += Rasterizer.width;
                    }
                    // In the lower part edge2 has reached v2, so edge3 (v2-v3) takes over as the
                    // right edge while edge1 continues unchanged.
                    while (--secondRows >= 0)
                    {
                        fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge3 >> 16);
                        edge1 += xStep3;
                        edge3 += xStep2;
                        offset += Rasterizer.width;
                    }
                    return;
                }
                // Mirror of the loops above, with edge2 and then edge3 on the left. In the example
                // row 0 draws 10..10 (nothing), row 1 draws 8..10, and at row 4 edge3 starts at 2
                // while edge1 has reached 12.
                int secondRows = y3 - y2;
                int firstRows = y2 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge1 >> 16);
                    edge1 += xStep3;
                    edge3 += xStep2;
                    offset += Rasterizer.width;
                }
                return;
            }
            // Vertex 3 is the middle one here (y3 <= y2). edge1 follows v1-v3 for the upper part
            // only, edge2 follows v1-v2 for the full height, and edge3 runs from v3 toward v2 with
            // xStep2.
            int edge2;
            int edge1 = edge2 = x1 << 16;
            if (y1 < 0)
            {
                edge1 -= xStep3 * y1;
                edge2 -= xStep1 * y1;
                y1 = 0;
            }
            int edge3 = x3 << 16;
            if (y3 < 0)
            {
                edge3 -= xStep2 * y3;
                y3 = 0;
            }
            // edge1 is left when v1-v3 leans further left than v1-v2. With a flat top at v1 and
            // v3, the edges from v3 (xStep2) and from v1 (xStep1) converge on v2, so the edge from
            // v3 is left when its slope is larger.
            if (y1 != y3 && xStep3 < xStep1 || y1 == y3 && xStep2 > xStep1)
            {
                int secondRows = y2 - y3;
                int firstRows = y3 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge2 >> 16);
                    edge3 += xStep2;
                    edge2 += xStep1;
                    offset += Rasterizer.width;
                }
                return;
            }
            // Mirrored case: edge2 (v1-v2) is the left edge for the full height, and edge1 and
            // then edge3 form the right side.
            int secondRows = y2 - y3;
            int firstRows = y3 - y1;
            int offset = rowOffsets[y1];
            while (--firstRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
                edge1 += xStep3;
                edge2 += xStep1;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge3 >> 16);
                edge3 += xStep2;
                edge2 += xStep1;
                offset += Rasterizer.width;
            }
            return;
        }
        // Vertex 2 is strictly above vertex 1 in this branch, since y1 <= y2 together with y2 <=
        // y3 would have satisfied the first test. The steps repeat with v2 as the starting vertex,
        // so the edges start from x2 and the top clip adjusts y2.
        if (y2 <= y3)
        {
            if (y2 >= clipHeight)
                return;
            if (y3 > clipHeight)
                y3 = clipHeight;
            if (y1 > clipHeight)
                y1 = clipHeight;
            // Vertex 3 is the middle one. edge1 follows v2-v1 for the full height (xStep1), edge2
            // follows v2-v3 for the upper part, and edge3 follows v3-v1 (xStep3) below vertex 3.
            if (y3 < y1)
            {
                int edge2;
                int edge1 = edge2 = x2 << 16;
                if (y2 < 0)
                {
                    edge1 -= xStep1 * y2;
                    edge2 -= xStep2 * y2;
                    y2 = 0;
                }
                int edge3 = x3 << 16;
                if (y3 < 0)
                {
                    edge3 -= xStep3 * y3;
                    y3 = 0;
                }
                // edge1 is left when v2-v1 leans further left than v2-v3. For a flat top shared by
                // v2 and v3 the edges converging on v1 are compared instead, and the edge from v2
                // is left when xStep1 is the larger slope.
                if (y2 != y3 && xStep1 < xStep2 || y2 == y3 && xStep1 > xStep3)
                {
                    int secondRows = y1 - y3;
                    int firstRows = y3 - y2;
                    int offset = rowOffsets[y2];
                    while (--firstRows >= 0)
                    {
                        fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                        edge1 += xStep1;
                        edge2 += xStep2;
                        offset += Rasterizer.width;
                    }
                    while (--secondRows >= 0)
                    {
                        fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge3 >> 16);
                        edge1 += xStep1;
                        edge3 += xStep3;
                        offset += Rasterizer.width;
                    }
                    return;
                }
                int secondRows = y1 - y3;
                int firstRows = y3 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge1 >> 16);
                    edge1 += xStep1;
                    edge3 += xStep3;
                    offset += Rasterizer.width;
                }
                return;
            }
            // Vertex 1 is the middle one here (y1 <= y3). edge2 follows v2-v3 for the full height,
            // edge1 follows v2-v1 above vertex 1, and edge3 follows v1-v3 below it.
            int edge2;
            int edge1 = edge2 = x2 << 16;
            if (y2 < 0)
            {
                edge1 -= xStep1 * y2;
                edge2 -= xStep2 * y2;
                y2 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep3 * y1;
                y1 = 0;
            }
            // No flat-top test is needed: y2 is strictly above y1 in this branch, so the upper
            // part has at least one row and the two slopes leaving v2 decide the sides directly.
            if (xStep1 < xStep2)
            {
                int secondRows = y3 - y1;
                int firstRows = y1 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge2 >> 16);
                    edge3 += xStep3;
                    edge2 += xStep2;
                    offset += Rasterizer.width;
                }
                return;
            }
            int secondRows = y3 - y1;
            int firstRows = y1 - y2;
            int offset = rowOffsets[y2];
            while (--firstRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
                edge1 += xStep1;
                edge2 += xStep2;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge3 >> 16);
                edge3 += xStep3;
                edge2 += xStep2;
                offset += Rasterizer.width;
            }
            return;
        }
        // Only vertex 3 can be topmost now, and it is strictly above both others. y3 < y2 follows
        // from the failed second test, and y3 < y1 because otherwise vertex 1 would have passed
        // the first test. So neither sub-case below needs a flat-top test.
        if (y3 >= clipHeight)
            return;
        if (y1 > clipHeight)
            y1 = clipHeight;
        if (y2 > clipHeight)
            y2 = clipHeight;
        // Vertex 1 is the middle one. edge1 follows v3-v2 (xStep2) for the full height, edge2
        // follows v3-v1 (xStep3) above vertex 1, and edge3 follows v1-v2 (xStep1) below it.
        if (y1 < y2)
        {
            int edge2;
            int edge1 = edge2 = x3 << 16;
            if (y3 < 0)
            {
                edge1 -= xStep2 * y3;
                edge2 -= xStep3 * y3;
                y3 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep1 * y1;
                y1 = 0;
            }
            // edge1 is left when v3-v2 leans further left than v3-v1; below vertex 1, edge3 then
            // replaces edge2 on the right.
            if (xStep2 < xStep3)
            {
                int secondRows = y2 - y1;
                int firstRows = y1 - y3;
                int offset = rowOffsets[y3];
                while (--firstRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                    edge1 += xStep2;
                    edge2 += xStep3;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge3 >> 16);
                    edge1 += xStep2;
                    edge3 += xStep1;
                    offset += Rasterizer.width;
                }
                return;
            }
            int secondRows = y2 - y1;
            int firstRows = y1 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
                edge1 += xStep2;
                edge2 += xStep3;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge1 >> 16);
                edge1 += xStep2;
                edge3 += xStep1;
                offset += Rasterizer.width;
            }
            return;
        }
        // Vertex 2 is the middle one. edge2 follows v3-v1 for the full height, edge1 follows v3-v2
        // above vertex 2, and edge3 continues from v2 toward v1 with xStep1.
        int edge2;
        int edge1 = edge2 = x3 << 16;
        if (y3 < 0)
        {
            edge1 -= xStep2 * y3;
            edge2 -= xStep3 * y3;
            y3 = 0;
        }
        int edge3 = x2 << 16;
        if (y2 < 0)
        {
            edge3 -= xStep1 * y2;
            y2 = 0;
        }
        // edge1 is left when v3-v2 leans further left than v3-v1; once vertex 2 is passed, edge3
        // replaces edge1 on the left.
        if (xStep2 < xStep3)
        {
            int secondRows = y1 - y2;
            int firstRows = y2 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge1 >> 16, edge2 >> 16);
                edge1 += xStep2;
                edge2 += xStep3;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                fillSpan(Rasterizer.pixels, offset, colour, 0, edge3 >> 16, edge2 >> 16);
                edge3 += xStep1;
                edge2 += xStep3;
                offset += Rasterizer.width;
            }
            return;
        }
        int secondRows = y1 - y2;
        int firstRows = y2 - y3;
        int offset = rowOffsets[y3];
        while (--firstRows >= 0)
        {
            fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge1 >> 16);
            edge1 += xStep2;
            edge2 += xStep3;
            offset += Rasterizer.width;
        }
        while (--secondRows >= 0)
        {
            fillSpan(Rasterizer.pixels, offset, colour, 0, edge2 >> 16, edge3 >> 16);
            edge3 += xStep1;
            edge2 += xStep3;
            offset += Rasterizer.width;
        }
    }

    /**
     * Draws a triangle whose colour is interpolated between three palette indices, one per vertex,
     * using the same vertex ordering, clipping and edge walking as drawShadedTriangle. The indices
     * are treated as a plane over the screen with one gradient per pixel in x and one per row in
     * y, both in 8-bit fixed point. Each row therefore carries a single running value that
     * drawShadedSpan turns into pixels.
     */
    static final void drawGouraudTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int intensity1, int intensity2, int intensity3)
    {
        // Edge vectors from vertex 1 and the index differences along them; they feed both the
        // plane gradients and the edge slopes.
        int dx21 = x2 - x1;
        int dy21 = y2 - y1;
        int dx31 = x3 - x1;
        int dy31 = y3 - y1;
        int dIntensity21 = intensity2 - intensity1;
        int dIntensity31 = intensity3 - intensity1;
        // Same 16.16 edge slopes as in drawShadedTriangle, with 0 for horizontal edges.
        int xStep2;
        if (y3 != y2)
            xStep2 = (x3 - x2 << 16) / (y3 - y2);
        else
            xStep2 = 0;
        int xStep1;
        if (y2 != y1)
            xStep1 = (dx21 << 16) / dy21;
        else
            xStep1 = 0;
        int xStep3;
        if (y3 != y1)
            xStep3 = (dx31 << 16) / dy31;
        else
            xStep3 = 0;
        // Twice the signed area of the triangle, the cross product of its two edge vectors. Zero
        // means the vertices are collinear; returning here also keeps the gradient divisions below
        // from dividing by zero.
        int area = dx21 * dy31 - dx31 * dy21;
        if (area == 0)
            return;
        // Plane gradients of the palette index, solved from the two edge vectors and scaled by
        // 256. Example: v1 (0, 0) index 0, v2 (10, 0) index 1000 and v3 (0, 10) index 0 give area
        // 100, intensityStepX = (1000 * 10 << 8) / 100 = 25600 (100 indices per pixel) and
        // intensityStepY 0.
        int intensityStepX = (dIntensity21 * dy31 - dIntensity31 * dy21 << 8) / area;
        int intensityStepY = (dIntensity31 * dx21 - dIntensity21 * dx31 << 8) / area;
        if (y1 <= y2 && y1 <= y3)
        {
            if (y1 >= clipHeight)
                return;
            if (y2 > clipHeight)
                y2 = clipHeight;
            if (y3 > clipHeight)
                y3 = clipHeight;
            // Value of the plane on the top vertex's row, carried back to x = 0 and plus one x
            // step; drawShadedSpan later adds intensityStepX times the span's left x. In the
            // example row 0 starts at 25600, so pixel x of that row reads index 100 * (x + 1).
            int intensity = (intensity1 << 8) - intensityStepX * x1 + intensityStepX;
            if (y2 < y3)
            {
                int edge2;
                int edge1 = edge2 = x1 << 16;
                if (y1 < 0)
                {
                    edge1 -= xStep3 * y1;
                    edge2 -= xStep1 * y1;
                    // The running value is moved down the same -y1 rows the edges skip, so the
                    // shading stays aligned with the clipped edges.
                    intensity -= intensityStepY * y1;
                    y1 = 0;
                }
                int edge3 = x2 << 16;
                if (y2 < 0)
                {
                    edge3 -= xStep2 * y2;
                    y2 = 0;
                }
                if (y1 != y2 && xStep3 < xStep1 || y1 == y2 && xStep3 > xStep2)
                {
                    int secondRows = y3 - y2;
                    int firstRows = y2 - y1;
                    int offset = rowOffsets[y1];
                    while (--firstRows >= 0)
                    {
                        drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                        edge1 += xStep3;
                        edge2 += xStep1;
                        // Each row adds only the y gradient; the x part is applied per span from
                        // this row's base value, so edges moving sideways do not disturb the
                        // shading.
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                    }
                    while (--secondRows >= 0)
                    {
                        drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge3 >> 16, intensity, intensityStepX);
                        edge1 += xStep3;
                        edge3 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                    }
                    return;
                }
                int secondRows = y3 - y2;
                int firstRows = y2 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge1 >> 16, intensity, intensityStepX);
                    edge1 += xStep3;
                    edge3 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                return;
            }
            // Vertex 3 is the middle one; the shading value steps once per row through both parts,
            // whichever pair of edges is active.
            int edge2;
            int edge1 = edge2 = x1 << 16;
            if (y1 < 0)
            {
                edge1 -= xStep3 * y1;
                edge2 -= xStep1 * y1;
                intensity -= intensityStepY * y1;
                y1 = 0;
            }
            int edge3 = x3 << 16;
            if (y3 < 0)
            {
                edge3 -= xStep2 * y3;
                y3 = 0;
            }
            if (y1 != y3 && xStep3 < xStep1 || y1 == y3 && xStep2 > xStep1)
            {
                int secondRows = y2 - y3;
                int firstRows = y3 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge2 >> 16, intensity, intensityStepX);
                    edge3 += xStep2;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                return;
            }
            int secondRows = y2 - y3;
            int firstRows = y3 - y1;
            int offset = rowOffsets[y1];
            while (--firstRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
                edge1 += xStep3;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge3 >> 16, intensity, intensityStepX);
                edge3 += xStep2;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            return;
        }
        // Vertex 2 is topmost; its intensity and x seed the running value, otherwise the steps
        // match the first branch.
        if (y2 <= y3)
        {
            if (y2 >= clipHeight)
                return;
            if (y3 > clipHeight)
                y3 = clipHeight;
            if (y1 > clipHeight)
                y1 = clipHeight;
            // Base value taken from vertex 2, the topmost vertex in this branch.
            int intensity = (intensity2 << 8) - intensityStepX * x2 + intensityStepX;
            if (y3 < y1)
            {
                int edge2;
                int edge1 = edge2 = x2 << 16;
                if (y2 < 0)
                {
                    edge1 -= xStep1 * y2;
                    edge2 -= xStep2 * y2;
                    intensity -= intensityStepY * y2;
                    y2 = 0;
                }
                int edge3 = x3 << 16;
                if (y3 < 0)
                {
                    edge3 -= xStep3 * y3;
                    y3 = 0;
                }
                if (y2 != y3 && xStep1 < xStep2 || y2 == y3 && xStep1 > xStep3)
                {
                    int secondRows = y1 - y3;
                    int firstRows = y3 - y2;
                    int offset = rowOffsets[y2];
                    while (--firstRows >= 0)
                    {
                        drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                        edge1 += xStep1;
                        edge2 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                    }
                    while (--secondRows >= 0)
                    {
                        drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge3 >> 16, intensity, intensityStepX);
                        edge1 += xStep1;
                        edge3 += xStep3;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                    }
                    return;
                }
                int secondRows = y1 - y3;
                int firstRows = y3 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge1 >> 16, intensity, intensityStepX);
                    edge1 += xStep1;
                    edge3 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                return;
            }
            int edge2;
            int edge1 = edge2 = x2 << 16;
            if (y2 < 0)
            {
                edge1 -= xStep1 * y2;
                edge2 -= xStep2 * y2;
                intensity -= intensityStepY * y2;
                y2 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep3 * y1;
                y1 = 0;
            }
            if (xStep1 < xStep2)
            {
                int secondRows = y3 - y1;
                int firstRows = y1 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge2 >> 16, intensity, intensityStepX);
                    edge3 += xStep3;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                return;
            }
            int secondRows = y3 - y1;
            int firstRows = y1 - y2;
            int offset = rowOffsets[y2];
            while (--firstRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
                edge1 += xStep1;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge3 >> 16, intensity, intensityStepX);
                edge3 += xStep3;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            return;
        }
        if (y3 >= clipHeight)
            return;
        if (y1 > clipHeight)
            y1 = clipHeight;
        if (y2 > clipHeight)
            y2 = clipHeight;
        // Base value taken from vertex 3, the topmost vertex in this branch.
        int intensity = (intensity3 << 8) - intensityStepX * x3 + intensityStepX;
        if (y1 < y2)
        {
            int edge2;
            int edge1 = edge2 = x3 << 16;
            if (y3 < 0)
            {
                edge1 -= xStep2 * y3;
                edge2 -= xStep3 * y3;
                intensity -= intensityStepY * y3;
                y3 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep1 * y1;
                y1 = 0;
            }
            if (xStep2 < xStep3)
            {
                int secondRows = y2 - y1;
                int firstRows = y1 - y3;
                int offset = rowOffsets[y3];
                while (--firstRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                    edge1 += xStep2;
                    edge2 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                while (--secondRows >= 0)
                {
                    drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge3 >> 16, intensity, intensityStepX);
                    edge1 += xStep2;
                    edge3 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                }
                return;
            }
            int secondRows = y2 - y1;
            int firstRows = y1 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge1 >> 16, intensity, intensityStepX);
                edge1 += xStep2;
                edge3 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            return;
        }
        int edge2;
        int edge1 = edge2 = x3 << 16;
        if (y3 < 0)
        {
            edge1 -= xStep2 * y3;
            edge2 -= xStep3 * y3;
            intensity -= intensityStepY * y3;
            y3 = 0;
        }
        int edge3 = x2 << 16;
        if (y2 < 0)
        {
            edge3 -= xStep1 * y2;
            y2 = 0;
        }
        if (xStep2 < xStep3)
        {
            int secondRows = y1 - y2;
            int firstRows = y2 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge1 >> 16, edge2 >> 16, intensity, intensityStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            while (--secondRows >= 0)
            {
                drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge3 >> 16, edge2 >> 16, intensity, intensityStepX);
                edge3 += xStep1;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
            }
            return;
        }
        int secondRows = y1 - y2;
        int firstRows = y2 - y3;
        int offset = rowOffsets[y3];
        while (--firstRows >= 0)
        {
            drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge1 >> 16, intensity, intensityStepX);
            edge1 += xStep2;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
        }
        while (--secondRows >= 0)
        {
            drawShadedSpan(Rasterizer.pixels, offset, 0, 0, edge2 >> 16, edge3 >> 16, intensity, intensityStepX);
            edge3 += xStep1;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
        }
    }

    /**
     * Writes one row of palette-shaded pixels from column x1 up to but not including x2, in the
     * row that starts at off in dest. intensity is the row's 8-bit fixed-point palette index at x
     * = 0 and intensityStep its change per pixel. A non-zero alpha blends each colour with the
     * existing pixel, and fastPath samples the palette once per four pixels.
     */
    private static final void drawShadedSpan(int[] dest, int off, int spare1, int spare2, int x1, int x2, int intensity, int intensityStep)
    {
        // Clamps to 0..clipWidth only when updateClipFlag found a triangle x outside the viewport;
        // otherwise x1 and x2 are used as given.
        if (needsClip)
        {
            if (x2 > clipWidth)
                x2 = clipWidth;
            if (x1 < 0)
                x1 = 0;
        }
        // Empty or inverted spans, including spans clipped away entirely, draw nothing; this also
        // guarantees at least one pixel for the do-while loops below.
        if (x1 >= x2)
            return;
        int pos = off + x1;
        // Value at the clipped left end, so left clipping does not shift the shading. Example:
        // base 25600 and step 25600 at x1 = 3 give 102400, palette index 400.
        int level = intensity + intensityStep * x1;
        if (fastPath)
        {
            // one palette lookup per four pixels
            int count = x2 - x1 >> 2;
            // Four pixels share each lookup, so the running value advances four steps at a time; a
            // 10-pixel span does two groups of four and a remainder of 2.
            int increment = intensityStep << 2;
            if (alpha == 0)
            {
                // The do-while needs this guard because a span shorter than four pixels has a
                // count of 0.
                if (count > 0)
                {
                    do
                    {
                        int colour = palette[level >> 8];
                        level += increment;
                        dest[pos++] = colour;
                        dest[pos++] = colour;
                        dest[pos++] = colour;
                        dest[pos++] = colour;
                    } while (--count > 0);
                }
                // The last zero to three pixels all take the colour at the current value, so one
                // lookup covers them.
                int remaining = x2 - x1 & 3;
                if (remaining > 0)
                {
                    int colour = palette[level >> 8];
                    do
                        dest[pos++] = colour;
                    while (--remaining > 0);
                    return;
                }
            } else
            {
                // weight is the share out of 256 kept from the existing pixel and inverse the
                // share of the palette colour; alpha 64 keeps a quarter of the background and
                // takes three quarters of the new colour.
                int weight = alpha;
                int inverse = 256 - alpha;
                if (count > 0)
                {
                    do
                    {
                        int colour = palette[level >> 8];
                        level += increment;
                        // Red and blue are scaled with one multiply because their fields are
                        // masked 8 bits apart; for factors up to 256 their products stay in
                        // separate bit ranges. Green is scaled on its own, and the masks after >>
                        // 8 drop the low bits each product shifts into the neighbouring field.
                        int blended = ((colour & 0xff00ff) * inverse >> 8 & 0xff00ff) + ((colour & 0xff00) * inverse >> 8 & 0xff00);
                        int dst0 = dest[pos];
                        dest[pos++] = blended + ((dst0 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst0 & 0xff00) * weight >> 8 & 0xff00);
                        int dst1 = dest[pos];
                        dest[pos++] = blended + ((dst1 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst1 & 0xff00) * weight >> 8 & 0xff00);
                        int dst2 = dest[pos];
                        dest[pos++] = blended + ((dst2 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst2 & 0xff00) * weight >> 8 & 0xff00);
                        int dst3 = dest[pos];
                        dest[pos++] = blended + ((dst3 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst3 & 0xff00) * weight >> 8 & 0xff00);
                    } while (--count > 0);
                }
                int remaining = x2 - x1 & 3;
                if (remaining > 0)
                {
                    int colour = palette[level >> 8];
                    int blended = ((colour & 0xff00ff) * inverse >> 8 & 0xff00ff) + ((colour & 0xff00) * inverse >> 8 & 0xff00);
                    do
                    {
                        int dst = dest[pos];
                        dest[pos++] = blended + ((dst & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst & 0xff00) * weight >> 8 & 0xff00);
                    } while (--remaining > 0);
                }
            }
            return;
        }
        // Per-pixel path: one palette lookup and one step for every pixel; the do-while always has
        // at least one pixel because x1 < x2.
        int count = x2 - x1;
        if (alpha == 0)
        {
            do
            {
                dest[pos++] = palette[level >> 8];
                level += intensityStep;
            } while (--count > 0);
            return;
        }
        // Same blend as the fast path, except that the new colour's share is recomputed for every
        // pixel because the palette index changes at each step.
        int weight = alpha;
        int inverse = 256 - alpha;
        do
        {
            int colour = palette[level >> 8];
            level += intensityStep;
            int blended = ((colour & 0xff00ff) * inverse >> 8 & 0xff00ff) + ((colour & 0xff00) * inverse >> 8 & 0xff00);
            int dst = dest[pos];
            dest[pos++] = blended + ((dst & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst & 0xff00) * weight >> 8 & 0xff00);
        } while (--count > 0);
    }

    /**
     * Writes one packed colour to columns x1 (inclusive) to x2 (exclusive) of the row starting at
     * off. alpha 0 overwrites, alpha 254 shifts the existing pixels instead of drawing, and any
     * other alpha blends the colour with what is already there.
     */
    private static final void fillSpan(int[] dest, int off, int colour, int spare, int x1, int x2)
    {
        if (needsClip)
        {
            if (x2 > clipWidth)
                x2 = clipWidth;
            if (x1 < 0)
                x1 = 0;
        }
        if (x1 >= x2)
            return;
        int pos = off + x1;
        // Number of whole groups of four pixels; the unrolled loops handle four per pass and the &
        // 3 loops the last zero to three.
        int count1 = x2 - x1 >> 2;
        if (alpha == 0)
        {
            while (--count1 >= 0)
            {
                dest[pos++] = colour;
                dest[pos++] = colour;
                dest[pos++] = colour;
                dest[pos++] = colour;
            }
            int remaining = x2 - x1 & 3;
            while (--remaining >= 0)
                dest[pos++] = colour;
            return;
        }
        // This test comes before the general blend, so alpha 254 never reaches it and the colour
        // argument plays no part. Each copy reads dest[pos] after pos++ has advanced, because Java
        // evaluates the left-hand array index before the right-hand side.
        if (alpha == 254)
        {
            // each pixel takes the value of its right-hand neighbour
            while (--count1 >= 0)
            {
                dest[pos++] = dest[pos];
                dest[pos++] = dest[pos];
                dest[pos++] = dest[pos];
                dest[pos++] = dest[pos];
            }
            int remaining = x2 - x1 & 3;
            while (--remaining >= 0)
                dest[pos++] = dest[pos];
            return;
        }
        // General blend: the existing pixel keeps alpha / 256 of its value and the colour adds
        // (256 - alpha) / 256. Example: colour 0xff0000 at alpha 128 adds 0x7f0000 and a white
        // pixel keeps 0x7f7f7f, giving 0xfe7f7f.
        int weight = alpha;
        int inverse = 256 - alpha;
        // The new colour's share is the same for every pixel of the span, so it is computed once,
        // outside the loops.
        int blended = ((colour & 0xff00ff) * inverse >> 8 & 0xff00ff) + ((colour & 0xff00) * inverse >> 8 & 0xff00);
        while (--count1 >= 0)
        {
            int dst0 = dest[pos];
            dest[pos++] = blended + ((dst0 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst0 & 0xff00) * weight >> 8 & 0xff00);
            int dst1 = dest[pos];
            dest[pos++] = blended + ((dst1 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst1 & 0xff00) * weight >> 8 & 0xff00);
            int dst2 = dest[pos];
            dest[pos++] = blended + ((dst2 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst2 & 0xff00) * weight >> 8 & 0xff00);
            int dst3 = dest[pos];
            dest[pos++] = blended + ((dst3 & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst3 & 0xff00) * weight >> 8 & 0xff00);
        }
        int remaining = x2 - x1 & 3;
        while (--remaining >= 0)
        {
            int dst = dest[pos];
            dest[pos++] = blended + ((dst & 0xff00ff) * weight >> 8 & 0xff00ff) + ((dst & 0xff00) * weight >> 8 & 0xff00);
        }
    }

    /**
     * Sets needsClip when any of a triangle's three screen x values lies left of 0 or right of
     * clipWidth. The span routines clamp x only while the flag is set, so it has to be refreshed
     * with each triangle's x values before that triangle is drawn.
     */
    static final void updateClipFlag(int x1, int x2, int x3)
    {
        needsClip = x1 < 0 || x1 > clipWidth || x2 < 0 || x2 > clipWidth || x3 < 0 || x3 > clipWidth;
    }

    /**
     * Draws one textured row from x1 (inclusive) to x2 (exclusive) at row offset off, taking
     * texels from pixels and scaling them by a brightness that follows intensity and
     * intensityStep. u, v and w are this row's values at x = centerX, and uStep, vStep and wStep
     * their change over eight pixels. Dividing u and v by a depth taken from w gives texture
     * coordinates; this happens once per eight-pixel block, with linear steps in between.
     */
    private static final void drawTexturedSpan(int[] dest, int[] pixels, int spare1, int spare2, int off, int x1, int x2, int intensity, int intensityStep, int u, int v,
            int w, int uStep, int vStep, int wStep)
    {
        if (needsClip)
        {
            if (x2 > clipWidth)
                x2 = clipWidth;
            if (x1 < 0)
                x1 = 0;
        }
        if (x1 >= x2)
            return;
        // level uses the same 8-bit fixed point as the shaded spans, but its integer part becomes
        // a brightness multiplier instead of a palette index.
        int pos = off + x1;
        int level = intensity + intensityStep * x1;
        int length = x2 - x1;
        if (perspective)
        {
            // 64x64 texture, coordinates corrected every eight pixels
            int dx = x1 - centerX;
            // uStep >> 3 is the per-pixel change, so these are u, v and w at the clipped left end;
            // the block updates below then advance eight pixels with a single uStep.
            int uAcc = u + (uStep >> 3) * dx;
            int vAcc = v + (vStep >> 3) * dx;
            int wAcc = w + (wStep >> 3) * dx;
            // The 64-wide path divides by w >> 12. A depth of 0 would divide by zero, so that case
            // samples texture coordinate (0, 0) instead.
            int depth = wAcc >> 12;
            int startU;
            int startV;
            if (depth != 0)
            {
                startU = uAcc / depth;
                startV = vAcc / depth;
            } else
            {
                startU = 0;
                startV = 0;
            }
            // Values eight pixels to the right give the first block's end coordinates; the block
            // is then filled by stepping linearly from startU, startV to endU, endV.
            int nextU = uAcc + uStep;
            int nextV = vAcc + vStep;
            int nextW = wAcc + wStep;
            int nextDepth = nextW >> 12;
            int endU;
            int endV;
            if (nextDepth != 0)
            {
                endU = nextU / nextDepth;
                endV = nextV / nextDepth;
            } else
            {
                endU = 0;
                endV = 0;
            }
            // Packs both coordinates into one int so a single addition advances both: u is shifted
            // up by 20 and v stays low. The lookup takes the top six bits (coord >>> 26, bits 6 to
            // 11 of u) as the column and bits 6 to 11 of v (coord & 0xfc0, already multiplied by
            // 64) as the row. Each coordinate thus has six fractional bits and wraps every 64
            // texels.
            int coord = (startU << 20) + startV;
            // Per-pixel step is an eighth of the block's coordinate change; the >> 3 is applied
            // before packing, so each field is rounded down on its own.
            int coordStep = (endU - startU >> 3 << 20) + (endV - startV >> 3);
            // Number of whole eight-pixel blocks; the length mod 8 pixels left after them are
            // drawn by the trailing loop with the last block's step.
            int blocks = length >> 3;
            int levelStep = intensityStep << 3;
            // Brightness is taken once per block and applied to all eight texels of it. A vertex
            // intensity of 64 is shifted << 9 by the triangle routine, so brightness near that
            // vertex is about 128.
            int brightness = level >> 8;
            // With opaque set every texel is written; otherwise texels equal to 0 leave the
            // destination pixel as it was.
            if (opaque)
            {
                if (blocks > 0)
                {
                    do
                    {
                        // Texel index is row * 64 + column from the packed coordinate, in 0..4095.
                        int texel0 = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        // Scales a packed RGB texel by brightness / 256. Red and blue share one
                        // multiply and green gets another, the masks keep the high byte of each
                        // channel product, and the final >> 8, which applies to the sum, moves
                        // them back into place. Example: 0x808080 at brightness 128 becomes
                        // 0x404040.
                        dest[pos++] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord1 = coord + coordStep;
                        int texel1 = pixels[(coord1 & 0xfc0) + (coord1 >>> 26)];
                        dest[pos++] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord2 = coord1 + coordStep;
                        int texel2 = pixels[(coord2 & 0xfc0) + (coord2 >>> 26)];
                        dest[pos++] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord3 = coord2 + coordStep;
                        int texel3 = pixels[(coord3 & 0xfc0) + (coord3 >>> 26)];
                        dest[pos++] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord4 = coord3 + coordStep;
                        int texel4 = pixels[(coord4 & 0xfc0) + (coord4 >>> 26)];
                        dest[pos++] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord5 = coord4 + coordStep;
                        int texel5 = pixels[(coord5 & 0xfc0) + (coord5 >>> 26)];
                        dest[pos++] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord6 = coord5 + coordStep;
                        int texel6 = pixels[(coord6 & 0xfc0) + (coord6 >>> 26)];
                        dest[pos++] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord7 = coord6 + coordStep;
                        int texel7 = pixels[(coord7 & 0xfc0) + (coord7 >>> 26)];
                        dest[pos++] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord8 = coord7 + coordStep;
                        // At the block boundary the coordinate restarts from the end values just
                        // divided out, not from the linearly stepped value, so stepping error does
                        // not build up across blocks. The next end is then computed eight pixels
                        // further on, with the same zero-depth guard.
                        int prevU = endU;
                        int prevV = endV;
                        nextU += uStep;
                        nextV += vStep;
                        nextW += wStep;
                        int blockDepth = nextW >> 12;
                        if (blockDepth != 0)
                        {
                            endU = nextU / blockDepth;
                            endV = nextV / blockDepth;
                        } else
                        {
                            endU = 0;
                            endV = 0;
                        }
                        coord = (prevU << 20) + prevV;
                        coordStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
                        // Brightness advances eight pixel steps per block, which is what levelStep
                        // = intensityStep << 3 holds.
                        level += levelStep;
                        brightness = level >> 8;
                    } while (--blocks > 0);
                }
                // The leftover pixels use the current block's start and step; if there are none,
                // control reaches the return at the end of the perspective branch.
                int remaining = x2 - x1 & 7;
                if (remaining > 0)
                {
                    do
                    {
                        int texel = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        dest[pos++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        coord += coordStep;
                    } while (--remaining > 0);
                    return;
                }
            } else
            {
                // Same block walk as the opaque path, but a zero texel is skipped while pos still
                // advances, so 0 acts as a transparent colour.
                if (blocks > 0)
                {
                    do
                    {
                        int texel0 = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        if (texel0 != 0)
                            dest[pos] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord1 = coord + coordStep;
                        int texel1 = pixels[(coord1 & 0xfc0) + (coord1 >>> 26)];
                        if (texel1 != 0)
                            dest[pos] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord2 = coord1 + coordStep;
                        int texel2 = pixels[(coord2 & 0xfc0) + (coord2 >>> 26)];
                        if (texel2 != 0)
                            dest[pos] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord3 = coord2 + coordStep;
                        int texel3 = pixels[(coord3 & 0xfc0) + (coord3 >>> 26)];
                        if (texel3 != 0)
                            dest[pos] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord4 = coord3 + coordStep;
                        int texel4 = pixels[(coord4 & 0xfc0) + (coord4 >>> 26)];
                        if (texel4 != 0)
                            dest[pos] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord5 = coord4 + coordStep;
                        int texel5 = pixels[(coord5 & 0xfc0) + (coord5 >>> 26)];
                        if (texel5 != 0)
                            dest[pos] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord6 = coord5 + coordStep;
                        int texel6 = pixels[(coord6 & 0xfc0) + (coord6 >>> 26)];
                        if (texel6 != 0)
                            dest[pos] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord7 = coord6 + coordStep;
                        int texel7 = pixels[(coord7 & 0xfc0) + (coord7 >>> 26)];
                        if (texel7 != 0)
                            dest[pos] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord8 = coord7 + coordStep;
                        int prevU = endU;
                        int prevV = endV;
                        nextU += uStep;
                        nextV += vStep;
                        nextW += wStep;
                        int blockDepth = nextW >> 12;
                        if (blockDepth != 0)
                        {
                            endU = nextU / blockDepth;
                            endV = nextV / blockDepth;
                        } else
                        {
                            endU = 0;
                            endV = 0;
                        }
                        coord = (prevU << 20) + prevV;
                        coordStep = (endU - prevU >> 3 << 20) + (endV - prevV >> 3);
                        level += levelStep;
                        brightness = level >> 8;
                    } while (--blocks > 0);
                }
                // Returns at once when the length is a multiple of eight; otherwise the last
                // pixels are drawn with the same skip rule.
                int remaining = x2 - x1 & 7;
                if (remaining <= 0)
                    return;
                do
                {
                    int texel = pixels[(coord & 0xfc0) + (coord >>> 26)];
                    if (texel != 0)
                        dest[pos] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    coord += coordStep;
                } while (--remaining > 0);
            }
            return;
        }
        // 128x128 texture
        int dx = x1 - centerX;
        int uAcc = u + (uStep >> 3) * dx;
        int vAcc = v + (vStep >> 3) * dx;
        int wAcc = w + (wStep >> 3) * dx;
        // The 128-wide path uses w >> 14 as depth, a quarter of the 64 path's divisor for the same
        // w, with the same zero guard.
        int depth = wAcc >> 14;
        int startU;
        int startV;
        if (depth != 0)
        {
            startU = uAcc / depth;
            startV = vAcc / depth;
        } else
        {
            startU = 0;
            startV = 0;
        }
        int nextU = uAcc + uStep;
        int nextV = vAcc + vStep;
        int nextW = wAcc + wStep;
        int nextDepth = nextW >> 14;
        int endU;
        int endV;
        if (nextDepth != 0)
        {
            endU = nextU / nextDepth;
            endV = nextV / nextDepth;
        } else
        {
            endU = 0;
            endV = 0;
        }
        // Here u is packed with << 18: coord >>> 25 takes bits 7 to 13 of u as the column and
        // coord & 0x3f80 takes bits 7 to 13 of v, already multiplied by 128, as the row. Each
        // coordinate therefore has seven fractional bits and wraps every 128 texels.
        int coord = (startU << 18) + startV;
        int coordStep = (endU - startU >> 3 << 18) + (endV - startV >> 3);
        int blocks = length >> 3;
        int levelStep = intensityStep << 3;
        int brightness = level >> 8;
        if (opaque)
        {
            if (blocks > 0)
            {
                do
                {
                    // Texel index is row * 128 + column, in 0..16383.
                    int texel0 = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    dest[pos++] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord1 = coord + coordStep;
                    int texel1 = pixels[(coord1 & 0x3f80) + (coord1 >>> 25)];
                    dest[pos++] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord2 = coord1 + coordStep;
                    int texel2 = pixels[(coord2 & 0x3f80) + (coord2 >>> 25)];
                    dest[pos++] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord3 = coord2 + coordStep;
                    int texel3 = pixels[(coord3 & 0x3f80) + (coord3 >>> 25)];
                    dest[pos++] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord4 = coord3 + coordStep;
                    int texel4 = pixels[(coord4 & 0x3f80) + (coord4 >>> 25)];
                    dest[pos++] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord5 = coord4 + coordStep;
                    int texel5 = pixels[(coord5 & 0x3f80) + (coord5 >>> 25)];
                    dest[pos++] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord6 = coord5 + coordStep;
                    int texel6 = pixels[(coord6 & 0x3f80) + (coord6 >>> 25)];
                    dest[pos++] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord7 = coord6 + coordStep;
                    int texel7 = pixels[(coord7 & 0x3f80) + (coord7 >>> 25)];
                    dest[pos++] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord8 = coord7 + coordStep;
                    // Block-boundary restart as in the 64 path, with the << 18 packing and the w
                    // >> 14 depth.
                    int prevU = endU;
                    int prevV = endV;
                    nextU += uStep;
                    nextV += vStep;
                    nextW += wStep;
                    int blockDepth = nextW >> 14;
                    if (blockDepth != 0)
                    {
                        endU = nextU / blockDepth;
                        endV = nextV / blockDepth;
                    } else
                    {
                        endU = 0;
                        endV = 0;
                    }
                    coord = (prevU << 18) + prevV;
                    coordStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
                    level += levelStep;
                    brightness = level >> 8;
                } while (--blocks > 0);
            }
            // Leftover length mod 8 pixels, drawn with the current start and step.
            int remaining = x2 - x1 & 7;
            if (remaining > 0)
            {
                do
                {
                    int texel = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    dest[pos++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    coord += coordStep;
                } while (--remaining > 0);
                return;
            }
        } else
        {
            // Transparent 128-wide path: zero texels are skipped and the destination pixel is left
            // unchanged.
            if (blocks > 0)
            {
                do
                {
                    int texel0 = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    if (texel0 != 0)
                        dest[pos] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord1 = coord + coordStep;
                    int texel1 = pixels[(coord1 & 0x3f80) + (coord1 >>> 25)];
                    if (texel1 != 0)
                        dest[pos] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord2 = coord1 + coordStep;
                    int texel2 = pixels[(coord2 & 0x3f80) + (coord2 >>> 25)];
                    if (texel2 != 0)
                        dest[pos] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord3 = coord2 + coordStep;
                    int texel3 = pixels[(coord3 & 0x3f80) + (coord3 >>> 25)];
                    if (texel3 != 0)
                        dest[pos] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord4 = coord3 + coordStep;
                    int texel4 = pixels[(coord4 & 0x3f80) + (coord4 >>> 25)];
                    if (texel4 != 0)
                        dest[pos] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord5 = coord4 + coordStep;
                    int texel5 = pixels[(coord5 & 0x3f80) + (coord5 >>> 25)];
                    if (texel5 != 0)
                        dest[pos] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord6 = coord5 + coordStep;
                    int texel6 = pixels[(coord6 & 0x3f80) + (coord6 >>> 25)];
                    if (texel6 != 0)
                        dest[pos] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord7 = coord6 + coordStep;
                    int texel7 = pixels[(coord7 & 0x3f80) + (coord7 >>> 25)];
                    if (texel7 != 0)
                        dest[pos] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord8 = coord7 + coordStep;
                    int prevU = endU;
                    int prevV = endV;
                    nextU += uStep;
                    nextV += vStep;
                    nextW += wStep;
                    int blockDepth = nextW >> 14;
                    if (blockDepth != 0)
                    {
                        endU = nextU / blockDepth;
                        endV = nextV / blockDepth;
                    } else
                    {
                        endU = 0;
                        endV = 0;
                    }
                    coord = (prevU << 18) + prevV;
                    coordStep = (endU - prevU >> 3 << 18) + (endV - prevV >> 3);
                    level += levelStep;
                    brightness = level >> 8;
                } while (--blocks > 0);
            }
            int remaining = x2 - x1 & 7;
            if (remaining > 0)
            {
                do
                {
                    int texel = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    if (texel != 0)
                        dest[pos] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    coord += coordStep;
                } while (--remaining > 0);
            }
        }
    }

    /**
     * Draws a perspective-textured, shaded triangle with the same vertex ordering, clipping and
     * edge walking as drawShadedTriangle, handing each row to drawTexturedSpan. The nine texture
     * parameters give three points (top, middle, bottom), each with a yTexture, xTexture and
     * yTextureSpan component. From these the method builds screen-linear u, v and w whose ratios
     * give texture coordinates. Without texture pixels the triangle is drawn Gouraud-shaded in the
     * texture's average colour instead.
     */
    static final void drawTexturedTriangle(int y1, int y2, int y3, int x1, int x2, int x3,
            int intensity1, int intensity2, int intensity3, int yTextureTop, int yTextureMiddle,
            int yTextureBottom, int xTextureTop, int xTextureMiddle, int xTextureBottom,
            int yTextureSpanTop, int yTextureSpanMiddle, int yTextureSpanBottom, int textureId)
    {
        // Requests the pixels of textureId with size argument 64 and the current gamma; a null
        // result sends the triangle down the flat-colour path below.
        int texture[] = textureSource.getPixels(64, gamma, textureId);
        if (texture == null)
        {
            // Each vertex intensity scales the lightness of the texture's average palette index
            // through scaleShadeIndex; average index 300 with intensity 64 gives index 278 at that
            // vertex. flatFallback is raised before drawing, which drawTexturedTriangleAlt's
            // fallback does not do.
            int baseIntensity = textureSource.getAverageColor(textureId, (byte) 50);
            flatFallback = true;
            drawGouraudTriangle(y1, y2, y3, x1, x2, x3, scaleShadeIndex(baseIntensity, intensity1), scaleShadeIndex(baseIntensity, intensity2), scaleShadeIndex(baseIntensity, intensity3));
            return;
        }
        // Both sampling flags live in shared fields read by drawTexturedSpan, so they must be set
        // before the first span and are overwritten by the next textured triangle.
        perspective = textureSource.isPerspective(textureId, false);
        opaque = textureSource.isFiltered(textureId, false);
        int dx21 = x2 - x1;
        int dy21 = y2 - y1;
        int dx31 = x3 - x1;
        int dy31 = y3 - y1;
        int dIntensity21 = intensity2 - intensity1;
        int dIntensity31 = intensity3 - intensity1;
        // Edge slopes in 16.16, as in drawShadedTriangle, with 0 for horizontal edges.
        int xStep1 = 0;
        if (y2 != y1)
            xStep1 = (x2 - x1 << 16) / (y2 - y1);
        int xStep2 = 0;
        if (y3 != y2)
            xStep2 = (x3 - x2 << 16) / (y3 - y2);
        int xStep3 = 0;
        if (y3 != y1)
            xStep3 = (x1 - x3 << 16) / (y1 - y3);
        // Zero area (collinear vertices) draws nothing and keeps the gradient divisions from
        // dividing by zero.
        int area = dx21 * dy31 - dx31 * dy21;
        if (area == 0)
            return;
        // Brightness gradients use << 9, one bit more than the Gouraud gradients, so that level >>
        // 8 in the span gives a brightness of 2i for a vertex intensity of i.
        int intensityStepX = (dIntensity21 * dy31 - dIntensity31 * dy21 << 9) / area;
        int intensityStepY = (dIntensity31 * dx21 - dIntensity21 * dx31 << 9) / area;
        // Two texture-space edge vectors built component by component: the LeftAdjust values are
        // top minus middle and the RightAdjust values bottom minus top.
        int yTextureLeftAdjust = yTextureTop - yTextureMiddle;
        int xTextureLeftAdjust = xTextureTop - xTextureMiddle;
        int spanLeftAdjust = yTextureSpanTop - yTextureSpanMiddle;
        int yTextureRightAdjust = yTextureBottom - yTextureTop;
        int xTextureRightAdjust = xTextureBottom - xTextureTop;
        int spanRightAdjust = yTextureSpanBottom - yTextureSpanTop;
        // Each coefficient is one component of a cross product: u from the top point and the right
        // vector, v from the top point and the left vector, w from the two vectors. The (x, y)
        // component is the value at the view centre (<< 14), the (x, span) component the x
        // gradient and the (span, y) component the y gradient. x gradients get << 8 against << 5
        // for y because drawTexturedSpan treats them as change per eight pixels.
        int uOrigin = yTextureRightAdjust * xTextureTop - xTextureRightAdjust * yTextureTop << 14;
        int uStepX = xTextureRightAdjust * yTextureSpanTop - spanRightAdjust * xTextureTop << 8;
        int uStepY = spanRightAdjust * yTextureTop - yTextureRightAdjust * yTextureSpanTop << 5;
        int vOrigin = yTextureLeftAdjust * xTextureTop - xTextureLeftAdjust * yTextureTop << 14;
        int vStepX = xTextureLeftAdjust * yTextureSpanTop - spanLeftAdjust * xTextureTop << 8;
        int vStepY = spanLeftAdjust * yTextureTop - yTextureLeftAdjust * yTextureSpanTop << 5;
        // w's coefficients use only the two edge vectors, not the top point.
        int wOrigin = xTextureLeftAdjust * yTextureRightAdjust - yTextureLeftAdjust * xTextureRightAdjust << 14;
        int wStepX = spanLeftAdjust * xTextureRightAdjust - xTextureLeftAdjust * spanRightAdjust << 8;
        int wStepY = yTextureLeftAdjust * spanRightAdjust - spanLeftAdjust * yTextureRightAdjust << 5;
        if (y1 <= y2 && y1 <= y3)
        {
            if (y1 >= clipHeight)
                return;
            if (y2 > clipHeight)
                y2 = clipHeight;
            if (y3 > clipHeight)
                y3 = clipHeight;
            // Brightness base on the top vertex's row at x = 0, plus one x step, as in the Gouraud
            // version but with << 9; intensity1 = 64 starts from 32768 before the x terms.
            int intensity = (intensity1 << 9) - intensityStepX * x1 + intensityStepX;
            if (y2 < y3)
            {
                int edge2;
                int edge1 = edge2 = x1 << 16;
                if (y1 < 0)
                {
                    edge1 -= xStep3 * y1;
                    edge2 -= xStep1 * y1;
                    intensity -= intensityStepY * y1;
                    y1 = 0;
                }
                int edge3 = x2 << 16;
                if (y2 < 0)
                {
                    edge3 -= xStep2 * y2;
                    y2 = 0;
                }
                // u, v and w are measured from centerY in y, matching the span's x measurement
                // from centerX. They are computed after the top clip so they belong to the first
                // row actually drawn.
                int rowDelta = y1 - centerY;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + wStepY * rowDelta;
                // Left/right choice and row counts follow drawShadedTriangle; every branch passes
                // the same u, v, w and gradients, only the order of the edges changes.
                if (y1 != y2 && xStep3 < xStep1 || y1 == y2 && xStep3 > xStep2)
                {
                    int secondRows = y3 - y2;
                    int firstRows = y2 - y1;
                    int offset = rowOffsets[y1];
                    while (--firstRows >= 0)
                    {
                        drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep3;
                        edge2 += xStep1;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        // Each row moves u, v and w by their y gradients, alongside the edges and
                        // the brightness base.
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--secondRows >= 0)
                    {
                        drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep3;
                        edge3 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                int secondRows = y3 - y2;
                int firstRows = y2 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge3 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int edge2;
            int edge1 = edge2 = x1 << 16;
            if (y1 < 0)
            {
                edge1 -= xStep3 * y1;
                edge2 -= xStep1 * y1;
                intensity -= intensityStepY * y1;
                y1 = 0;
            }
            int edge3 = x3 << 16;
            if (y3 < 0)
            {
                edge3 -= xStep2 * y3;
                y3 = 0;
            }
            int rowDelta = y1 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (y1 != y3 && xStep3 < xStep1 || y1 == y3 && xStep2 > xStep1)
            {
                int secondRows = y2 - y3;
                int firstRows = y3 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge3 += xStep2;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y2 - y3;
            int firstRows = y3 - y1;
            int offset = rowOffsets[y1];
            while (--firstRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep3;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep2;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        // Vertex 2 is topmost: the same sequence, starting from x2 and intensity2, with rows
        // measured from y2 - centerY.
        if (y2 <= y3)
        {
            if (y2 >= clipHeight)
                return;
            if (y3 > clipHeight)
                y3 = clipHeight;
            if (y1 > clipHeight)
                y1 = clipHeight;
            int intensity = (intensity2 << 9) - intensityStepX * x2 + intensityStepX;
            if (y3 < y1)
            {
                int edge2;
                int edge1 = edge2 = x2 << 16;
                if (y2 < 0)
                {
                    edge1 -= xStep1 * y2;
                    edge2 -= xStep2 * y2;
                    intensity -= intensityStepY * y2;
                    y2 = 0;
                }
                int edge3 = x3 << 16;
                if (y3 < 0)
                {
                    edge3 -= xStep3 * y3;
                    y3 = 0;
                }
                int rowDelta = y2 - centerY;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + wStepY * rowDelta;
                if (y2 != y3 && xStep1 < xStep2 || y2 == y3 && xStep1 > xStep3)
                {
                    int secondRows = y1 - y3;
                    int firstRows = y3 - y2;
                    int offset = rowOffsets[y2];
                    while (--firstRows >= 0)
                    {
                        drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep1;
                        edge2 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--secondRows >= 0)
                    {
                        drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep1;
                        edge3 += xStep3;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                int secondRows = y1 - y3;
                int firstRows = y3 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge3 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int edge2;
            int edge1 = edge2 = x2 << 16;
            if (y2 < 0)
            {
                edge1 -= xStep1 * y2;
                edge2 -= xStep2 * y2;
                intensity -= intensityStepY * y2;
                y2 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep3 * y1;
                y1 = 0;
            }
            int rowDelta = y2 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (xStep1 < xStep2)
            {
                int secondRows = y3 - y1;
                int firstRows = y1 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge3 += xStep3;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y3 - y1;
            int firstRows = y1 - y2;
            int offset = rowOffsets[y2];
            while (--firstRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep1;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep3;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        // Vertex 3 is topmost and strictly above both others, as in drawShadedTriangle, so neither
        // sub-case needs a flat-top test.
        if (y3 >= clipHeight)
            return;
        if (y1 > clipHeight)
            y1 = clipHeight;
        if (y2 > clipHeight)
            y2 = clipHeight;
        int intensity = (intensity3 << 9) - intensityStepX * x3 + intensityStepX;
        if (y1 < y2)
        {
            int edge2;
            int edge1 = edge2 = x3 << 16;
            if (y3 < 0)
            {
                edge1 -= xStep2 * y3;
                edge2 -= xStep3 * y3;
                intensity -= intensityStepY * y3;
                y3 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep1 * y1;
                y1 = 0;
            }
            int rowDelta = y3 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (xStep2 < xStep3)
            {
                int secondRows = y2 - y1;
                int firstRows = y1 - y3;
                int offset = rowOffsets[y3];
                while (--firstRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep2;
                    edge2 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep2;
                    edge3 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y2 - y1;
            int firstRows = y1 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge3 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        int edge2;
        int edge1 = edge2 = x3 << 16;
        if (y3 < 0)
        {
            edge1 -= xStep2 * y3;
            edge2 -= xStep3 * y3;
            intensity -= intensityStepY * y3;
            y3 = 0;
        }
        int edge3 = x2 << 16;
        if (y2 < 0)
        {
            edge3 -= xStep1 * y2;
            y2 = 0;
        }
        int rowDelta = y3 - centerY;
        int u = uOrigin + uStepY * rowDelta;
        int v = vOrigin + vStepY * rowDelta;
        int w = wOrigin + wStepY * rowDelta;
        if (xStep2 < xStep3)
        {
            int secondRows = y1 - y2;
            int firstRows = y2 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep1;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        int secondRows = y1 - y2;
        int firstRows = y2 - y3;
        int offset = rowOffsets[y3];
        while (--firstRows >= 0)
        {
            drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
            edge1 += xStep2;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
            u += uStepY;
            v += vStepY;
            w += wStepY;
        }
        while (--secondRows >= 0)
        {
            drawTexturedSpan(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
            edge3 += xStep1;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
            u += uStepY;
            v += vStepY;
            w += wStepY;
        }
    }

    /**
     * Draws a textured row with the same clipping, brightness, packing, lookup and transparency
     * rules as drawTexturedSpan, but divides by depth only at the two ends of the span and steps
     * the texture coordinates linearly in between. Here uStep, vStep and wStep are changes per
     * pixel, not per eight pixels.
     */
    private static final void drawTexturedSpanAlt(int[] dest, int[] pixels, int spare1, int spare2, int off, int x1, int x2, int intensity, int intensityStep, int u, int v,
            int w, int uStep, int vStep, int wStep)
    {
        if (needsClip)
        {
            if (x2 > clipWidth)
                x2 = clipWidth;
            if (x1 < 0)
                x1 = 0;
        }
        if (x1 >= x2)
            return;
        int pos = off + x1;
        int level = intensity + intensityStep * x1;
        int length = x2 - x1;
        if (perspective)
        {
            // 64x64 texture, coordinates interpolated linearly across the whole span
            int dx = x1 - centerX;
            // No >> 3 here: drawTexturedTriangleAlt builds its x gradients with << 5, so they
            // already give the per-pixel change.
            int uAcc = u + uStep * dx;
            int vAcc = v + vStep * dx;
            int wAcc = w + wStep * dx;
            int depth = wAcc >> 12;
            int startU;
            int startV;
            if (depth != 0)
            {
                startU = uAcc / depth;
                startV = vAcc / depth;
            } else
            {
                startU = 0;
                startV = 0;
            }
            // Values at x2, one past the last pixel, give the end coordinates after the same
            // zero-depth guard as the start.
            int lineEndU = uAcc + uStep * length;
            int lineEndV = vAcc + vStep * length;
            int endDepth = wAcc + wStep * length >> 12;
            int endU;
            int endV;
            if (endDepth != 0)
            {
                endU = lineEndU / endDepth;
                endV = lineEndV / endDepth;
            } else
            {
                endU = 0;
                endV = 0;
            }
            int coord = (startU << 20) + startV;
            // Dividing by length, which is at least 1 after the x1 >= x2 check, gives the
            // per-pixel step, and each field is divided before packing. Example: u going from 0 to
            // 640 over 10 pixels steps 64 per pixel, one texel in the 64-wide path.
            int coordStep = ((endU - startU) / length << 20) + (endV - startV) / length;
            int blocks = length >> 3;
            int levelStep = intensityStep << 3;
            int brightness = level >> 8;
            if (opaque)
            {
                if (blocks > 0)
                {
                    do
                    {
                        int texel0 = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        dest[pos++] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord1 = coord + coordStep;
                        int texel1 = pixels[(coord1 & 0xfc0) + (coord1 >>> 26)];
                        dest[pos++] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord2 = coord1 + coordStep;
                        int texel2 = pixels[(coord2 & 0xfc0) + (coord2 >>> 26)];
                        dest[pos++] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord3 = coord2 + coordStep;
                        int texel3 = pixels[(coord3 & 0xfc0) + (coord3 >>> 26)];
                        dest[pos++] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord4 = coord3 + coordStep;
                        int texel4 = pixels[(coord4 & 0xfc0) + (coord4 >>> 26)];
                        dest[pos++] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord5 = coord4 + coordStep;
                        int texel5 = pixels[(coord5 & 0xfc0) + (coord5 >>> 26)];
                        dest[pos++] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord6 = coord5 + coordStep;
                        int texel6 = pixels[(coord6 & 0xfc0) + (coord6 >>> 26)];
                        dest[pos++] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                        int coord7 = coord6 + coordStep;
                        int texel7 = pixels[(coord7 & 0xfc0) + (coord7 >>> 26)];
                        dest[pos++] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                        // No per-block correction here: the coordinate keeps stepping, and only
                        // brightness is refreshed every eight pixels.
                        coord = coord7 + coordStep;
                        level += levelStep;
                        brightness = level >> 8;
                    } while (--blocks > 0);
                }
                // Leftover pixels continue with the same per-pixel step.
                int remaining = x2 - x1 & 7;
                if (remaining > 0)
                {
                    do
                    {
                        int texel = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        dest[pos++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                        coord += coordStep;
                    } while (--remaining > 0);
                    return;
                }
            } else
            {
                // Transparent 64-wide path: zero texels are skipped and pos still advances.
                if (blocks > 0)
                {
                    do
                    {
                        int texel0 = pixels[(coord & 0xfc0) + (coord >>> 26)];
                        if (texel0 != 0)
                            dest[pos] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord1 = coord + coordStep;
                        int texel1 = pixels[(coord1 & 0xfc0) + (coord1 >>> 26)];
                        if (texel1 != 0)
                            dest[pos] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord2 = coord1 + coordStep;
                        int texel2 = pixels[(coord2 & 0xfc0) + (coord2 >>> 26)];
                        if (texel2 != 0)
                            dest[pos] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord3 = coord2 + coordStep;
                        int texel3 = pixels[(coord3 & 0xfc0) + (coord3 >>> 26)];
                        if (texel3 != 0)
                            dest[pos] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord4 = coord3 + coordStep;
                        int texel4 = pixels[(coord4 & 0xfc0) + (coord4 >>> 26)];
                        if (texel4 != 0)
                            dest[pos] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord5 = coord4 + coordStep;
                        int texel5 = pixels[(coord5 & 0xfc0) + (coord5 >>> 26)];
                        if (texel5 != 0)
                            dest[pos] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord6 = coord5 + coordStep;
                        int texel6 = pixels[(coord6 & 0xfc0) + (coord6 >>> 26)];
                        if (texel6 != 0)
                            dest[pos] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        int coord7 = coord6 + coordStep;
                        int texel7 = pixels[(coord7 & 0xfc0) + (coord7 >>> 26)];
                        if (texel7 != 0)
                            dest[pos] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                        pos++;
                        coord = coord7 + coordStep;
                        level += levelStep;
                        brightness = level >> 8;
                    } while (--blocks > 0);
                }
                int remaining = x2 - x1 & 7;
                if (remaining <= 0)
                    return;
                do
                {
                    int texel = pixels[(coord & 0xfc0) + (coord >>> 26)];
                    if (texel != 0)
                        dest[pos] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    coord += coordStep;
                } while (--remaining > 0);
            }
            return;
        }
        // 128x128 texture
        int dx = x1 - centerX;
        int uAcc = u + uStep * dx;
        int vAcc = v + vStep * dx;
        int wAcc = w + wStep * dx;
        // 128-wide path: w >> 14 depth and << 18 packing, as in drawTexturedSpan.
        int depth = wAcc >> 14;
        int startU;
        int startV;
        if (depth != 0)
        {
            startU = uAcc / depth;
            startV = vAcc / depth;
        } else
        {
            startU = 0;
            startV = 0;
        }
        int lineEndU = uAcc + uStep * length;
        int lineEndV = vAcc + vStep * length;
        int endDepth = wAcc + wStep * length >> 14;
        int endU;
        int endV;
        if (endDepth != 0)
        {
            endU = lineEndU / endDepth;
            endV = lineEndV / endDepth;
        } else
        {
            endU = 0;
            endV = 0;
        }
        // The lookup reads bits 7 to 13 of u and of v from this packing, so both coordinates carry
        // seven fractional bits.
        int coord = (startU << 18) + startV;
        // Per-pixel step over the whole span; 128 per pixel is one texel in this path.
        int coordStep = ((endU - startU) / length << 18) + (endV - startV) / length;
        int blocks = length >> 3;
        int levelStep = intensityStep << 3;
        int brightness = level >> 8;
        if (opaque)
        {
            if (blocks > 0)
            {
                do
                {
                    int texel0 = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    dest[pos++] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord1 = coord + coordStep;
                    int texel1 = pixels[(coord1 & 0x3f80) + (coord1 >>> 25)];
                    dest[pos++] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord2 = coord1 + coordStep;
                    int texel2 = pixels[(coord2 & 0x3f80) + (coord2 >>> 25)];
                    dest[pos++] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord3 = coord2 + coordStep;
                    int texel3 = pixels[(coord3 & 0x3f80) + (coord3 >>> 25)];
                    dest[pos++] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord4 = coord3 + coordStep;
                    int texel4 = pixels[(coord4 & 0x3f80) + (coord4 >>> 25)];
                    dest[pos++] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord5 = coord4 + coordStep;
                    int texel5 = pixels[(coord5 & 0x3f80) + (coord5 >>> 25)];
                    dest[pos++] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord6 = coord5 + coordStep;
                    int texel6 = pixels[(coord6 & 0x3f80) + (coord6 >>> 25)];
                    dest[pos++] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                    int coord7 = coord6 + coordStep;
                    int texel7 = pixels[(coord7 & 0x3f80) + (coord7 >>> 25)];
                    dest[pos++] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                    coord = coord7 + coordStep;
                    level += levelStep;
                    brightness = level >> 8;
                } while (--blocks > 0);
            }
            int remaining = x2 - x1 & 7;
            if (remaining > 0)
            {
                do
                {
                    int texel = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    dest[pos++] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    coord += coordStep;
                } while (--remaining > 0);
                return;
            }
        } else
        {
            // Transparent 128-wide path: zero texels are skipped.
            if (blocks > 0)
            {
                do
                {
                    int texel0 = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    if (texel0 != 0)
                        dest[pos] = ((texel0 & 0xff00ff) * brightness & ~0xff00ff) + ((texel0 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord1 = coord + coordStep;
                    int texel1 = pixels[(coord1 & 0x3f80) + (coord1 >>> 25)];
                    if (texel1 != 0)
                        dest[pos] = ((texel1 & 0xff00ff) * brightness & ~0xff00ff) + ((texel1 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord2 = coord1 + coordStep;
                    int texel2 = pixels[(coord2 & 0x3f80) + (coord2 >>> 25)];
                    if (texel2 != 0)
                        dest[pos] = ((texel2 & 0xff00ff) * brightness & ~0xff00ff) + ((texel2 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord3 = coord2 + coordStep;
                    int texel3 = pixels[(coord3 & 0x3f80) + (coord3 >>> 25)];
                    if (texel3 != 0)
                        dest[pos] = ((texel3 & 0xff00ff) * brightness & ~0xff00ff) + ((texel3 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord4 = coord3 + coordStep;
                    int texel4 = pixels[(coord4 & 0x3f80) + (coord4 >>> 25)];
                    if (texel4 != 0)
                        dest[pos] = ((texel4 & 0xff00ff) * brightness & ~0xff00ff) + ((texel4 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord5 = coord4 + coordStep;
                    int texel5 = pixels[(coord5 & 0x3f80) + (coord5 >>> 25)];
                    if (texel5 != 0)
                        dest[pos] = ((texel5 & 0xff00ff) * brightness & ~0xff00ff) + ((texel5 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord6 = coord5 + coordStep;
                    int texel6 = pixels[(coord6 & 0x3f80) + (coord6 >>> 25)];
                    if (texel6 != 0)
                        dest[pos] = ((texel6 & 0xff00ff) * brightness & ~0xff00ff) + ((texel6 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    int coord7 = coord6 + coordStep;
                    int texel7 = pixels[(coord7 & 0x3f80) + (coord7 >>> 25)];
                    if (texel7 != 0)
                        dest[pos] = ((texel7 & 0xff00ff) * brightness & ~0xff00ff) + ((texel7 & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    coord = coord7 + coordStep;
                    level += levelStep;
                    brightness = level >> 8;
                } while (--blocks > 0);
            }
            int remaining = x2 - x1 & 7;
            if (remaining > 0)
            {
                do
                {
                    int texel = pixels[(coord & 0x3f80) + (coord >>> 25)];
                    if (texel != 0)
                        dest[pos] = ((texel & 0xff00ff) * brightness & ~0xff00ff) + ((texel & 0xff00) * brightness & 0xff0000) >> 8;
                    pos++;
                    coord += coordStep;
                } while (--remaining > 0);
            }
        }
    }

    /**
     * Draws a textured triangle with the same setup, vertex ordering, clipping and edge walking as
     * drawTexturedTriangle, but passes rows to drawTexturedSpanAlt and builds the x gradients of
     * u, v and w with << 5 so they are per-pixel values. Its fallback draws the same Gouraud
     * triangle but leaves flatFallback unchanged.
     */
    static final void drawTexturedTriangleAlt(int y1, int y2, int y3, int x1, int x2, int x3,
            int intensity1, int intensity2, int intensity3, int yTextureTop, int yTextureMiddle,
            int yTextureBottom, int xTextureTop, int xTextureMiddle, int xTextureBottom,
            int yTextureSpanTop, int yTextureSpanMiddle, int yTextureSpanBottom, int textureId)
    {
        // Same texture request as drawTexturedTriangle; a null result draws the average colour
        // with Gouraud shading.
        int texture[] = textureSource.getPixels(64, gamma, textureId);
        if (texture == null)
        {
            int baseIntensity = textureSource.getAverageColor(textureId, (byte) 50);
            drawGouraudTriangle(y1, y2, y3, x1, x2, x3, scaleShadeIndex(baseIntensity, intensity1), scaleShadeIndex(baseIntensity, intensity2), scaleShadeIndex(baseIntensity, intensity3));
            return;
        }
        // Shared sampling flags read by drawTexturedSpanAlt; set here before any span is drawn.
        perspective = textureSource.isPerspective(textureId, false);
        opaque = textureSource.isFiltered(textureId, false);
        int dx21 = x2 - x1;
        int dy21 = y2 - y1;
        int dx31 = x3 - x1;
        int dy31 = y3 - y1;
        int dIntensity21 = intensity2 - intensity1;
        int dIntensity31 = intensity3 - intensity1;
        int xStep1 = 0;
        if (y2 != y1)
            xStep1 = (x2 - x1 << 16) / (y2 - y1);
        int xStep2 = 0;
        if (y3 != y2)
            xStep2 = (x3 - x2 << 16) / (y3 - y2);
        int xStep3 = 0;
        if (y3 != y1)
            xStep3 = (x1 - x3 << 16) / (y1 - y3);
        // Zero area draws nothing and keeps the gradient divisions from dividing by zero.
        int area = dx21 * dy31 - dx31 * dy21;
        if (area == 0)
            return;
        int intensityStepX = (dIntensity21 * dy31 - dIntensity31 * dy21 << 9) / area;
        int intensityStepY = (dIntensity31 * dx21 - dIntensity21 * dx31 << 9) / area;
        int yTextureLeftAdjust = yTextureTop - yTextureMiddle;
        int xTextureLeftAdjust = xTextureTop - xTextureMiddle;
        int spanLeftAdjust = yTextureSpanTop - yTextureSpanMiddle;
        int yTextureRightAdjust = yTextureBottom - yTextureTop;
        int xTextureRightAdjust = xTextureBottom - xTextureTop;
        int spanRightAdjust = yTextureSpanBottom - yTextureSpanTop;
        int uOrigin = yTextureRightAdjust * xTextureTop - xTextureRightAdjust * yTextureTop << 14;
        // x gradients are shifted << 5, the same as the y gradients, because drawTexturedSpanAlt
        // multiplies them by pixel counts directly.
        int uStepX = xTextureRightAdjust * yTextureSpanTop - spanRightAdjust * xTextureTop << 5;
        int uStepY = spanRightAdjust * yTextureTop - yTextureRightAdjust * yTextureSpanTop << 5;
        int vOrigin = yTextureLeftAdjust * xTextureTop - xTextureLeftAdjust * yTextureTop << 14;
        int vStepX = xTextureLeftAdjust * yTextureSpanTop - spanLeftAdjust * xTextureTop << 5;
        int vStepY = spanLeftAdjust * yTextureTop - yTextureLeftAdjust * yTextureSpanTop << 5;
        int wOrigin = xTextureLeftAdjust * yTextureRightAdjust - yTextureLeftAdjust * xTextureRightAdjust << 14;
        int wStepX = spanLeftAdjust * xTextureRightAdjust - xTextureLeftAdjust * spanRightAdjust << 5;
        int wStepY = yTextureLeftAdjust * spanRightAdjust - spanLeftAdjust * yTextureRightAdjust << 5;
        if (y1 <= y2 && y1 <= y3)
        {
            if (y1 >= clipHeight)
                return;
            if (y2 > clipHeight)
                y2 = clipHeight;
            if (y3 > clipHeight)
                y3 = clipHeight;
            // Brightness base from vertex 1 with << 9, as in drawTexturedTriangle.
            int intensity = (intensity1 << 9) - intensityStepX * x1 + intensityStepX;
            if (y2 < y3)
            {
                int edge2;
                int edge1 = edge2 = x1 << 16;
                if (y1 < 0)
                {
                    edge1 -= xStep3 * y1;
                    edge2 -= xStep1 * y1;
                    intensity -= intensityStepY * y1;
                    y1 = 0;
                }
                int edge3 = x2 << 16;
                if (y2 < 0)
                {
                    edge3 -= xStep2 * y2;
                    y2 = 0;
                }
                // Rows are measured from centerY after the top clip, so u, v and w belong to the
                // first drawn row.
                int rowDelta = y1 - centerY;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + wStepY * rowDelta;
                if (y1 != y2 && xStep3 < xStep1 || y1 == y2 && xStep3 > xStep2)
                {
                    int secondRows = y3 - y2;
                    int firstRows = y2 - y1;
                    int offset = rowOffsets[y1];
                    while (--firstRows >= 0)
                    {
                        drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep3;
                        edge2 += xStep1;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--secondRows >= 0)
                    {
                        drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep3;
                        edge3 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                int secondRows = y3 - y2;
                int firstRows = y2 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge3 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int edge2;
            int edge1 = edge2 = x1 << 16;
            if (y1 < 0)
            {
                edge1 -= xStep3 * y1;
                edge2 -= xStep1 * y1;
                intensity -= intensityStepY * y1;
                y1 = 0;
            }
            int edge3 = x3 << 16;
            if (y3 < 0)
            {
                edge3 -= xStep2 * y3;
                y3 = 0;
            }
            int rowDelta = y1 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (y1 != y3 && xStep3 < xStep1 || y1 == y3 && xStep2 > xStep1)
            {
                int secondRows = y2 - y3;
                int firstRows = y3 - y1;
                int offset = rowOffsets[y1];
                while (--firstRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep3;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge3 += xStep2;
                    edge2 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y2 - y3;
            int firstRows = y3 - y1;
            int offset = rowOffsets[y1];
            while (--firstRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep3;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep2;
                edge2 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        // Vertex 2 is topmost: the same sequence, starting from x2 and intensity2.
        if (y2 <= y3)
        {
            if (y2 >= clipHeight)
                return;
            if (y3 > clipHeight)
                y3 = clipHeight;
            if (y1 > clipHeight)
                y1 = clipHeight;
            int intensity = (intensity2 << 9) - intensityStepX * x2 + intensityStepX;
            if (y3 < y1)
            {
                int edge2;
                int edge1 = edge2 = x2 << 16;
                if (y2 < 0)
                {
                    edge1 -= xStep1 * y2;
                    edge2 -= xStep2 * y2;
                    intensity -= intensityStepY * y2;
                    y2 = 0;
                }
                int edge3 = x3 << 16;
                if (y3 < 0)
                {
                    edge3 -= xStep3 * y3;
                    y3 = 0;
                }
                int rowDelta = y2 - centerY;
                int u = uOrigin + uStepY * rowDelta;
                int v = vOrigin + vStepY * rowDelta;
                int w = wOrigin + wStepY * rowDelta;
                if (y2 != y3 && xStep1 < xStep2 || y2 == y3 && xStep1 > xStep3)
                {
                    int secondRows = y1 - y3;
                    int firstRows = y3 - y2;
                    int offset = rowOffsets[y2];
                    while (--firstRows >= 0)
                    {
                        drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep1;
                        edge2 += xStep2;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--secondRows >= 0)
                    {
                        drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                        edge1 += xStep1;
                        edge3 += xStep3;
                        intensity += intensityStepY;
                        offset += Rasterizer.width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                int secondRows = y1 - y3;
                int firstRows = y3 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge3 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int edge2;
            int edge1 = edge2 = x2 << 16;
            if (y2 < 0)
            {
                edge1 -= xStep1 * y2;
                edge2 -= xStep2 * y2;
                intensity -= intensityStepY * y2;
                y2 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep3 * y1;
                y1 = 0;
            }
            int rowDelta = y2 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (xStep1 < xStep2)
            {
                int secondRows = y3 - y1;
                int firstRows = y1 - y2;
                int offset = rowOffsets[y2];
                while (--firstRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep1;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge3 += xStep3;
                    edge2 += xStep2;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y3 - y1;
            int firstRows = y1 - y2;
            int offset = rowOffsets[y2];
            while (--firstRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep1;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep3;
                edge2 += xStep2;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        // Vertex 3 is topmost and strictly above both others, so neither sub-case needs a flat-top
        // test.
        if (y3 >= clipHeight)
            return;
        if (y1 > clipHeight)
            y1 = clipHeight;
        if (y2 > clipHeight)
            y2 = clipHeight;
        int intensity = (intensity3 << 9) - intensityStepX * x3 + intensityStepX;
        if (y1 < y2)
        {
            int edge2;
            int edge1 = edge2 = x3 << 16;
            if (y3 < 0)
            {
                edge1 -= xStep2 * y3;
                edge2 -= xStep3 * y3;
                intensity -= intensityStepY * y3;
                y3 = 0;
            }
            int edge3 = x1 << 16;
            if (y1 < 0)
            {
                edge3 -= xStep1 * y1;
                y1 = 0;
            }
            int rowDelta = y3 - centerY;
            int u = uOrigin + uStepY * rowDelta;
            int v = vOrigin + vStepY * rowDelta;
            int w = wOrigin + wStepY * rowDelta;
            if (xStep2 < xStep3)
            {
                int secondRows = y2 - y1;
                int firstRows = y1 - y3;
                int offset = rowOffsets[y3];
                while (--firstRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep2;
                    edge2 += xStep3;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--secondRows >= 0)
                {
                    drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                    edge1 += xStep2;
                    edge3 += xStep1;
                    intensity += intensityStepY;
                    offset += Rasterizer.width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            int secondRows = y2 - y1;
            int firstRows = y1 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge3 += xStep1;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        int edge2;
        int edge1 = edge2 = x3 << 16;
        if (y3 < 0)
        {
            edge1 -= xStep2 * y3;
            edge2 -= xStep3 * y3;
            intensity -= intensityStepY * y3;
            y3 = 0;
        }
        int edge3 = x2 << 16;
        if (y2 < 0)
        {
            edge3 -= xStep1 * y2;
            y2 = 0;
        }
        int rowDelta = y3 - centerY;
        int u = uOrigin + uStepY * rowDelta;
        int v = vOrigin + vStepY * rowDelta;
        int w = wOrigin + wStepY * rowDelta;
        if (xStep2 < xStep3)
        {
            int secondRows = y1 - y2;
            int firstRows = y2 - y3;
            int offset = rowOffsets[y3];
            while (--firstRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge1 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge1 += xStep2;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--secondRows >= 0)
            {
                drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge3 >> 16, edge2 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
                edge3 += xStep1;
                edge2 += xStep3;
                intensity += intensityStepY;
                offset += Rasterizer.width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
        int secondRows = y1 - y2;
        int firstRows = y2 - y3;
        int offset = rowOffsets[y3];
        while (--firstRows >= 0)
        {
            drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge1 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
            edge1 += xStep2;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
            u += uStepY;
            v += vStepY;
            w += wStepY;
        }
        while (--secondRows >= 0)
        {
            drawTexturedSpanAlt(Rasterizer.pixels, texture, 0, 0, offset, edge2 >> 16, edge3 >> 16, intensity, intensityStepX, u, v, w, uStepX, vStepX, wStepX);
            edge3 += xStep1;
            edge2 += xStep3;
            intensity += intensityStepY;
            offset += Rasterizer.width;
            u += uStepY;
            v += vStepY;
            w += wStepY;
        }
    }

    /**
     * Both textured triangle routines call this source before anything else, so it must be set
     * before the first textured triangle is drawn.
     */
    static final void setTextureSource(ModelProvider textureSource)
    {
        SoftwareRasterizer.textureSource = textureSource;
    }

    /**
     * Stores value plus a random offset in [-0.015, 0.015), so setGamma(1.0F) leaves gamma between
     * 0.985 and 1.015, and two calls with the same value usually give slightly different palettes.
     */
    private static final void applyGammaJitter(float value)
    {
        gamma = value;
        gamma = (float) (gamma + (Math.random() * 0.03 - 0.015));
    }

    /**
     * y of the view centre measured from the viewport's top row; textured triangles measure rows
     * from it.
     */
    static int centerY;
    /**
     * Viewport height in rows; triangle rows are clamped to it, and after setViewport rowOffsets
     * holds at least this many entries.
     */
    private static int clipHeight;

    /**
     * Runs once when the class is initialised and fills the reciprocal and trigonometric tables
     * declared above.
     */
    static
    {
        // Index 0 is skipped, so there is no division by zero, and stays 0; for example
        // smallReciprocals[3] = 10922.
        for (int i = 1; i < 512; i++)
            smallReciprocals[i] = 32768 / i;

        // Integer 65536 / j, for example reciprocals[3] = 21845 and reciprocals[2047] = 32; index
        // 0 stays 0.
        for (int j = 1; j < 2048; j++)
            reciprocals[j] = 65536 / j;

        for (int k = 0; k < 2048; k++)
        {
            // Sine and cosine of k times a fixed angle step, scaled by 65536 and truncated toward
            // zero, so entry 0 holds 0 and 65536.
            sinTable[k] = (int) (65536.0 * Math.sin(k * 0.0030679615));
            cosTable[k] = (int) (65536.0 * Math.cos(k * 0.0030679615));
        }

    }
}
