/**
 * Draws 2D primitives into one shared int pixel array, indexed as x + y * width, with red in bits
 * 16 to 23, green in 8 to 15 and blue in 0 to 7. setBuffer installs the array and opens the clip
 * box, which most primitives then trim themselves to; saveClip and restoreClip let a caller narrow
 * the box for a while and put it back. Blending weights run from 0 to 256 and are applied to each
 * channel separately. drawThickLine and fillShape instead hand triangles to SoftwareRasterizer,
 * with coordinates taken relative to its pixel origin.
 */
final class Rasterizer
{
    /**
     * Row stride of pixels as well as the right limit of the buffer; every index is x + y * width.
     */
    static int width;
    static int height;
    static int[] pixels;
    /**
     * The clip box runs from clipMinX to clipMaxX and from clipMinY to clipMaxY, minimums included
     * and maximums excluded. All four are zero until setBuffer or resetClip runs, so the
     * primitives that clip here draw nothing before then.
     */
    static int clipMinX = 0;
    static int clipMinY = 0;
    static int clipMaxX = 0;
    static int clipMaxY = 0;
    /**
     * Inclusive clip bounds of the row based primitives (ellipses, rings, spans), set through
     * Scene2.setClipBounds.
     */
    static int clipLeft = 0;
    static int clipTop = 0;
    static int clipRight = 0;
    static int clipBottom = 0;

    /**
     * Clamps the requested box to the buffer and stores it, with no check that a minimum stays
     * below its maximum; e.g. setClip(-5, 10, 900, 700) on a 765 by 503 buffer stores 0, 10, 765,
     * 503.
     */
    static final void setClip(int minX, int minY, int maxX, int maxY)
    {
        if (minX < 0)
        {
            minX = 0;
        }

        if (minY < 0)
        {
            minY = 0;
        }

        if (maxX > width)
        {
            maxX = width;
        }

        if (maxY > height)
        {
            maxY = height;
        }

        clipMinX = minX;
        clipMinY = minY;
        clipMaxX = maxX;
        clipMaxY = maxY;
    }

    /**
     * Opens the clip box to the whole buffer, the same box setBuffer sets.
     */
    static final void resetClip()
    {
        clipMinX = 0;
        clipMinY = 0;
        clipMaxX = width;
        clipMaxY = height;
    }

    /**
     * The array must hold at least width * height entries, as every primitive indexes it as x + y
     * * width; the clip box is reset to the full new buffer.
     */
    static final void setBuffer(int[] pixels, int width, int height)
    {
        Rasterizer.pixels = pixels;
        Rasterizer.width = width;
        Rasterizer.height = height;
        setClip(0, 0, width, height);
    }

    /**
     * Narrows the current box to its overlap with the given one and never widens it, so the result
     * stays inside the buffer; e.g. current 0, 0, 765, 503 with 100, -20, 900, 200 gives 100, 0,
     * 765, 200.
     */
    static final void intersectClip(int minX, int minY, int maxX, int maxY)
    {
        if (clipMinX < minX)
        {
            clipMinX = minX;
        }

        if (clipMinY < minY)
        {
            clipMinY = minY;
        }

        if (clipMaxX > maxX)
        {
            clipMaxX = maxX;
        }

        if (clipMaxY > maxY)
        {
            clipMaxY = maxY;
        }
    }

    /**
     * Trims the rectangle to the clip box, then writes color row by row; the loops count up from
     * -h and -w to zero, and skip jumps from the end of one row to the start of the next. A width
     * or height trimmed to zero or less writes nothing. E.g. x = -3, w = 10 with clipMinX 0
     * becomes x = 0, w = 7.
     */
    static final void fillRect(int x, int y, int w, int h, int color)
    {
        if (x < clipMinX)
        {
            w -= clipMinX - x;
            x = clipMinX;
        }

        if (y < clipMinY)
        {
            h -= clipMinY - y;
            y = clipMinY;
        }

        if (x + w > clipMaxX)
        {
            w = clipMaxX - x;
        }

        if (y + h > clipMaxY)
        {
            h = clipMaxY - y;
        }

        int skip = width - w;
        int index = x + y * width;

        for (int row = -h; row < 0; ++row)
        {
            for (int col = -w; col < 0; ++col)
            {
                pixels[index++] = color;
            }

            index += skip;
        }
    }

    /**
     * Outlines the rectangle with four opaque lines, each clipped on its own; corner pixels are
     * written twice, which leaves the same colour.
     */
    static final void drawRect(int x, int y, int w, int h, int color)
    {
        drawHorizontalLine(x, y, w, color);
        drawHorizontalLine(x, y + h - 1, w, color);
        drawVerticalLine(x, y, h, color);
        drawVerticalLine(x + w - 1, y, h, color);
    }

    /**
     * Alpha runs from 0, keeping the old pixel, to 256, giving color; each channel becomes color *
     * alpha / 256 plus old * (256 - alpha) / 256, each part rounded down.
     */
    static final void blendRect(int x, int y, int w, int h, int color, int alpha)
    {
        if (x < clipMinX)
        {
            w -= clipMinX - x;
            x = clipMinX;
        }

        if (y < clipMinY)
        {
            h -= clipMinY - y;
            y = clipMinY;
        }

        if (x + w > clipMaxX)
        {
            w = clipMaxX - x;
        }

        if (y + h > clipMaxY)
        {
            h = clipMaxY - y;
        }

        // Red and blue are scaled in one multiply: masked by 0xff00ff they sit eight zero bits
        // apart, so their products do not overlap, and the shift and mask keep each scaled byte;
        // green is scaled on its own. E.g. 0xff0000 at alpha 128 gives 0x7f0000, and over an old
        // 0x0000ff the pixel becomes 0x7f007f.
        int preColor = ((color & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((color & 0xff00) * alpha >> 8 & 0xff00);
        int invAlpha = 256 - alpha;
        int skip = width - w;
        int index = x + y * width;

        for (int row = 0; row < h; ++row)
        {
            for (int col = -w; col < 0; ++col)
            {
                int old = pixels[index];
                pixels[index++] = preColor + (((old & 0xff00ff) * invAlpha >> 8 & 0xff00ff) + ((old & 0xff00) * invAlpha >> 8 & 0xff00));
            }

            index += skip;
        }
    }

    /**
     * The side lines start one row down and are two rows shorter, so the corner pixels already
     * blended by the top and bottom lines are not blended again; below a height of 3 there is no
     * row between them.
     */
    static final void drawRectAlpha(int x, int y, int w, int h, int color, int alpha)
    {
        drawHorizontalLineAlpha(x, y, w, color, alpha);
        drawHorizontalLineAlpha(x, y + h - 1, w, color, alpha);

        if (h >= 3)
        {
            drawVerticalLineAlpha(x, y + 1, h - 2, color, alpha);
            drawVerticalLineAlpha(x + w - 1, y + 1, h - 2, color, alpha);
        }
    }

    /**
     * Draws len pixels rightwards from (x, y); a row outside the clip box returns at once, and a
     * span trimmed to zero or less writes nothing.
     */
    static final void drawHorizontalLine(int x, int y, int len, int color)
    {
        if (y < clipMinY || y >= clipMaxY)
        {
            return;
        }

        if (x < clipMinX)
        {
            len -= clipMinX - x;
            x = clipMinX;
        }

        if (x + len > clipMaxX)
        {
            len = clipMaxX - x;
        }

        int index = x + y * width;

        for (int i = 0; i < len; ++i)
        {
            pixels[index + i] = color;
        }
    }

    /**
     * Column form of drawHorizontalLine, stepping width entries for each pixel down.
     */
    static final void drawVerticalLine(int x, int y, int len, int color)
    {
        if (x < clipMinX || x >= clipMaxX)
        {
            return;
        }

        if (y < clipMinY)
        {
            len -= clipMinY - y;
            y = clipMinY;
        }

        if (y + len > clipMaxY)
        {
            len = clipMaxY - y;
        }

        int index = x + y * width;

        for (int i = 0; i < len; ++i)
        {
            pixels[index + i * width] = color;
        }
    }

    /**
     * Blends a clipped row with each channel computed apart as (channel * alpha + old * (256 -
     * alpha)) >> 8, which stays within 0..255 for alpha in 0..256, so no channel carries into the
     * next. The color part is multiplied once per call since only the old pixel changes along the
     * line.
     */
    private static final void drawHorizontalLineAlpha(int x, int y, int len, int color, int alpha)
    {
        if (y < clipMinY || y >= clipMaxY)
        {
            return;
        }

        if (x < clipMinX)
        {
            len -= clipMinX - x;
            x = clipMinX;
        }

        if (x + len > clipMaxX)
        {
            len = clipMaxX - x;
        }

        int invAlpha = 256 - alpha;
        int redAcc = (color >> 16 & 0xff) * alpha;
        int greenAcc = (color >> 8 & 0xff) * alpha;
        int blueAcc = (color & 0xff) * alpha;
        int index = x + y * width;

        for (int i = 0; i < len; ++i)
        {
            int blended = (redAcc + (pixels[index] >> 16 & 0xff) * invAlpha >> 8 << 16) + (greenAcc + (pixels[index] >> 8 & 0xff) * invAlpha >> 8 << 8)
                          + (blueAcc + (pixels[index] & 0xff) * invAlpha >> 8);
            pixels[index++] = blended;
        }
    }

    /**
     * Column form of drawHorizontalLineAlpha; index moves down one row for each pixel.
     */
    private static final void drawVerticalLineAlpha(int x, int y, int len, int color, int alpha)
    {
        if (x < clipMinX || x >= clipMaxX)
        {
            return;
        }

        if (y < clipMinY)
        {
            len -= clipMinY - y;
            y = clipMinY;
        }

        if (y + len > clipMaxY)
        {
            len = clipMaxY - y;
        }

        int invAlpha = 256 - alpha;
        int redAcc = (color >> 16 & 0xff) * alpha;
        int greenAcc = (color >> 8 & 0xff) * alpha;
        int blueAcc = (color & 0xff) * alpha;
        int index = x + y * width;

        for (int i = 0; i < len; ++i)
        {
            int blended = (redAcc + (pixels[index] >> 16 & 0xff) * invAlpha >> 8 << 16) + (greenAcc + (pixels[index] >> 8 & 0xff) * invAlpha >> 8 << 8)
                          + (blueAcc + (pixels[index] & 0xff) * invAlpha >> 8);
            pixels[index] = blended;
            index += width;
        }
    }

    /**
     * Writes one pixel only when it lies inside the clip box.
     */
    private static final void setPixel(int x, int y, int color)
    {
        if (x < clipMinX || y < clipMinY || x >= clipMaxX || y >= clipMaxY)
        {
            return;
        }

        pixels[x + y * width] = color;
    }

    /**
     * Fills a rectangle whose rows fade from color1 at the top towards color2; accum is the 16.16
     * fraction of the way down. h must be nonzero, as step divides by it. With h = 4, step is
     * 16384 and the rows get color2 weights 0, 64, 128 and 192 out of 256, so the last row does
     * not reach color2 exactly.
     */
    static final void fillGradientRect(int x, int y, int w, int h, int color1, int color2)
    {
        int accum = 0;
        int step = 65536 / h;

        if (x < clipMinX)
        {
            w -= clipMinX - x;
            x = clipMinX;
        }

        if (y < clipMinY)
        {
            // Rows cut off above the clip box still advance the blend, so the visible rows keep
            // the colours they would have unclipped.
            accum += (clipMinY - y) * step;
            h -= clipMinY - y;
            y = clipMinY;
        }

        if (x + w > clipMaxX)
        {
            w = clipMaxX - x;
        }

        if (y + h > clipMaxY)
        {
            h = clipMaxY - y;
        }

        int skip = width - w;
        int index = x + y * width;

        for (int row = -h; row < 0; ++row)
        {
            // wFrac and cFrac are 8-bit weights summing to 256, or 255 when accum has low bits
            // that both shifts drop.
            int wFrac = 65536 - accum >> 8;
            int cFrac = accum >> 8;
            // Red and blue mix in one multiply as in blendRect and green in another; the >>> 8
            // applies to the summed parts and drops the weights' eight fraction bits. At accum 0
            // the weights are 256 and 0, so mixed equals color1.
            int mixed = ((color1 & 0xff00ff) * wFrac + (color2 & 0xff00ff) * cFrac & ~0xff00ff)
                        + ((color1 & 0xff00) * wFrac + (color2 & 0xff00) * cFrac & 0xff0000) >>> 8;

            for (int col = -w; col < 0; ++col)
            {
                pixels[index++] = mixed;
            }

            index += skip;
            accum += step;
        }
    }

    /**
     * Fills a disc row by row, finding each span end with additions only. Radius 0 writes the
     * centre pixel alone and a negative radius is used as its absolute value; rows run from cy -
     * radius to cy + radius, trimmed to the clip box.
     */
    private static final void drawCircle(int cx, int cy, int radius, int color)
    {
        if (radius == 0)
        {
            setPixel(cx, cy, color);
            return;
        }

        if (radius < 0)
        {
            radius = -radius;
        }

        int top = cy - radius;

        if (top < clipMinY)
        {
            top = clipMinY;
        }

        int bottom = cy + radius + 1;

        if (bottom > clipMaxY)
        {
            bottom = clipMaxY;
        }

        int y = top;
        // dy is how far the first drawn row lies above the centre; dySq and dyNext start as dy
        // squared and dy squared minus dy.
        int radiusSq = radius * radius;
        int halfWidth = 0;
        int dy = cy - y;
        int dySq = dy * dy;
        int dyNext = dySq - dy;

        // A centre below the trimmed bottom stops the upper loop at bottom, so it does not write
        // past the clip box.
        if (cy > bottom)
        {
            cy = bottom;
        }

        // Upper half: widen the span until it leaves the circle
        while (y < cy)
        {
            // halfWidth is kept between rows, as rows widen towards the centre. It grows while
            // dySq, tracking dy² + halfWidth·(halfWidth − 1), or dyNext, tracking dy² − dy +
            // halfWidth², is within radiusSq; the row then covers cx − halfWidth + 1 to cx +
            // halfWidth − 1. E.g. radius 2 at its top row, dy 2: halfWidth stops at 2, giving the
            // three pixels cx − 1 to cx + 1.
            while (dyNext <= radiusSq || dySq <= radiusSq)
            {
                dySq += halfWidth + halfWidth;
                dyNext += halfWidth + halfWidth + 1;
                ++halfWidth;
            }

            int xStart = cx - halfWidth + 1;

            if (xStart < clipMinX)
            {
                xStart = clipMinX;
            }

            int xEnd = cx + halfWidth;

            if (xEnd > clipMaxX)
            {
                xEnd = clipMaxX;
            }

            int index = xStart + y * width;

            for (int x = xStart; x < xEnd; ++x)
            {
                pixels[index++] = color;
            }

            // Moving down a row lowers dy by one, and both trackers drop by the change in their
            // squares, dy² − (dy − 1)² = 2dy − 1 and its dyNext counterpart.
            ++y;
            dySq -= dy + dy - 1;
            --dy;
            dyNext -= dy + dy;
        }

        // From the centre row down, dx starts at the full radius and only shrinks; distA tracks
        // dyStart² + dx² − dx and distB tracks dyStart² − dyStart + dx².
        int dx = radius;
        int dyStart = y - cy;
        int dist = dyStart * dyStart + radiusSq;
        int distA = dist - dx;
        int distB = dist - dyStart;

        // Lower half: narrow the span until it fits inside the circle
        while (y < bottom)
        {
            // dx shrinks until distA or distB is within radiusSq; the span is then cx − dx to cx +
            // dx with both ends included, which is why the right end clamps to clipMaxX − 1.
            while (distB > radiusSq && distA > radiusSq)
            {
                distB -= dx + dx - 1;
                --dx;
                distA -= dx + dx;
            }

            int xStart = cx - dx;

            if (xStart < clipMinX)
            {
                xStart = clipMinX;
            }

            int xEnd = cx + dx;

            if (xEnd > clipMaxX - 1)
            {
                xEnd = clipMaxX - 1;
            }

            for (int x = xStart; x <= xEnd; ++x)
            {
                pixels[x + y * width] = color;
            }

            // Stepping down adds (dyStart + 1)² − dyStart² to distA and the matching difference to
            // distB before dyStart grows.
            ++y;
            distB += dyStart + dyStart;
            distA += dyStart + dyStart + 1;
            ++dyStart;
        }
    }

    /**
     * Blended form of drawCircle with the same two half scans; alpha 0 draws nothing and alpha 256
     * goes to the opaque drawCircle. Radius 0 runs through the scans, which blend just the centre
     * pixel.
     */
    static final void blendCircle(int cx, int cy, int radius, int color, int alpha)
    {
        if (alpha == 0)
        {
            return;
        }

        if (alpha == 256)
        {
            drawCircle(cx, cy, radius, color);
            return;
        }

        if (radius < 0)
        {
            radius = -radius;
        }

        int invAlpha = 256 - alpha;
        int redAcc = (color >> 16 & 0xff) * alpha;
        int greenAcc = (color >> 8 & 0xff) * alpha;
        int blueAcc = (color & 0xff) * alpha;
        int top = cy - radius;

        if (top < clipMinY)
        {
            top = clipMinY;
        }

        int bottom = cy + radius + 1;

        if (bottom > clipMaxY)
        {
            bottom = clipMaxY;
        }

        int y = top;
        int radiusSq = radius * radius;
        int halfWidth = 0;
        int dy = cy - y;
        int dySq = dy * dy;
        int dyNext = dySq - dy;

        if (cy > bottom)
        {
            cy = bottom;
        }

        while (y < cy)
        {
            while (dyNext <= radiusSq || dySq <= radiusSq)
            {
                dySq += halfWidth + halfWidth;
                dyNext += halfWidth + halfWidth + 1;
                ++halfWidth;
            }

            int xStart = cx - halfWidth + 1;

            if (xStart < clipMinX)
            {
                xStart = clipMinX;
            }

            int xEnd = cx + halfWidth;

            if (xEnd > clipMaxX)
            {
                xEnd = clipMaxX;
            }

            int index = xStart + y * width;

            for (int x = xStart; x < xEnd; ++x)
            {
                int blended = (redAcc + (pixels[index] >> 16 & 0xff) * invAlpha >> 8 << 16) + (greenAcc + (pixels[index] >> 8 & 0xff) * invAlpha >> 8 << 8)
                              + (blueAcc + (pixels[index] & 0xff) * invAlpha >> 8);
                pixels[index++] = blended;
            }

            ++y;
            dySq -= dy + dy - 1;
            --dy;
            dyNext -= dy + dy;
        }

        int dx = radius;
        // dy holds how far the current row lies above the centre, so -dy is the distance below it,
        // the value drawCircle gets as y - cy.
        int dyStart = -dy;
        int dist = dyStart * dyStart + radiusSq;
        int distA = dist - dx;
        int distB = dist - dyStart;

        while (y < bottom)
        {
            while (distB > radiusSq && distA > radiusSq)
            {
                distB -= dx + dx - 1;
                --dx;
                distA -= dx + dx;
            }

            int xStart = cx - dx;

            if (xStart < clipMinX)
            {
                xStart = clipMinX;
            }

            int xEnd = cx + dx;

            if (xEnd > clipMaxX - 1)
            {
                xEnd = clipMaxX - 1;
            }

            int index = xStart + y * width;

            for (int x = xStart; x <= xEnd; ++x)
            {
                int blended = (redAcc + (pixels[index] >> 16 & 0xff) * invAlpha >> 8 << 16) + (greenAcc + (pixels[index] >> 8 & 0xff) * invAlpha >> 8 << 8)
                              + (blueAcc + (pixels[index] & 0xff) * invAlpha >> 8);
                pixels[index++] = blended;
            }

            ++y;
            distB += dyStart + dyStart;
            distA += dyStart + dyStart + 1;
            ++dyStart;
        }
    }

    /**
     * Draws a one-pixel line including both end points. Horizontal and vertical lines go to the
     * clipped line routines; others step along the longer axis, carrying the other coordinate in
     * 16.16 fixed point.
     */
    static final void drawLine(int x1, int y1, int x2, int y2, int color)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;

        if (dy == 0)
        {
            if (dx >= 0)
            {
                drawHorizontalLine(x1, y1, dx + 1, color);
            }
            else
            {
                drawHorizontalLine(x1 + dx, y1, -dx + 1, color);
            }

            return;
        }

        if (dx == 0)
        {
            if (dy >= 0)
            {
                drawVerticalLine(x1, y1, dy + 1, color);
            }
            else
            {
                drawVerticalLine(x1, y1 + dy, -dy + 1, color);
            }

            return;
        }

        // Swapping the ends so that dx + dy is not negative makes the longer axis run in
        // increasing order in either branch: dx > dy then implies dx ≥ |dy|, and otherwise dy ≥
        // |dx|.
        if (dx + dy < 0)
        {
            x1 += dx;
            dx = -dx;
            y1 += dy;
            dy = -dy;
        }

        if (dx > dy)
        {
            // The minor coordinate starts half a pixel in and step is dy / dx rounded to 16.16, so
            // each py is the rounded line position. E.g. (0, 0) to (4, 2): step 32768, pixels (0,
            // 0), (1, 1), (2, 1), (3, 2), (4, 2). Columns skipped left of the clip box advance
            // yAcc the same way, and rows are checked per pixel.
            int yAcc = (y1 << 16) + 32768;
            int step = (int) Math.floor((double) (dy << 16) / dx + 0.5D);
            int xEnd = dx + x1;

            if (x1 < clipMinX)
            {
                yAcc += step * (clipMinX - x1);
                x1 = clipMinX;
            }

            if (xEnd >= clipMaxX)
            {
                xEnd = clipMaxX - 1;
            }

            for (; x1 <= xEnd; ++x1)
            {
                int py = yAcc >> 16;

                if (py >= clipMinY && py < clipMaxY)
                {
                    pixels[x1 + py * width] = color;
                }

                yAcc += step;
            }
        }
        else
        {
            // Same stepping with the axes swapped, for lines at least as tall as they are wide.
            int xAcc = (x1 << 16) + 32768;
            int step = (int) Math.floor((double) (dx << 16) / dy + 0.5D);
            int yEnd = dy + y1;

            if (y1 < clipMinY)
            {
                xAcc += step * (clipMinY - y1);
                y1 = clipMinY;
            }

            if (yEnd >= clipMaxY)
            {
                yEnd = clipMaxY - 1;
            }

            for (; y1 <= yEnd; ++y1)
            {
                int px = xAcc >> 16;

                if (px >= clipMinX && px < clipMaxX)
                {
                    pixels[px + y1 * width] = color;
                }

                xAcc += step;
            }
        }
    }

    /**
     * Draws a line thickness pixels wide as a quadrilateral of two triangles; a zero-length line
     * draws nothing.
     */
    static final void drawThickLine(int x1, int y1, int x2, int y2, int color, int thickness)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int absDx = dx >= 0 ? dx : -dx;
        int absDy = dy >= 0 ? dy : -dy;
        int maxAbs = absDx;

        if (maxAbs < absDy)
        {
            maxAbs = absDy;
        }

        if (maxAbs == 0)
        {
            return;
        }

        // The direction is scaled so its longer component is 65536; negating one component turns
        // (ny, nx) into a perpendicular used as the offset to either side.
        int nx = (dx << 16) / maxAbs;
        int ny = (dy << 16) / maxAbs;

        if (ny <= nx)
        {
            nx = -nx;
        }
        else
        {
            ny = -ny;
        }

        // Shifting thickness times a component by 17 divides by 65536 and by 2, giving half the
        // thickness in whole pixels on each side.
        int offX1 = thickness * ny >> 17;
        int offX2 = thickness * ny + 1 >> 17;
        int offY1 = thickness * nx >> 17;
        int offY2 = thickness * nx + 1 >> 17;
        // Corners are made relative to the SoftwareRasterizer pixel origin; a and b sit on either
        // side of the start point, d and c on the matching sides of the end point.
        int baseX = x1 - SoftwareRasterizer.getPixelX();
        int baseY = y1 - SoftwareRasterizer.getPixelY();
        int xa = baseX + offX1;
        int xb = baseX - offX2;
        int xc = baseX + dx - offX2;
        int xd = baseX + dx + offX1;
        int ya = baseY + offY1;
        int yb = baseY - offY2;
        int yc = baseY + dy - offY2;
        int yd = baseY + dy + offY1;
        // The thick line is drawn as a quad made of two triangles
        SoftwareRasterizer.updateClipFlag(xa, xb, xc);
        // Triangles a, b, c and a, c, d share the diagonal a to c; y coordinates are passed before
        // x, and updateClipFlag gets each triangle's x coordinates before it is drawn.
        SoftwareRasterizer.drawShadedTriangle(ya, yb, yc, xa, xb, xc, color);
        SoftwareRasterizer.updateClipFlag(xa, xc, xd);
        SoftwareRasterizer.drawShadedTriangle(ya, yc, yd, xa, xc, xd, color);
    }

    /**
     * Fills row[left] .. row[right], both ends included, with color; row is one row of a row
     * based target and the ends must already lie within it. The guard is not used.
     */
    static final void fillSpan(int right, byte guard, int color, int[] row, int left)
    {
        for (int x = left; x <= right; ++x)
        {
            row[x] = color;
        }
    }

    /**
     * Fills the convex hull of the four corners (x0, y0) .. (x3, y3) with color, whatever order
     * the corners come in: the four triangles of the corners together cover the hull. The guard
     * is not used.
     */
    static final void fillShape(int x0, int x1, int x2, int guard, int color, int y0, int y1, int x3, int y2, int y3)
    {
        int originX = SoftwareRasterizer.getPixelX();
        int originY = SoftwareRasterizer.getPixelY();
        int[] xs = { x0 - originX, x1 - originX, x2 - originX, x3 - originX };
        int[] ys = { y0 - originY, y1 - originY, y2 - originY, y3 - originY };

        // Each pass leaves one corner out: pass 0 uses corners 1, 2, 3, pass 1 uses 0, 2, 3, pass
        // 2 uses 0, 1, 3 and pass 3 uses 0, 1, 2.
        for (int skip = 0; skip < 4; ++skip)
        {
            int a = skip == 0 ? 1 : 0;
            int b = skip <= 1 ? 2 : 1;
            int c = skip <= 2 ? 3 : 2;
            SoftwareRasterizer.updateClipFlag(xs[a], xs[b], xs[c]);
            SoftwareRasterizer.drawShadedTriangle(ys[a], ys[b], ys[c], xs[a], xs[b], xs[c], color);
        }
    }

    /**
     * Fills one row per entry of offsets, starting at row y and moving down: row i gets lengths[i]
     * pixels from x + offsets[i]. Nothing is clipped, so every span must lie inside the buffer,
     * and lengths needs at least as many entries as offsets.
     */
    static final void fillSpans(int x, int y, int color, int[] offsets, int[] lengths)
    {
        int index = x + y * width;

        for (int i = 0; i < offsets.length; ++i)
        {
            int start = index + offsets[i];

            for (int j = -lengths[i]; j < 0; ++j)
            {
                pixels[start++] = color;
            }

            index += width;
        }
    }

    /**
     * Writes the box into clip[0..3] as minX, minY, maxX, maxY; restoreClip reads the same order
     * back, so the pair can bracket a setClip or intersectClip.
     */
    static final void saveClip(int[] clip)
    {
        clip[0] = clipMinX;
        clip[1] = clipMinY;
        clip[2] = clipMaxX;
        clip[3] = clipMaxY;
    }

    /**
     * Restores the saved box as it was, without clamping it to the current buffer.
     */
    static final void restoreClip(int[] clip)
    {
        clipMinX = clip[0];
        clipMinY = clip[1];
        clipMaxX = clip[2];
        clipMaxY = clip[3];
    }

    /**
     * Zeroes the first width * height entries, eight per pass; limit is seven short so the last
     * unrolled pass stays in range, and the second loop clears the rest. E.g. 20 pixels: passes at
     * 0 and 8, then 16 to 19 one at a time.
     */
    static final void clearPixels()
    {
        int index = 0;
        int limit = width * height - 7;

        while (index < limit)
        {
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
            pixels[index++] = 0;
        }

        limit += 7;

        while (index < limit)
        {
            pixels[index++] = 0;
        }
    }

    /**
     * Afterwards any drawing throws a NullPointerException until setBuffer installs a new array.
     */
    public static void releaseBuffer()
    {
        pixels = null;
    }
}
