/**
 * Holds a message definition decoded from a BitReader in numbered sections, and builds text from
 * it. decodeAll reads section ids until a zero byte and passes each to decodeSection. Section 1
 * splits a string into packetParts, section 2 fills responses with unsigned shorts, and section 3
 * fills overlayIds, each with a row of values whose length comes from
 * OverlayDefinition.paramCounts. getText joins the parts with a separator, decodeMessage
 * interleaves them with values read and formatted per argument type, and encode writes values
 * keyed by TaskRunner.keyIds. Static helpers beside these decode a location stream into
 * MixerState.addLocation and unpack archive bytes.
 */
final class SceneDataDecoder extends PacketHandler
{

	/**
	 * Filled by section 2: a leading count byte, then that many unsigned shorts.
	 */
	int[] responses;
	/**
	 * Text pieces from section 1; decodeMessage uses one piece per argument id plus a final
	 * closing piece.
	 */
	private GameException[] packetParts;
	/**
	 * Parallel to overlayIds: row j holds the values read for overlayIds[j], with a length set by
	 * OverlayDefinition.paramCounts for that id. Both stay null until section 3 is decoded.
	 */
	private int[][] overlayValues;
	/**
	 * Argument type ids from section 3, used as indexes into ModelType.valueTypes,
	 * TaskRunner.keyIds and OverlayDefinition.paramCounts.
	 */
	private int[] overlayIds;
	static int overlayCount;
	static int flagCount;
	static int sizeQueryCount;
	static int indexCount;
	static int sectionIdCount;
	static int lookupCount;
	static int packetCount;
	static GameException messagePacket = StringDecoder.encodeString((byte) 86, "Der Anmelde)2Server ist offline)3");
	static long storedTime = 0L;
	static short sizeMarker = 205;
	static int decodeCount;
	static int sectionCallCount;
	static int walkCount;
	static int archiveCount;
	static int maskCount;
	static int shiftCount;
	static int sectionCount;
	static Actor cachedStream;
	
	final GameException getText(byte b)
	  {
	    boolean tb = client.controlFlag;
	    try
	    {
	      // Guard division: (-58 - b) / 42 is zero for b from -99 to -17, so those values throw
	      // ArithmeticException, which the catch below wraps.
	      int i = 99 / ((-58 - b) / 42);
	      packetCount += 1;
	      GameException buffer = StringDecoder.allocBuffer(80, 0);
	      buffer.append(this.packetParts[0], (byte) 122);
	      // Pieces from index 1 on are each preceded by LocType.defaultMessage, so parts a, b, c
	      // become a, separator, b, separator, c; ~length >= ~part stops once part reaches the
	      // length.
	      int part = 1;
	      // alternates between the bound check and the body; the control flag picks which runs first
	      for (;;)
	      {
	        if (tb ^ true)
	        {
	          if (~this.packetParts.length >= ~part) {
	            break;
	          }
	        }
	        else {
	          buffer.append(LocType.defaultMessage, (byte) 109);
	          buffer.append(this.packetParts[part], (byte) 102);
	          part++;
	        }
	        tb = !tb;
	      }
	      return buffer.trimToSize((byte) -11);
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception,"mi.D(" + b + ')');
	    }
	  }

	  final GameException decodeMessage(BitReader buf, int tb)
	  {
	    boolean tbFlag = client.controlFlag;
	    try
	    {
	      GameException out = StringDecoder.allocBuffer(80, tb);
	      // Without section 3 data, only the last piece is appended.
	      if (this.overlayIds != null)
	      {
	        int i = 0;
	        for (;;)
	        {
	          if (tbFlag ^ true)
	          {
	            if (~this.overlayIds.length >= ~i) {
	              break;
	            }
	          }
	          else {
	            // With parts P0, P1, P2 and two ids, the output is P0, value 0, P1, value 1, P2.
	            // Each value is read from buf in the form ModelType.valueTypes gives for its id,
	            // so buf must hold the values in argument order.
	            out.append(this.packetParts[i], (byte) 101);
	            out.append(ParamFormatter.format
	            		(-6, this.overlayIds[i], 
	            		 buf.readLongBytes(ModelType.valueTypes[this.overlayIds[i]], 0), 
	            		this.overlayValues[i]), (byte) 100);
	            i++;
	          }
	          tbFlag = !tbFlag;
	        }
	      }
	      // The final piece closes the text whether or not any arguments were read.
	      out.append(this.packetParts[this.packetParts.length - 1], (byte) 116);
	      lookupCount += 1;
	      return out.trimToSize((byte) -11);
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      		(runtimeexception,
	      		 "mi.M(" + (buf != null ? "{...}" : "null") + ',' + tb + ')');
	    }
	  }

	final int argumentCount(int tb)
	  {
	    try
	    {
	      // A nonzero tb also overwrites the static sizeMarker with 13, which every instance
	      // shares.
	      if (tb != 0) {
	        sizeMarker = 13;
	      }
	      sizeQueryCount += 1;
	      
	      // Zero when section 3 was never decoded.
	      return this.overlayIds == null ? 0 : this.overlayIds.length;
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      		(runtimeexception, "mi.B(" + tb + ')');
	    }
	  }

	final int getDynamicValue(int index, int tb, int outer)
	  {
	    try
	    {
	      // Any tb above -119 returns the constant 34 before counting or bounds checks.
	      if (tb > -119) {
	        return 34;
	      }
	      indexCount += 1;
	      // Out-of-range argument or value indices yield -1 instead of throwing.
	      if (this.overlayIds == null || 
	    		  index < 0 || index >= this.overlayIds.length) {
	        return -1;
	      }
	      if ((this.overlayValues[index] == null) || 
	    		  outer < 0 || this.overlayValues[index].length <= outer) {
	        return -1;
	      }
	      
	      return this.overlayValues[index][outer];
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      		(runtimeexception,
	      		 "mi.C(" + index + ',' + tb + ',' + outer + ')');
	    }
	  }

	final int getArgumentType(int tb, int index)
	  {
	    try
	    {
	      sectionIdCount += 1;
	      // ~length >= ~index means index >= length. The bounds check runs before the tb test, so
	      // a bad index returns -1 even when a nonzero tb would otherwise give -23.
	      if (this.overlayIds == null || 
	    		  index < 0 || ~this.overlayIds.length >= ~index) {
	        return -1;
	      }
	      if (tb != 0) {
	        return -23;
	      }
	      
	      return this.overlayIds[index];
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      		(runtimeexception, "mi.A(" + tb + ',' + index + ')');
	    }
	  }

	private final void decodeSection(byte x, BitReader buf, int section)
	  {
	    boolean tb = client.controlFlag;
	    try
	    {
	      decodeCount += 1;
	      if (x >= -115) {
	        decodeSection((byte) 49, null, -8);
	      }
	      // ~section != -2 means section != 1; the inner -3 and -4 tests pick sections 2 and 3.
	      // Any other id matches no branch and reads no bytes here.
	      if (~section != -2)
	      {
	        if (~section == -3)
	        {
	          // A count of zero leaves an empty responses array.
	          int l = buf.readUnsignedByte(-1797813752);
	          this.responses = new int[l];
	          int j = 0;
	          for (;;)
	          {
	            if (tb ^ true)
	            {
	              if (l <= j) {
	                break;
	              }
	            }
	            else
	            {
	              this.responses[j] = buf.readUnsignedShort((byte) -120);
	              j++;
	            }
	            tb = !tb;
	          }
	        }
	        if (~section == -4)
	        {
	          int l = buf.readUnsignedByte(-1797813752);
	          this.overlayValues = new int[l][]; 
	          this.overlayIds = new int[l];
	          int j = 0;
	          for (;;)
	          {
	            if (tb ^ true)
	            {
	              if (j >= l) {
	                break;
	              }
	            }
	            else
	            {
	              // Each entry reads its id, then exactly paramCounts[id] shorts. For example, an
	              // id whose count is 2 consumes six bytes in all.
	              int overlay_id = buf.readUnsignedShort((byte) -98);
	              this.overlayIds[j] = overlay_id;
	              this.overlayValues[j] = 
	            		  new int[OverlayDefinition.paramCounts[overlay_id]];
	              int k = 0;
	              // The inner toggle restarts from the control flag for each entry.
	              boolean innerTb = client.controlFlag;
	              for (;;)
	              {
	                if (innerTb ^ true)
	                {
	                  if (~OverlayDefinition.paramCounts[overlay_id] >= ~k)
	                  {
	                    // The outer index advances only when the inner loop finishes, so each row
	                    // is complete before the next id is read.
	                    j++;
	                    break;
	                  }
	                }
	                else
	                {
	                  this.overlayValues[j][k] = 
	                		  buf.readUnsignedShort((byte) -118);
	                  k++;
	                }
	                innerTb = !innerTb;
	              }
	            }
	            tb = !tb;
	          }
	        }
	      }
	      else
	      {
	        // Section 1 replaces packetParts with the pieces of one C string read from buf.
	        this.packetParts = 
	        		buf.readCString(2).split(false, 60);
	      }
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      			(runtimeexception,
	      			 "mi.F(" + x + ','
	      					 + (buf != null ? "{...}" : "null") 
	      					 + ',' + section + ')');
	    }
	  }

	final void decodeAll(BitReader buf, int x)
	  {
	    boolean tb = client.controlFlag;
	    try
	    {
	      // Any x other than -28386 discards the existing packetParts before decoding.
	      if (x != -28386)
	      {
	        this.packetParts = null;
	      }
	      
	      int section;
	      do {
	        // A zero byte ends the stream. When the control flag is set, the do-while makes one
	        // pass only, so a single section is read.
	        section = buf.readUnsignedByte(-1797813752);
	        if (~section == -1) {
	          break;
	        }
	        
	        decodeSection((byte) -125, buf, section);
	      } while (!tb);
	      
	      walkCount += 1;
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception,
	      				 "mi.E(" 
	      				 + (buf != null ? "{...}" : "null")
	      				 + ',' + x + ')');
	    }
	  }

	final void encode(BitReader buf, int x, int[] values)
	  {
	    boolean tb = client.controlFlag;
	    try
	    {
	      sectionCallCount += 1;
	      if (this.overlayIds == null) {
	        return;
	      }
	      
	      if (x != 4056) {
	        decodeMessage(null, -88);
	      }
	      
	      int i = 0;
	      
	      for (;;) {
	        // Writing stops at the shorter of overlayIds and values.
	        if (tb ^ true) {
	          if (i >= this.overlayIds.length) {
	            return;
	          }
	          
	          if (~i <= ~values.length) {
	            return;
	          }
	        }
	        else {
	          // Values whose mapped key id is not positive are skipped, yet i still advances, so
	          // later values keep their positions.
	          int id = 
	        		  TaskRunner.keyIds[getArgumentType(0, i)];
	          if (~id < -1) {
	            buf.writeLongBytes(44, id, values[i]);
	          }
	          
	          i++;
	        }
	        tb = !tb;
	      }
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception,
	      		"mi.I(" + (buf != null ? "{...}" : "null") + ',' + x + ','
	      						+ (values != null 
	      								? "{...}" : "null") + ')');
	    }
	  }

	static final int maskLow10(int i, int x)
	  {
	    try
	    {
	      maskCount += 1;
	      if (x != 1) {
	        return -53;
	      }
	      
	      // Keeps the low ten bits, so 1500 & 1023 = 476; any x other than 1 returns -53 instead.
	      return i & 1023;
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      			(runtimeexception, "mi.J(" + i + ',' + x + ')');
	    }
	  }

	static final int shiftUnsigned(int tb, int y)
	  {
	    try
	    {
	      if (tb != 1782395528) {
	        // This call only bumps maskCount; with x -101 it returns -53, which is discarded.
	        maskLow10(-117, -101);
	      }
	      
	      shiftCount += 1;
	      
	      // Java uses only the low five bits of an int shift count, and 1782395528 & 31 is 8. This
	      // is therefore y >>> 8, so -1 gives 16777215.
	      return y >>> 1782395528;
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception, 
	      						"mi.K(" + tb + ',' + y + ')');
	    }
	  }

	static final Object unpackData(byte[] data, 
								   boolean hasArchive, 
								   boolean bool2)
	  {
	    try
	    {
	      // A false hasArchive returns null before the counter moves.
	      if (!hasArchive) {
	        return null;
	      }
	      
	      archiveCount += 1;
	      if (data == null) {
	        return null;
	      }
	      
	      // ~length < -137 means length > 136. Only then is the class named ra loaded reflectively
	      // to take the bytes. Any Throwable there sets TileScene.flag, so later calls skip the
	      // attempt and fall through to the paths below.
	      if (~data.length < -137 && !TileScene.flag) {
	        try
	        {
	          BufferBase buffer = 
	        		 (BufferBase) Class.forName("ra").newInstance();
	          buffer.process(data, hasArchive);
	          
	          return buffer;
	        }
	        catch (Throwable throwable)
	        {
	          TileScene.flag = true;
	        }
	      }
	      
	      // With bool2 false the caller's own array is returned; with true it goes through
	      // Scene2.copyArray.
	      if (!bool2) {
	        return data;
	      }
	      
	      return Scene2.copyArray(data, (byte) 118);
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception,
	      		"mi.L(" + (data != null ? "{...}" : "null") + ','
	      				+ hasArchive + ',' + bool2 + ')');
	    }
	  }

	static final void decodeLocations
	  		(int baseSceneX, CollisionMap[] 
	  				collisionMaps, int baseSceneY, 
	  									byte x, 
	  									boolean showBuildingIds, 
	  									byte[] data)
	  {
	    boolean tb = client.controlFlag;
	    try
	    {
	      sectionCount += 1;
	      BitReader buf = new BitReader(data);
	      // Ids are delta coded from -1, so a first delta of 5 gives id 4; a delta of 0 ends the
	      // stream.
	      int id = -1;
	      do
	      {
	          int idDelta = buf.readBigSmart((byte) -121);
	          if (idDelta == 0) {
	            break;
	          }
	          id += idDelta;
	          
	          // Positions restart at 0 for each id and are stored as delta plus one; a zero delta
	          // closes that id's list.
	          int position = 0;
	          while (true) {
			          int positionDelta = buf.readUnsignedSmart((byte) 20);
			          if (positionDelta == 0){
			            break;
		              }
		              position += positionDelta - 1;
		              
		              // position packs the level above bit 12, local y in bits 6-11 and local x in the low six bits
		              int id_components = 
				    		buf.readUnsignedByte(-1797813752);
				    	  // Example: position 4226 gives x 2, y 2 and level 1.
				    	  int localLocX = position & 63;
				          int localLocY = (position & 4032) >> 6;
				          int levelId = position >> 12;
				          // The type is the upper six bits and a two-bit value the low bits, so a
				          // byte of 23 gives type 5 and value 3.
				          int locMetadata = id_components & 3;
				          int locType = id_components >> 2;
				          
				          int worldLocX = baseSceneX + localLocX;
				          int worldLocY = baseSceneY + localLocY;
				          // Only world x and y in 1..102 are placed; other positions are skipped
				          // but still consumed.
				          if (~worldLocX < -1 && 
				        		  worldLocY > 0 && 
				        		  ~worldLocY > -104 && worldLocX < 103)
				          {
				        	  CollisionMap collisionMap = null;
				            // The collision map is looked up only when showBuildingIds is false.
				            // Bit 2 on the level-1 tile lowers the level by one, and a result
				            // below zero leaves the map null.
				            if (!showBuildingIds)
				            {
				              int levelAdjusted = levelId;
				              if ((OverlayData.tileFlags
				            		  [1]
				            		   [worldLocY]
				            		    [worldLocX]
				            		    		& 2)
				            		    					== 2) {
				              levelAdjusted--;
				              }
				              if (~levelAdjusted <= -1) {
				                collisionMap = collisionMaps[levelAdjusted];
				              }
				            }
				            MixerState.addLocation(worldLocX, collisionMap, locMetadata, 
				            		 FrameLoader.aborted, 
				            		 levelId, 
				            		 showBuildingIds ^ true, 
				            		 locType, 105, levelId, 
				            		 worldLocY, 
				            		 showBuildingIds, id);
				            // With the control flag set, the first placement ends this id's list,
				            // and the outer do-while ends too.
				            if (tb) {
				              break;
				            }
				          }
	          }
	      } while (!tb);
	      // An x above -52 also clears the static cachedStream.
	      if (x > -52) {
	        cachedStream = null;
	      }
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception,
	      		"mi.H(" + baseSceneX + ','
	      		+ (collisionMaps != null ? "{...}" : "null") + ',' + 
	      					baseSceneY + ',' + x + ',' + showBuildingIds 
	      + ',' + (data != null ? "{...}" : "null") + ')');
	    }
	  }

	public static void resetBytes(int x)
	  {
	    try
	    {
	      // Both statics end up null whatever x is; the early return only skips the repeated
	      // assignment.
	      messagePacket = null;
	      cachedStream = null;
	      if (x == -4) {
	        return;
	      }
	      messagePacket = null;
	    }
	    catch (RuntimeException runtimeexception)
	    {
	      throw GameException.wrapException
	      				(runtimeexception, "mi.G(" + x + ')');
	    }
	  }

	public SceneDataDecoder() {
	}
	
}
