/**
 * Static helpers that drain queued work and place ground tiles, alongside per-instance fields that
 * no method here uses. processQueue pulls PixelDrawer entries from Limits.completedRequests while
 * holding the IntLookup2.cache lock, and hands each one to its scene node. clearTileBuffer drops
 * tileBuffer and, unless given 2, drains that queue; flushMessages removes the head of
 * Model.messages. drawTile filters a tile by bounds and level flags, places it through TilePlacer,
 * then may add a location through MixerState. Every method rethrows a RuntimeException wrapped by
 * GameException.wrapException with its tag and arguments.
 */
final class GroundTileRenderer extends Decoder
{
  int ownerId;
  static int frameCount;
  static int queueCount;
  static int renderCount;
  static int drawCount;
  static int resetCount;
  int sceneIndex;
  GameException outPacket;
  GameException[] pendingPackets;
  int heightOffset;
  static int[][] tileBuffer = new int[5][5000];

  public static void clearTileBuffer(int i)
  {
    try
    {
      tileBuffer = null;
      if (i == 2) {
        return;
      }
      processQueue(18);

      return;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("n.C(").append(i).append(')').toString());
    }
  }

  static final void flushMessages(byte b)
  {
    try
    {
      resetCount += 1;
      if (b <= 78) {
        tileBuffer = null;
      }
      Model.messages.removeFirst(0);

      return;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("n.B(").append(b).append(')').toString());
    }
  }

  static final void processQueue(int i)
  {
    try
    {
    	if (i != 1) {
        tileBuffer = null;
      }

      queueCount += 1;
      for (;;) {
        PixelDrawer pixel;
        // The lock on IntLookup2.cache is held only for the removal, so deliver runs outside it;
        // the loop ends once removeFirst yields null.
        synchronized (IntLookup2.cache) {
          pixel = (PixelDrawer) Limits.completedRequests.removeFirst(-109);
        }
        if (pixel == null) {
          return;
        }

        pixel.sceneNode.deliver(false, (int) pixel.timestamp, pixel.sourceSprite, pixel.pixelData, -102);
      }
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("n.D(").append(i).append(')').toString());
    }
  }

  static final void drawTile(int x, int packetId, int y, int plane, int j, int offset, int tbi, int skew)
  {
    try
    {
      if (j != 0) {
        flushMessages((byte) -19);
      }

      renderCount += 1;
      // Only tiles with x and y in 1..102 go further; edge and outside tiles return silently.
      if (x < 1 || y < 1 || x > 102 || y > 102) {
        return;
      }

      // ~v == -1 means v == 0. With FrameLoader.aborted set and bit 2 clear on the level-0 tile,
      // the tile is kept only when its level equals Minimap.dotCount. A tile with bit 8 set at
      // level tbi counts as level 0.
      if (FrameLoader.aborted && ~(2 & OverlayData.tileFlags[0][x][y]) == -1) {
        int level = tbi;
        if (~(OverlayData.tileFlags[tbi][x][y] & 8) != -1) {
          level = 0;
        }

        if (~Minimap.dotCount != ~level) {
          return;
        }
      }

      int adjustedLevel = tbi;
      // ~tbi > -4 means tbi < 3. When bit 2 is set on the level-1 tile, the placement level goes
      // up by one (for example, tbi 0 becomes 1), while collisionMaps is still indexed by tbi.
      if (~tbi > -4 && (OverlayData.tileFlags[1][x][y] & 2) == 2) {
        adjustedLevel++;
      }

      TilePlacer.place(x, ScanlineBuffers.collisionMaps[tbi], -99, offset, adjustedLevel, y, tbi);
      // A negative packetId stops once the ground tile is placed, so no location is added.
      if (~packetId > -1) {
        return;
      }
      
      MixerState.addLocation
      (y, 
    	ScanlineBuffers.collisionMaps[tbi], 
        skew, false, 
        tbi, false, 
        plane, -117, 
        adjustedLevel, x, 
        false, packetId);

    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("n.A(").append(x).append(',').append(packetId).append(',').append(y).append(',').append(plane).append(',').append(j).append(',').append(offset).append(',').append(tbi).append(',').append(skew).append(')').toString());
    }
  }
}
