/**
 * Holds per-instance playback state, the patch, sample, stream and params references with
 * envelope, vibrato and portamento counters, which releaseStream drops, next to static scene and
 * text state. The static block builds colour and image tags through StringDecoder and a
 * PolygonBuffer of 5000, and clearStatics releases those shared references. drawTile projects one
 * terrain tile's four corners, with heights from TileData.tiles, through the camera and draws it
 * as two triangles with SoftwareRasterizer. It also records the tile under the mouse for picking.
 */
final class SceneObject extends Decoder
{
    Model patch;
    AudioClip sample;
    Animation stream;
    static Shapes selectedTile = null;
    static GameException imageTag = StringDecoder.encodeString((byte) 86, "<img=1>");
    int duration;
    int releasePosition;
    int exclusiveClass;
    int channel;
    int portamentoLeft;
    int vibratoTime;
    int vibratoPhase;
    int note;
    PathQueue params;
    int portamentoOffset;
    int decayPosition;
    int attackPosition;
    int attackIndex;
    /**
     * Shared by all instances; each releaseStream call increments it.
     */
    static int generation;
    int releaseIndex;
    int stance;
    int sustain;
    static int sceneCount;
    static GameException textTag;
    static ModelLoader2 modelLoader;
    int pan;
    static GameException highlightTag;
    int pitch;
    int volume;
    static int sceneTick;
    static int updateCount;
    static int cullCount;
    static TextureCache modelCache;
    static PolygonBuffer polygonPool;
    /**
     * Type of the click cross drawn where the mouse was clicked.
     */
    static int crossType;
    /**
     * Closes the colour of an item name in an interface label.
     */
    static GameException nameEnd = StringDecoder.encodeString((byte) 86, "</col>");

    /**
     * Runs once when the class is initialised, after the field initialisers written above it.
     */
    static
    {
        highlightTag = StringDecoder.encodeString((byte) 86, "<col=ffff00>");
        updateCount = 0;
        textTag = StringDecoder.encodeString((byte) 86, "<)4col>");
        polygonPool = new PolygonBuffer(5000);
    }

    /**
     * Drops the instance's stream, patch, sample and params references and bumps the shared
     * generation count; any code other than -53 also sets stance to -13. A RuntimeException is
     * rethrown wrapped with a tag holding the code.
     */
    final void releaseStream(byte code)
    {
        try
        {
            stream = null;
            patch = null;
            sample = null;
            generation++;
            if (code != -53) stance = -13;
            params = null;
        }
        catch (RuntimeException e)
        {
            throw GameException.wrapException(e, new StringBuffer("ee.B(").append(code).append(')').toString());
        }
    }

    /**
     * Nulls the listed static references; polygonPool ends null whatever mode is. Errors are
     * rethrown wrapped as in releaseStream.
     */
    public static void clearStatics(int mode)
    {
        try
        {
            selectedTile = null;
            textTag = null;
            modelCache = null;
            if (mode != -1) polygonPool = null;
            highlightTag = null;
            imageTag = null;
            modelLoader = null;
            polygonPool = null;
        }
        catch (RuntimeException e)
        {
            throw GameException.wrapException(e, new StringBuffer("ee.A(").append(mode).append(')').toString());
        }
    }

    /**
     * tileX + 1 and tileZ + 1 must index TileData.tiles at this level, since all four corner
     * heights are read. Corner 0 is (tileX, tileZ), 1 is (tileX + 1, tileZ), 2 is (tileX + 1,
     * tileZ + 1) and 3 is (tileX, tileZ + 1); a tile is 128 world units wide and positions are
     * taken relative to the camera.
     */
    static final void drawTile(Face face, int level, int camSin, int camCos, int yawCos, int yawSin, int tileX, int tileZ, boolean skipDraw)
    {
        int x0 = (tileX << 7) - TileData.cameraX;
        int z0 = (tileZ << 7) - Camera2.cameraZ;
        int x1 = x0 + 128;
        int z1 = z0 + 128;
        int heightA = TileData.tiles[level][tileX][tileZ] - Lighting.baseY;
        int heightB = TileData.tiles[level][tileX + 1][tileZ] - Lighting.baseY;
        int heightC = TileData.tiles[level][tileX + 1][tileZ + 1] - Lighting.baseY;
        int heightD = TileData.tiles[level][tileX][tileZ + 1] - Lighting.baseY;

        // Transform each corner into view space; skip the tile if any corner is too close to the camera
        int viewX0 = z0 * yawCos + x0 * yawSin >> 16;
        int rotZ0 = z0 * yawSin - x0 * yawCos >> 16;
        int viewY0 = heightA * camCos - rotZ0 * camSin >> 16;
        int depth0 = heightA * camSin + rotZ0 * camCos >> 16;
        if (depth0 < 50) return;

        int viewX1 = z0 * yawCos + x1 * yawSin >> 16;
        int rotZ1 = z0 * yawSin - x1 * yawCos >> 16;
        int viewY1 = heightB * camCos - rotZ1 * camSin >> 16;
        int depth1 = heightB * camSin + rotZ1 * camCos >> 16;
        if (depth1 < 50) return;

        int viewX2 = z1 * yawCos + x1 * yawSin >> 16;
        int rotZ2 = z1 * yawSin - x1 * yawCos >> 16;
        int viewY2 = heightC * camCos - rotZ2 * camSin >> 16;
        int depth2 = heightC * camSin + rotZ2 * camCos >> 16;
        if (depth2 < 50) return;

        int viewX3 = z1 * yawCos + x0 * yawSin >> 16;
        int rotZ3 = z1 * yawSin - x0 * yawCos >> 16;
        int viewY3 = heightD * camCos - rotZ3 * camSin >> 16;
        int depth3 = heightD * camSin + rotZ3 * camCos >> 16;
        if (depth3 < 50) return;

        // Perspective division with a scale of 512, offset to the projection centre; depth is at
        // least 50 here, so there is no division by zero.
        int px0 = SoftwareRasterizer.centerX + (viewX0 << 9) / depth0;
        int py0 = SoftwareRasterizer.centerY + (viewY0 << 9) / depth0;
        int px1 = SoftwareRasterizer.centerX + (viewX1 << 9) / depth1;
        int py1 = SoftwareRasterizer.centerY + (viewY1 << 9) / depth1;
        int px2 = SoftwareRasterizer.centerX + (viewX2 << 9) / depth2;
        int py2 = SoftwareRasterizer.centerY + (viewY2 << 9) / depth2;
        int px3 = SoftwareRasterizer.centerX + (viewX3 << 9) / depth3;
        int py3 = SoftwareRasterizer.centerY + (viewY3 << 9) / depth3;
        SoftwareRasterizer.alpha = 0;

        // North-east triangle, drawn only when facing the camera
        if (((px2 - px3) * (py1 - py3) - (py2 - py3) * (px1 - px3)) > 0)
        {
            // Picking runs before the skipDraw test, so the tile under the mouse is recorded even
            // when not drawn; pointInTriangle, like the draw calls, takes y coordinates before x.
            if (Config.pickingEnabled && TriangleRasterizer.pointInTriangle(Shapes.mouseX + SoftwareRasterizer.centerX, client.mouseY + SoftwareRasterizer.centerY, py2, py3, py1, px2, px3, px1))
            {
                Scene.pickedTileX = tileX;
                SceneState.pickedTileZ = tileZ;
            }

            if (!skipDraw)
            {
                // needsClip is reset for each triangle and set when any projected x lies outside 0
                // to clipWidth.
                SoftwareRasterizer.needsClip = false;

                if ((px2 < 0) || (px3 < 0) || (px1 < 0) || (px2 > SoftwareRasterizer.clipWidth) || (px3 > SoftwareRasterizer.clipWidth) || (px1 > SoftwareRasterizer.clipWidth))
                {
                    SoftwareRasterizer.needsClip = true;
                }

                // With texture -1 the half is Gouraud shaded from corner colours and skipped when
                // colorNE is 12345678; in lowMemory mode the texture's average colour, shaded
                // through scaleLightness, replaces texturing.
                if (face.texture == -1)
                {
                    if (face.colorNE != 12345678) SoftwareRasterizer.drawGouraudTriangle(py2, py3, py1, px2, px3, px1, face.colorNE, face.colorNW, face.colorSE);
                }
                else if (!Scene2.lowMemory)
                {
                    // flat picks the texture frame: corners 0, 1, 3, as the south-west half uses,
                    // or this half's own corners 2, 3, 1.
                    if (face.flat) SoftwareRasterizer.drawTexturedTriangleAlt(py2, py3, py1, px2, px3, px1, face.colorNE, face.colorNW, face.colorSE, viewX0, viewX1, viewX3, viewY0, viewY1, viewY3, depth0, depth1, depth3, face.texture);
                    else SoftwareRasterizer.drawTexturedTriangleAlt(py2, py3, py1, px2, px3, px1, face.colorNE, face.colorNW, face.colorSE, viewX2, viewX3, viewX1, viewY2, viewY3, viewY1, depth2, depth3, depth1, face.texture);
                }
                else
                {
                    int textureSlot = SoftwareRasterizer.textureSource.getAverageColor(face.texture, (byte) 50);
                    SoftwareRasterizer.drawGouraudTriangle(py2, py3, py1, px2, px3, px1, SceneLoader.scaleLightness(-18, face.colorNE, textureSlot), SceneLoader.scaleLightness(-18, face.colorNW, textureSlot), SceneLoader.scaleLightness(-18, face.colorSE, textureSlot));
                }
            }
        }

        // South-west triangle, drawn only when facing the camera
        if (((px0 - px1) * (py3 - py1) - (py0 - py1) * (px3 - px1)) > 0)
        {
            if (Config.pickingEnabled && TriangleRasterizer.pointInTriangle(Shapes.mouseX + SoftwareRasterizer.centerX, client.mouseY + SoftwareRasterizer.centerY, py0, py1, py3, px0, px1, px3))
            {
                Scene.pickedTileX = tileX;
                SceneState.pickedTileZ = tileZ;
            }

            if (!skipDraw)
            {
                SoftwareRasterizer.needsClip = false;

                if ((px0 < 0) || (px1 < 0) || (px3 < 0) || (px0 > SoftwareRasterizer.clipWidth) || (px1 > SoftwareRasterizer.clipWidth) || (px3 > SoftwareRasterizer.clipWidth))
                {
                    SoftwareRasterizer.needsClip = true;
                }

                // Same choice as the north-east half, with colorSW as the skip test and corners 0,
                // 1, 3 always used as the texture frame.
                if (face.texture == -1)
                {
                    if (face.colorSW != 12345678) SoftwareRasterizer.drawGouraudTriangle(py0, py1, py3, px0, px1, px3, face.colorSW, face.colorSE, face.colorNW);
                }
                else if (!Scene2.lowMemory)
                {
                    SoftwareRasterizer.drawTexturedTriangleAlt(py0, py1, py3, px0, px1, px3, face.colorSW, face.colorSE, face.colorNW, viewX0, viewX1, viewX3, viewY0, viewY1, viewY3, depth0, depth1, depth3, face.texture);
                }
                else
                {
                    int textureSlot = SoftwareRasterizer.textureSource.getAverageColor(face.texture, (byte) 50);
                    SoftwareRasterizer.drawGouraudTriangle(py0, py1, py3, px0, px1, px3, SceneLoader.scaleLightness(-18, face.colorSW, textureSlot), SceneLoader.scaleLightness(-18, face.colorSE, textureSlot), SceneLoader.scaleLightness(-18, face.colorNW, textureSlot));
                }
            }
        }
    }
}
