/**
 * Static helpers for coordinate mapping and span filling, plus small shared caches.
 * rotateCoordinate maps a coordinate through one of four cases picked by the low bits of tb,
 * swapping two size arguments when packetId is odd. drawRegion clamps its bounds to the Rasterizer
 * clip and fills rows of ScanlineBuffers in three passes, the last splitting each row into three
 * coloured spans. clearCaches and resetBuffer drop or replace shared caches, and each method wraps
 * a RuntimeException with its tag and arguments.
 */
final class TileRenderer
  extends Decoder
{
  int ownerId;
  static int frameCount;
  /**
   * 33.0 * Math.random() lies in [0, 33), so after truncation and subtracting 16 the value is
   * fixed per run within -16..16.
   */
  static int jitter = (int) (33.0 * Math.random()) - 16;
  static int lastIndex = -1;
  static int[] flagBits = { 1, 1, 1, 1 };
  static GameException markPacket = StringDecoder.encodeString((byte) 86, "M");
  static int rotationCount;
  static int regionCount;
  static int bufferCount;
  /**
   * Shared by all callers; clearCaches(1) and drawRegion with an opId other than 1 set it to null.
   */
  static LruCache tileCache = new LruCache(64);
  static Shapes pendingSource;

  public static void clearCaches(int i)
  {
    try
    {
      pendingSource = null;
      // pendingSource is cleared on every call; only i == 1 also drops the three other statics.
      if (i != 1) {
        return;
      }

      tileCache = null;
      markPacket = null;
      flagBits = null;

      return;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("mj.C(").append(i).append(')').toString());
    }
  }

  static final void resetBuffer(byte b)
  {
    try
    {
      // (61 - b) / 33 is zero for b from 29 to 93, so those values throw ArithmeticException,
      // which is wrapped below.
      int guard = -2 % ((61 - b) / 33);
      bufferCount++;
      CollisionMap.cache = new Cache();

      return;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("mj.D(").append(b).append(')').toString());
    }
  }

  static final int rotateCoordinate(int x, int packetId, int y, int j, int skew, int tb, byte z)
  {
    try
    {
      rotationCount += 1;

      if (z >= -81) {
        rotateCoordinate(-51, 24, -33, -14, 61, 88, (byte) 12);
      }

      // Only the low two bits pick the case, so tb 5 acts like tb 1.
      tb &= 3;
      
      // ~(packetId & 1) == -2 means packetId is odd; in that case j and skew trade places before
      // use.
      if (~(packetId & 1) == -2) {
        int swap = j;
        j = skew;
        skew = swap;
      }

      if (~tb == -1) {
        return y;
      }

      // Case 1 gives 8 - x - j, so x 2 and j 1 give 5; case 2 gives 8 - y - skew; case 0 returns y
      // and case 3 returns x.
      if (~tb == -2) {
        return -x + 7 + (-j + 1);
      }

      if (tb == 2) {
        return -skew + (1 + -y + 7);
      }
      
      return x;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException(runtimeexception, new StringBuffer().append("mj.A(").append(x).append(',').append(packetId).append(',').append(y).append(',').append(j).append(',').append(skew).append(',').append(tb).append(',').append(z).append(')').toString());
    }
  }

  static final void drawRegion(int colour, int y2, int opId, int x2, int y, int colour2, int radius, int x)
  {
    boolean tb = client.controlFlag;

    try
    {
      regionCount += 1;
      // Row bounds clamp to clipTop..clipBottom and column bounds to clipLeft..clipRight.
      int startX = Interpolator.clamp(117, Rasterizer.clipTop, x, Rasterizer.clipBottom);
      int startY = Interpolator.clamp(89, Rasterizer.clipTop, y, Rasterizer.clipBottom);
      int x2a = Interpolator.clamp(86, Rasterizer.clipLeft, x2, Rasterizer.clipRight);
      int y2a = Interpolator.clamp(110, Rasterizer.clipLeft, y2, Rasterizer.clipRight);
      int endX = Interpolator.clamp(72, Rasterizer.clipTop, x + radius, Rasterizer.clipBottom);
      int endY = Interpolator.clamp(93, Rasterizer.clipTop, y - radius, Rasterizer.clipBottom);

      // each loop alternates between its bound check and its body; the control flag picks which runs first
      int currentX = startX;
      boolean check = !tb;
      for (;;) {
        if (check) {
            // ~currentX <= ~endX means currentX >= endX, so rows startX through endX - 1 are
            // filled with colour.
            if (~currentX <= ~endX) {
              break;
            }
        }
        else {
          Rasterizer.fillSpan(y2a, (byte) -30, colour, 
      		  ScanlineBuffers.rows[currentX], x2a);
          currentX++;
        }
          
        check = !check;
      }
      
      int currentY = startY;
      check = !tb;
      for (;;) {
        if (check) {
            // This pass walks down from startY and stops once it reaches endY, so endY itself is
            // not filled here.
            if (endY >= currentY) {
              break;
            }
        }
        else {
          Rasterizer.fillSpan(y2a, (byte) -30, colour, 
          		ScanlineBuffers.rows[currentY], x2a);
          currentY--;
        }
          
        check = !check;
      }
      
      int x2b = Interpolator.clamp
    		  (opId + 79, Rasterizer.clipLeft, x2 + radius, Rasterizer.clipRight);
      int y2b = Interpolator.clamp
    		  (81, Rasterizer.clipLeft, y2 - radius, Rasterizer.clipRight);
      
      int currentX2 = endX;
      check = !tb;
      for (;;) {
          if (check) {
        	  // Rows from endX through endY each get three spans: colour, then colour2 between x2b
        	  // and y2b, then colour again.
        	  if (currentX2 > endY) {
                  break;
              }
          }
          else {
            int[] is = ScanlineBuffers.rows[currentX2];
            Rasterizer.fillSpan(x2b, (byte) -30, colour, 
          		  is, x2a);
            Rasterizer.fillSpan(y2b, (byte) -30, 
          		  colour2, is, x2b);
            Rasterizer.fillSpan(y2a, (byte) -30, 
          		  colour, is, y2b);

            currentX2++;
          }
          
          check = !check;
      }
      
      // Any opId other than 1 drops the shared tileCache after drawing.
      if (opId != 1) {
        tileCache = null;
      }

    }
    catch (RuntimeException runtimeexception) {
      throw GameException.wrapException(runtimeexception, 
    		  new StringBuffer().append("mj.B(")
    		  .append(colour).append(',')
    		  .append(y2).append(',')
    		  .append(opId).append(',')
    		  .append(x2).append(',')
    		  .append(y).append(',')
    		  .append(colour2).append(',')
    		  .append(radius).append(',')
    		  .append(x).append(')').toString());
    }
  }

  public TileRenderer()
  {
  }

  TileRenderer(int i)
  {
    try
    {
      // Stores the given id; the no-argument constructor leaves it at 0.
      ownerId = i;
      return;
    }
    catch (RuntimeException runtimeexception)
    {
      throw GameException.wrapException
      (runtimeexception, 
      new StringBuffer().append("mj.<init>(").append(i).append(')').toString());
    }
  }
  
}
