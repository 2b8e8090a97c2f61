/**
 * Decodes a model definition from an opcode stream and turns it into a renderable model on demand.
 * readAll reads opcodes until a zero byte and hands each one to readField. readField fills the
 * base model id, the recolour and retexture pairs, the offsets, the scale, the turn mode and the
 * animation index. buildSprite later reads those fields. When PixelDrawer.pixelCache holds nothing
 * under cacheKey, it builds the base model, then applies the animation frame, scale and turn to
 * the result on every call. The static helpers sum matching counts in a cached set and build a
 * palette-mapped Shapes image from shared tile data.
 */
final class ModelDecoder extends PacketHandler {

	/**
	 * Paired index by index with addValues and filled by opcode 41; buildSprite hands each pair to
	 * merger.retexture. Stays null if the opcode never appears.
	 */
	private short[] addIds;
	/**
	 * Key of the built model in PixelDrawer.pixelCache; buildSprite both looks up and stores under
	 * it, so decoders with the same key share one built model.
	 */
	int cacheKey;
	/**
	 * Second half of the opcode 40 pairs; allocated with the same count as removeIds, so both
	 * arrays have equal length.
	 */
	private short[] removeValues;
	static int buildCount;
	/** Palette overrides set by client script 5401, as HSL colours; models recolour through it. */
	static short[] colorTable = new short[256];
	static int count;
	static GameException decoderText;
	static GameException germanScrollText = StringDecoder.encodeString((byte) 86, "Versatz");
	boolean hasExtraData;
	static int matchCount;
	static GameException usernameAlias;
	private int offsetX;
	/**
	 * 128 is the neutral value: buildSprite calls moveTo only when either scale differs from 128.
	 */
	private int scaleX = 128;
	/**
	 * -1 means no animation, and buildSprite then returns the unanimated model whatever frame it
	 * is given.
	 */
	int animationIndex;
	private int offsetY;
	private static GameException usernameLabel = StringDecoder.encodeString((byte) 86, "Please enter your username)3");
	/**
	 * Id loaded through ModelMerger.load from Archives.primaryCache; set by opcode 1.
	 */
	private int baseId;
	static GameException invalidSessionLabel;
	static int readCalls;
	static int sceneCount;
	static Cache cache;
	/**
	 * Set by opcode 6; only 90, 180 and 270 change the built result, and any other non-zero value
	 * is ignored.
	 */
	private int transformMode;
	/**
	 * Colours passed to merger.recolor, paired with removeValues; filled by opcode 40.
	 */
	private short[] removeIds;
	static ModelColors modelColors;
	private short[] addValues;
	static int loadedCount;
	static short[] colorLookup;
	static int accessCount;
	static int flushCount;
	static int pendingLoads;
	private int scaleY;
	static int cacheHits;

	static {
		usernameAlias = usernameLabel;
		invalidSessionLabel = StringDecoder.encodeString((byte) 86, "Ung-Ultige Session)2ID)3");
		loadedCount = 0;
		colorLookup = new short[256];
		cache = new Cache();
		cacheHits = 0;
	}

	/**
	 * The loop ends on an opcode byte of 0 (~opcode == -1), which is consumed but not stored. It
	 * repeats only while client.loopFlag is false.
	 */
	final void readAll(byte check, BitReader buffer) {
      boolean loopFlag = client.loopFlag;

      try {
         do {
            int opcode = buffer.readUnsignedByte(-1797813752);
            if(~opcode == -1) {
               break;
            }

            // The 114 passed here is above 98, so readField returns before it forces hasExtraData
            // to true.
            this.readField(buffer, opcode, 114);
         } while(!loopFlag);

         ++flushCount;
         if(check <= 5) {
            usernameAlias = null;
         }

      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.B(" + check + ',' + (buffer != null?"{...}":"null") + ')');
      }
   }

	/**
	 * Returns the model for one animation frame, or null while ModelMerger.load has nothing for
	 * baseId. The recoloured and retextured base is built only on a cache miss. Animation, scale
	 * and turn mode are applied after the lookup on every call, so a cache hit skips only the
	 * merge work.
	 */
	final Camera3 buildSprite(int frame, byte check) {
      boolean loopFlag = client.loopFlag;

      try {
         ++accessCount;
         Camera3 sprite = (Camera3)PixelDrawer.pixelCache.get((long)this.cacheKey, (byte)122);
         if(sprite == null) {
            ModelMerger merger = ModelMerger.load(Archives.primaryCache, this.baseId, 0);
            if(merger == null) {
               return null;
            }

            if(this.removeIds != null) {
               int index = 0;
               int loopState = loopFlag?0:1;

               while(true) {
                  if(loopState != 0) {
                     if(this.removeIds.length <= index) {
                        break;
                     }

                     loopState = 0;
                  } else {
                     // Both arrays come from one opcode 40 count, so indexing removeValues within
                     // the removeIds bound stays in range.
                     merger.recolor(this.removeIds[index], this.removeValues[index]);
                     ++index;
                     loopState = 1;
                  }
               }
            }

            if(this.addIds != null) {
               int index = 0;
               int loopState = loopFlag?0:1;

               while(true) {
                  if(loopState != 0) {
                     if(~index <= ~this.addIds.length) {
                        break;
                     }

                     loopState = 0;
                  } else {
                     // ~index <= ~addIds.length above is index >= addIds.length; addValues has the
                     // same length from opcode 41.
                     merger.retexture(this.addIds[index], this.addValues[index]);
                     ++index;
                     loopState = 1;
                  }
               }
            }

            // 64 - -offsetX is 64 + offsetX, and 850 - -offsetY is 850 + offsetY. Both offsets are
            // unsigned bytes, so the two arguments range from 64 to 319 and from 850 to 1105.
            sprite = merger.build(64 - -this.offsetX, 850 - -this.offsetY, -30, -50, -30);
            // Stored before any per-call change, so the cache entry carries no frame, scale or
            // turn. For a check of 95, check ^ 95 is 0.
            PixelDrawer.pixelCache.put(check ^ 95, this.cacheKey, sprite);
         }

         Camera3 result;
         // Either no animation is defined or the caller passed frame -1; both cases give the plain
         // model through withFlags.
         if(this.animationIndex == -1 || frame == -1) {
            result = sprite.withFlags(true, true);
            if(loopFlag) {
               result = FrameLoader.loadResource(this.animationIndex, (byte)122).attach(sprite, frame, true);
            }
         } else {
            result = FrameLoader.loadResource(this.animationIndex, (byte)122).attach(sprite, frame, true);
         }

         // ~scaleY != -129 means scaleY != 128. scaleX is passed for the first and third axes, so
         // opcode 4 sets two axes and opcode 5 sets the other.
         if(this.scaleX != 128 || ~this.scaleY != -129) {
            result.moveTo(this.scaleX, this.scaleY, this.scaleX);
         }

         if(this.transformMode != 0) {
            // ~transformMode == -91 tests transformMode == 90; the next two tests check 180 and
            // 270 the same way, so at most one of the three calls runs.
            if(~this.transformMode == -91) {
               result.clearState();
            }

            if(~this.transformMode == -181) {
               result.reset();
            }

            if(~this.transformMode == -271) {
               result.commit();
            }
         }

         if(check != 95) {
            countMatching((byte)-106, 63, -12);
         }

         return result;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.A(" + frame + ',' + check + ')');
      }
   }

	/**
	 * Looks up the set under key in Minimap.spriteCache and sums counts[i] for every i where
	 * values[i] equals value. It returns 0 when no set is cached or when value is -1 (~value ==
	 * 0). For example, values {5, 7, 5} with counts {2, 1, 3} and value 5 give 2 + 3 = 5.
	 */
	static final int countMatching(byte check, int key, int value) {
      boolean loopFlag = client.loopFlag;

      try {
         ObjectSet set = (ObjectSet)Minimap.spriteCache.get((byte)-53, key);
         ++matchCount;
         if(set == null) {
            return 0;
         } else if(~value == 0) {
            return 0;
         } else {
            int total = 0;
            // Integer division gives a zero divisor for any check from -79 to 11, which throws
            // ArithmeticException and is wrapped below. The -106 passed by buildSprite gives -72 /
            // 46 = -1.
            int guard = 116 % ((check - -34) / 46);
            int index = 0;
            int state = loopFlag?0:1;

            while(true) {
               if(state != 0) {
                  // The loop is bounded by counts.length, so values must be at least that long.
                  if(~index <= ~set.counts.length) {
                     return total;
                  }

                  state = 0;
                  continue;
               }

               if(set.values[index] == value) {
                  total += set.counts[index];
               }

               ++index;
               state = 1;
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.F(" + check + ',' + key + ',' + value + ')');
      }
   }

	/**
	 * Maps the first layer of SceneHelper.tileData into int pixels. Each of the indexBuffer[0] *
	 * sharedIndices[0] bytes is masked with 255 to give an index from 0 to 255 into
	 * SoundEnvelope.sampleBuffer; a byte of -1 reads entry 255. tileData[0] must hold at least
	 * that many bytes, or the read throws and is wrapped. Config.refresh(true) runs after the
	 * Shapes is made.
	 */
	static final Shapes buildTextureData(int check) {
      boolean loopFlag = client.loopFlag;

      try {
         ++buildCount;
         int count = Dispatcher.indexBuffer[0] * Archive.sharedIndices[0];
         byte[] source = SceneHelper.tileData[0];
         int[] pixels = new int[count];
         int index = 0;
         int state;
         // A check above -79 also drops modelColors; a check of -79 or lower leaves it in place.
         if(check > -79) {
            modelColors = null;
            state = loopFlag?0:1;
         } else {
            state = 1;
         }

         while(true) {
            if(state != 0) {
               if(count <= index) {
                  Shapes tile = new Shapes(GameConfig.spriteWidth, IntLookup2.resetCount, EntityState.offsets[0], TileScene.pixelBuffer[0], Dispatcher.indexBuffer[0], Archive.sharedIndices[0], pixels);
                  Config.refresh(true);
                  return tile;
               }

               state = 0;
               continue;
            }

            pixels[index] = SoundEnvelope.sampleBuffer[Model2.bitwiseAnd(255, source[index])];
            ++index;
            state = 1;
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.D(" + check + ')');
      }
   }

	/**
	 * Nulls the static labels, the colour lookup and the cache. A non-zero check first calls
	 * buildTextureData(38), which also nulls modelColors because 38 > -79.
	 */
	public static void releaseStatics(int check) {
      try {
         usernameLabel = null;
         modelColors = null;
         invalidSessionLabel = null;
         if(check != 0) {
            buildTextureData(38);
         }

         cache = null;
         colorLookup = null;
         usernameAlias = null;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.E(" + check + ')');
      }
   }

	/**
	 * Defaults describe an unmodified model: no animation (-1), zero offsets, turn mode 0, and
	 * scaleY 128 to match the field default of scaleX.
	 */
	public ModelDecoder() {
		this.offsetX = 0;
		this.animationIndex = -1;
		this.offsetY = 0;
		this.hasExtraData = false;
		this.transformMode = 0;
		this.scaleY = 128;
	}

	/**
	 * Reads one opcode's payload. When client.loopFlag is false the mapping is: 1 baseId, 2
	 * animationIndex, 4 scaleX, 5 scaleY and 6 transformMode, each an unsigned short; 7 offsetX
	 * and 8 offsetY, each an unsigned byte; 9 sets hasExtraData with no payload; 40 and 41 read a
	 * byte count and then that many unsigned-short pairs. Any other opcode reads nothing. When
	 * loopFlag is true, some branches carry on into later reads.
	 */
	private final void readField(BitReader buffer, int opcode, int check) {
      boolean loopFlag = client.loopFlag;

      try {
         done: {
            if(opcode == 1) {
               this.baseId = buffer.readUnsignedShort((byte)-123);
               if(!loopFlag) {
                  break done;
               }
            }

            if(opcode != 2) {
               if(opcode == 4) {
                  this.scaleX = buffer.readUnsignedShort((byte)-102);
                  if(!loopFlag) {
                     break done;
                  }
               }

               if(~opcode != -6) {
                  if(~opcode == -7) {
                     // ~opcode == -7 is opcode == 6.
                     this.transformMode = buffer.readUnsignedShort((byte)-105);
                     if(!loopFlag) {
                        break done;
                     }
                  }

                  if(opcode == 7) {
                     this.offsetX = buffer.readUnsignedByte(-1797813752);
                     if(!loopFlag) {
                        break done;
                     }
                  }

                  if(~opcode != -9) {
                     if(opcode != 9) {
                        readRemovals: {
                           if(~opcode != -41) {
                              if(opcode == 41) {
                                 // The count is one unsigned byte, so at most 255 pairs; a count
                                 // of 0 leaves empty, non-null arrays, and buildSprite then loops
                                 // zero times.
                                 int count = buffer.readUnsignedByte(-1797813752);
                                 this.addIds = new short[count];
                                 this.addValues = new short[count];
                                 int index = 0;
                                 int loopState = loopFlag?0:1;

                                 while(true) {
                                    if(loopState != 0) {
                                       if(~count >= ~index) {
                                          if(loopFlag) {
                                             break readRemovals;
                                          }

                                          break;
                                       }

                                       loopState = 0;
                                    } else {
                                       // Read as unsigned 16-bit and cast to short, so values
                                       // above 32767 are stored negative; for example, 40000
                                       // becomes -25536.
                                       this.addIds[index] = (short)buffer.readUnsignedShort((byte)-120);
                                       this.addValues[index] = (short)buffer.readUnsignedShort((byte)-123);
                                       ++index;
                                       loopState = 1;
                                    }
                                 }
                              }

                              // Reached by opcode 41 after its pairs and by every opcode not
                              // handled above.
                              break done;
                           }
                        }

                        // Opcode 40 lands here because its ~opcode != -41 test failed; it uses the
                        // same layout as 41 but fills removeIds and removeValues.
                        int count = buffer.readUnsignedByte(-1797813752);
                        this.removeIds = new short[count];
                        this.removeValues = new short[count];
                        int index = 0;
                        int loopState = loopFlag?0:1;

                        while(true) {
                           if(loopState != 0) {
                              if(~index <= ~count) {
                                 if(loopFlag) {
                                    break;
                                 }

                                 break done;
                              }

                              loopState = 0;
                           } else {
                              this.removeIds[index] = (short)buffer.readUnsignedShort((byte)-124);
                              this.removeValues[index] = (short)buffer.readUnsignedShort((byte)-119);
                              ++index;
                              loopState = 1;
                           }
                        }
                     }

                     // Opcode 9 only sets the flag; no payload byte is read.
                     this.hasExtraData = true;
                     if(!loopFlag) {
                        break done;
                     }
                  }

                  // Opcode 8 reaches this line through its failed ~opcode != -9 test.
                  this.offsetY = buffer.readUnsignedByte(-1797813752);
                  if(!loopFlag) {
                     break done;
                  }
               }

               // Opcode 5 reaches this line through its failed ~opcode != -6 test.
               this.scaleY = buffer.readUnsignedShort((byte)-120);
               if(loopFlag) {
                  this.animationIndex = buffer.readUnsignedShort((byte)-99);
               }
            } else {
               this.animationIndex = buffer.readUnsignedShort((byte)-99);
            }
         }

         ++readCalls;
         // readAll passes 114, so this return is taken; a check of 98 or less marks hasExtraData
         // after any opcode.
         if(check > 98) {
            return;
         }

         this.hasExtraData = true;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "rf.C(" + (buffer != null?"{...}":"null") + ',' + opcode + ',' + check + ')');
      }
   }
}
