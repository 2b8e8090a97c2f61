/**
 * Base for moving entities. It keeps a short path of tile points with the newest at index 0, the
 * state of animations and overhead text, and four entry slots that are replaced by priority.
 * stepPathForward and stepPathBack push a new head onto pathX, pathY and pathFlags and drop the
 * oldest point once pathLength reaches 9. A teleport or a jump of more than 8 tiles resets the
 * path and the scene position instead. The static methods are helpers over shared client state:
 * they advance a staged session load, scale values by the map size, and decode region tile blocks
 * into per-region arrays.
 */
abstract class PathWalker extends Entity {

	static GameException passwordPrompt = StringDecoder.encodeString((byte) 86, "Passwort: ");
	static int checkCount;
	static GameException germanMapFileText = StringDecoder.encodeString((byte) 86, "Kartendaten");
	static GameException walkText = StringDecoder.encodeString((byte) 86, "Walk here");
	/**
	 * Number of key events queued this cycle in LoginScreen.keyCodes and TileData.keyChars.
	 */
	static int queuedKeys;

	/**
	 * Gives the drawn height above the base: storedValue is the model's least y, negative upwards,
	 * so it is negated; for example, -150 gives 150. While storedValue still holds -32768, 200 is
	 * returned instead.
	 */
	final int getNegatedHeight(byte check) {
      try {
         negateCount++;
         if(check != -41) {
            this.addHit(52, 48, 52, -85);
         }

         return this.storedValue == -32768?200:-this.storedValue;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.P(" + check + ')');
      }
   }

	int stepSize = 32;
	/**
	 * Turning: the walker turns toward targetRotation by turnSpeed per tick; turnTicks counts the
	 * ticks spent turning.
	 */
	int turnSpeed = 32;
	int rotation;
	int targetRotation;
	int turnTicks;
	/**
	 * Index of the entity faced (below 32768 an npc, else a player plus 32768), or -1.
	 */
	int targetIndex = -1;
	/**
	 * Fine position faced once the walker stops, 0 for none.
	 */
	int faceTileX;
	int faceTileY;
	int pathDelay;
	/**
	 * Animation ids of the basic moves, -1 for none, and the one playing now for movement.
	 */
	int standAnimation = -1;
	int walkAnimation = -1;
	int turnLeftAnimation = -1;
	int turnRightAnimation = -1;
	int movementAnimation = -1;
	int poseFrame;
	int poseFrameTicks;
	boolean holdingPose;
	/**
	 * The animation requested by the server (animId): frame, ticks in the frame, ticks of delay
	 * before it starts, loops played, and the path length when it started.
	 */
	int animFrame;
	int animFrameTicks;
	int animDelay;
	int animLoops;
	int currentPos;
	/**
	 * Spot animation: id (-1 for none), frame, ticks in the frame, height, and start cycle.
	 */
	int graphicId = -1;
	int graphicFrame;
	int graphicFrameTicks;
	int graphicHeight;
	int graphicStart;
	/**
	 * Forced movement: the cycles it starts and ends.
	 */
	int moveStartTick;
	int moveEndTick;
	/**
	 * Overhead text, its colour kind, its effect style and the cycles it has left.
	 */
	GameException label;
	int labelKind;
	int labelStyle;
	int overheadCycle;
	/**
	 * Cycle until which the health bar shows, and the width of its green part (0 to 30).
	 */
	int healthBarCycle;
	int healthWidth;
	/**
	 * More animation ids of the basic moves, -1 for none.
	 */
	int turnAroundAnimation = -1;
	int runAnimation = -1;
	int runBackAnimation = -1;
	int runLeftAnimation = -1;
	int runRightAnimation = -1;
	/**
	 * Height the model is lowered by when it is tilted to the ground.
	 */
	int heightOffset;
	/**
	 * Game cycle of the last update that kept this npc in view.
	 */
	int lastCycle;
	int turnCount;
	int moveCount;
	int spinDir;
	int lastDirection;
	int target;
	static int frameCounter;
	static PathCoords pathCoords;
	int anchorX;
	int speed = 100;
	int stepCounter;
	int lastTarget;
	int accum;
	int errorCount;
	int queuedSteps;
	boolean finished;
	private static GameException monthJul;
	int sleepTicks;
	int pendingCount;
	static int sceneCounter = 0;
	int spin;
	static GameException updateLabel;
	int[] entryY;
	int focusIndex;
	static GameException[] monthNames;
	int lastSlot;
	int waitTime;
	static int negateCount;
	static int resetCount;
	int sceneY;
	int pathLength;
	int flagValue;
	private static GameException monthSep;
	/**
	 * Tile x of each path point. Index 0 is the newest point, and slots 0 to pathLength hold valid
	 * points. The array size of 10 matches the cap of 9 on pathLength.
	 */
	int[] pathX;
	int gridStep;

	/**
	 * Returns false only for a check of -108 and true for every other value.
	 */
	boolean isNotFlagged(byte check) {
      try {
         checkCount++;
         return check == -108?false:true;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.A(" + check + ')');
      }
   }

	/**
	 * Empties the path by zeroing pathLength. The head in slot 0 is kept, so the walker stays on
	 * its tile, and stepCounter restarts at 0.
	 */
	final void resetCounters(int check) {
      try {
         resetCount++;
         this.pathLength = 0;
         this.stepCounter = 0;
         if(check >= -61) {
            this.getNegatedHeight((byte)-43);
         }

      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.K(" + check + ')');
      }
   }

	/**
	 * Pushes the tile next to the current head in one of eight directions: 0 is x-1,y+1; 1 is y+1;
	 * 2 is x+1,y+1; 3 is x-1; 4 is x+1; 5 is x-1,y-1; 6 is y-1; 7 is x+1,y-1. Any other value
	 * pushes a copy of the head. The flag argument is stored with the new point in pathFlags[0].
	 */
	final void stepPathBack(int direction, boolean flag, int check) {
      boolean loopFlag = client.loopFlag;

      try {
         markCount++;
         int y = this.pathY[0];
         int x = this.pathX[0];
         // An animation whose restartMode is 1 stops once the walker steps; ~animId != 0 skips the
         // lookup when animId is -1.
         if(~this.animId != 0 && ~FrameLoader.loadResource(this.animId, (byte)93).restartMode == -2) {
            this.animId = -1;
         }

         // ~pathLength > -10 means pathLength < 9, so the count stops at 9, the last index of the
         // 10-slot arrays. At 9 the shift overwrites slot 9, and the oldest point is lost.
         if(~this.pathLength > -10) {
            ++this.pathLength;
         }

         // ~direction == -1 is direction 0. The y-raising directions are applied before the shift
         // and the others after it; the result is the same because x and y are locals.
         if(~direction == -1) {
            --x;
            ++y;
         }

         if(direction == 1) {
            ++y;
         }

         if(~direction == -3) {
            ++x;
            ++y;
         }

         // For example, a pathLength of 3 becomes 4, slots 3 to 0 move to slots 4 to 1, and slot 0
         // is left for the new head.
         int index = this.pathLength;
         int state = loopFlag?0:1;

         // shift the stored path one slot back, then put the new head in slot 0
         while(true) {
            if(state != 0) {
               // ~index >= -1 is index <= 0, so slot 0 is never read as index - 1.
               if(~index >= -1) {
                  if(direction == 3) {
                     --x;
                  }

                  if(~direction == -5) {
                     ++x;
                  }

                  if(~direction == -6) {
                     --y;
                     --x;
                  }

                  if(~direction == -7) {
                     --y;
                  }

                  if(direction == 7) {
                     ++x;
                     --y;
                  }

                  if(check != -30438) {
                     this.isNotFlagged((byte)124);
                  }

                  this.pathX[0] = x;
                  this.pathY[0] = y;
                  this.pathFlags[0] = flag;
                  return;
               }

               state = 0;
            } else {
               this.pathX[index] = this.pathX[index - 1];
               this.pathY[index] = this.pathY[index - 1];
               this.pathFlags[index] = this.pathFlags[index - 1];
               --index;
               state = 1;
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.Q(" + direction + ',' + flag + ',' + check + ')');
      }
   }

	/**
	 * Moves to tile (x, y). Without teleport, a target within 8 tiles of the head on both axes is
	 * pushed like a step, with pathFlags[0] false, and the scene position is left alone. A
	 * teleport or a longer jump drops the whole path and places the walker directly on the tile.
	 */
	final void stepPathForward(int x, byte check, boolean teleport, int y) {
      boolean loopFlag = client.loopFlag;

      try {
         setCount++;
         // Same restartMode 1 check as in stepPathBack.
         if(~this.animId != 0 && FrameLoader.loadResource(this.animId, (byte)97).restartMode == 1) {
            this.animId = -1;
         }

         if(!teleport) {
            int dy = -this.pathY[0] + y;
            int dx = -this.pathX[0] + x;
            // ~dy >= -9 means dy <= 8, so both deltas must lie in -8 to 8. For example, with the
            // head at (100, 50), a target of (108, 42) is pushed, while (109, 50) resets the path.
            if(dx >= -8 && dx <= 8 && dy >= -8 && ~dy >= -9) {
               if(~this.pathLength > -10) {
                  ++this.pathLength;
               }

               int index = this.pathLength;
               int state = loopFlag?0:1;

               while(true) {
                  if(state != 0) {
                     if(~index >= -1) {
                        this.pathX[0] = x;
                        this.pathY[0] = y;
                        this.pathFlags[0] = false;
                        return;
                     }

                     state = 0;
                     continue;
                  }

                  this.pathX[index] = this.pathX[index - 1];
                  this.pathY[index] = this.pathY[index - 1];
                  this.pathFlags[index] = this.pathFlags[index - 1];
                  --index;
                  state = 1;
               }
            }
         }

         // After this reset only the new head remains, and moveCount and stepCounter restart.
         this.moveCount = 0;
         this.stepCounter = 0;
         this.pathX[0] = x;
         this.pathLength = 0;
         this.pathY[0] = y;
         // Scene units are 128 per tile, and adding tileScale * 64 centres an entity tileScale
         // tiles wide. For example, x 10 with tileScale 1 gives 1280 + 64 = 1344; with tileScale 2
         // it gives 1408.
         this.sceneX = 128 * this.pathX[0] + this.tileScale * 64;
         this.sceneY = this.pathY[0] * 128 + this.tileScale * 64;
         // throws when the check argument is out of its expected range
         int guard = -45 / ((-50 - check) / 53);
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.M(" + x + ',' + check + ',' + teleport + ',' + y + ')');
      }
   }

	/**
	 * Stores (x, y) in the first of the four entry slots whose entryAge is at most priority, and
	 * sets that slot's age to priority + 70. If every age is above priority, nothing is stored.
	 * For example, ages {100, 50, 0, 0} with priority 60 fill slot 1 and give it age 130.
	 */
	final void addHit(int kind, int x, int y, int priority) {
      boolean loopFlag = client.loopFlag;

      try {
         insertCount++;
         if(kind != 10) {
            decodeRegionTiles((byte)-99, (byte[])null);
         }

         int index = 0;
         int state = loopFlag?0:1;

         while(true) {
            if(state != 0) {
               // ~index <= -5 is index >= 4, the size of the entry arrays.
               if(~index <= -5) {
                  return;
               }

               state = 0;
            } else {
               if(priority >= this.entryAge[index]) {
                  this.entryX[index] = x;
                  this.entryY[index] = y;
                  this.entryAge[index] = 70 + priority;
                  return;
               }

               ++index;
               state = 1;
            }
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.L(" + kind + ',' + x + ',' + y + ',' + priority + ')');
      }
   }

	/**
	 * Advances a staged load that runs only while ArrayCopy.loadStage is 2 (~loadStage == -3).
	 * Each call fetches the pending track if it is not yet held, creates the SceneLoader once, and
	 * asks ReferenceCache.pendingCache to prepare. It returns true only on the call where prepare
	 * succeeds and the track is started. Until then the pending fields are kept, so the next call
	 * resumes where this one stopped.
	 */
	static final boolean tryLoadSession(boolean clear) {
      try {
         if(clear) {
            monthAug = null;
         }

         tryCount++;

         try {
            if(~ArrayCopy.loadStage == -3) {
               if(EffectSlots.pendingTrack == null) {
                  EffectSlots.pendingTrack = ResourceLoader.load(Palette2.pendingArchive, SceneTile.pendingCount, AnimationRegion.pendingFile);
                  // The resource is not available yet; loadStage stays at 2, so a later call tries
                  // again.
                  if(EffectSlots.pendingTrack == null) {
                     return false;
                  }
               }

               if(ModelHolder.pendingLoader == null) {
                  // Created once and kept across calls until the load finishes or fails.
                  ModelHolder.pendingLoader = new SceneLoader(ModelType.source, client.soundArchive);
               }

               if(ReferenceCache.pendingCache.prepare(22050, ModelHolder.pendingLoader, (byte)24, ExtendedStats.pendingHandler, EffectSlots.pendingTrack)) {
                  // After a successful prepare, the cache is reset, given level 2 at the current
                  // LoginScreen.cycleCounter and started on the track. The pending references are
                  // then cleared and loadStage set to 0, so later calls do nothing.
                  ReferenceCache.pendingCache.reset(-2);
                  ReferenceCache.pendingCache.setLevel(2, LoginScreen.cycleCounter);
                  ReferenceCache.pendingCache.start(EffectSlots.pendingTrack, -108, Minimap.flagSet);
                  Palette2.pendingArchive = null;
                  ModelHolder.pendingLoader = null;
                  EffectSlots.pendingTrack = null;
                  ArrayCopy.loadStage = 0;
                  return true;
               }
            }
         } catch (Exception e) {
            // Any exception abandons the load: the cache is cleared and loadStage drops to 0, so
            // the load is not retried.
            e.printStackTrace();
            ReferenceCache.pendingCache.clear((byte)24);
            EffectSlots.pendingTrack = null;
            Palette2.pendingArchive = null;
            ModelHolder.pendingLoader = null;
            ArrayCopy.loadStage = 0;
         }

         return false;
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.J(" + clear + ')');
      }
   }

	private static GameException monthMar = StringDecoder.encodeString((byte) 86, "Mar");
	private static GameException monthMay;

	/**
	 * Scales each value as value * size / base: SoundEngine.sampleIndex becomes vertical *
	 * viewHeight / verticalBase, and ViewportScaleX.scale becomes horizontal * MapSize.width /
	 * horizontalBase. The product is taken before dividing, so 256 * 512 / 1024 keeps 128. A base
	 * of 0 throws ArithmeticException, which is wrapped below.
	 */
	static final void scaleViewport(int vertical, int verticalBase, int horizontal, int horizontalBase, int check) {
      try {
         SoundEngine.sampleIndex = vertical * viewHeight / verticalBase;
         ViewportScaleX.scale = horizontal * MapSize.width / horizontalBase;
         if(check != 4096) {
            tryLoadSession(false);
         }

         // Both selection indices go back to -1 after rescaling, and EntityState.markDirty(15) is
         // called last.
         IntLookup.noIndex = -1;
         ++setupCount;
         Settings.selectedIndex = -1;
         EntityState.markDirty(15);
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.H(" + vertical + ',' + verticalBase + ',' + horizontal + ',' + horizontalBase + ',' + check + ')');
      }
   }

	private static GameException monthFeb = StringDecoder.encodeString((byte) 86, "Feb");
	/**
	 * Size of the walker in tiles; used to centre sceneX and sceneY on its footprint.
	 */
	int tileScale;
	/**
	 * Four entry slots written by addHit, together with entryY and entryAge.
	 */
	int[] entryX;
	GameException lastLabel;
	int startX;
	private static GameException skillLabel;
	int nextIndex;
	/**
	 * Fine position at 128 units per tile; it is set directly only when stepPathForward resets the
	 * path.
	 */
	int sceneX;
	private static GameException monthAug;
	static int markCount;
	private static GameException monthApr;
	int fillCount;
	static GameException skillAlias;
	int startY;
	int lockCount;
	int dirtyFlags;
	private static GameException monthDec;
	int hitCount;
	/**
	 * Top of the model last drawn (its least y, negative upwards), which the overheads sit on;
	 * -32768 until it is drawn.
	 */
	int storedValue;
	int markIndex;
	/**
	 * Age given to each entry slot, priority + 70; addHit reuses a slot when its priority is at
	 * least this value.
	 */
	int[] entryAge;
	int sizeY;
	static int insertCount;
	static byte[][][] tileAttributes;
	int queueSize;
	int retries;
	int animId;
	/**
	 * Tile y of each path point, in the same slots as pathX.
	 */
	int[] pathY;
	int jumpCount;
	static int setCount;
	static int viewHeight;
	int activeFlags;
	private static GameException monthJan;
	int nextTarget;
	int mode;
	private static GameException monthNov;
	static GameException fontsAlias;
	static int decodeCount;
	static GameException cookieHost;
	int pendingSteps;
	static int setupCount;
	int phase;
	int cursor;
	int selected;
	private static GameException monthOct;
	private static GameException monthJun;
	int lastStep;
	static int tryCount;
	private static GameException fontsLabel;
	int targetId;
	int pendingId;
	/**
	 * Flag stored with each path point; stepPathForward pushes false, and stepPathBack pushes its
	 * flag argument.
	 */
	boolean[] pathFlags;

	static {
		monthMay = StringDecoder.encodeString((byte) 86, "May");
		monthApr = StringDecoder.encodeString((byte) 86, "Apr");
		monthJul = StringDecoder.encodeString((byte) 86, "Jul");
		monthAug = StringDecoder.encodeString((byte) 86, "Aug");
		skillLabel = StringDecoder.encodeString((byte) 86, "skill)2");
		monthDec = StringDecoder.encodeString((byte) 86, "Dec");
		updateLabel = StringDecoder.encodeString((byte) 86, "Update)2Liste geladen)3");
		monthNov = StringDecoder.encodeString((byte) 86, "Nov");
		skillAlias = skillLabel;
		cookieHost = StringDecoder.encodeString((byte) 86, "cookiehost");
		monthJun = StringDecoder.encodeString((byte) 86, "Jun");
		monthJan = StringDecoder.encodeString((byte) 86, "Jan");
		monthSep = StringDecoder.encodeString((byte) 86, "Sep");
		fontsLabel = StringDecoder.encodeString((byte) 86, "Loading fonts )2 ");
		fontsAlias = fontsLabel;
		monthOct = StringDecoder.encodeString((byte) 86, "Oct");
		// Indexed 0 for January through 11 for December.
		monthNames = new GameException[]{monthJan, monthFeb, monthMar, monthApr, monthMay, monthJun, monthJul, monthAug, monthSep, monthOct, monthNov, monthDec};
	}

	/**
	 * Drops the static text, the month names, pathCoords and tileAttributes, so later reads of
	 * these fields see null.
	 */
	public static void releaseStatics(int check) {
		try {
			updateLabel = null;
			skillLabel = null;
			monthNames = null;
			monthJun = null;
			monthMar = null;
			fontsAlias = null;
			monthDec = null;
			if(check != -3) {
				scaleViewport(-80, 37, -18, -75, -115);
			}

			monthSep = null;
			pathCoords = null;
			monthFeb = null;
			monthMay = null;
			tileAttributes = null;
			passwordPrompt = null;
			fontsLabel = null;
			skillAlias = null;
			monthNov = null;
			monthOct = null;
			cookieHost = null;
			monthJan = null;
			monthAug = null;
			monthApr = null;
			monthJul = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "re.N(" + check + ')');
		}
	}

	// Each region block: two origin bytes, then 64x64 tiles of a flag byte followed by
	// an optional byte (flag 1), an optional byte (flag 2) and an optional 3-byte id (flag 4).
	static final void decodeRegionTiles(byte check, byte[] data) {
      // Reads blocks until data is used up. When client.loopFlag is false, the first pass goes
      // straight to the length check, so empty data returns at once. A block that ends mid-tile
      // makes a read run past the array, which throws and is wrapped below.
      boolean loopFlag = client.loopFlag;

      try {
         int offset = 0;
         decodeCount++;
         int state = loopFlag?0:1;

         nextRegion:
         while(true) {
            if(state == 0) {
               // Origin bytes are unsigned and count in 64-tile steps; for example, byte 50 with
               // originX 3136 gives baseX 3200 - 3136 = 64.
               int baseX = (data[offset++] & 0xff) * 64 - MapBounds.originX;
               int baseY = (data[offset++] & 0xff) * 64 - MapOrigin.originY;
               // ~baseX >= -1 is baseX <= 0, and ~MapSize.width >= ~(baseX + 64) is baseX + 64 >=
               // MapSize.width. A block is therefore kept only when it lies strictly inside the
               // map on all four sides.
               if(~baseX >= -1 || ~baseY >= -1 || ~MapSize.width >= ~(baseX + 64) || 64 + baseY >= viewHeight) {
                  // region lies outside the view: skip its tiles
                  int skipRow = 0;
                  int skipState = loopFlag?0:1;

                  skipRegion:
                  while(true) {
                     if(skipState == 0) {
                        int column = -64;
                        int columnState = loopFlag?0:1;

                        while(true) {
                           if(columnState != 0) {
                              if(~column <= -1) {
                                 ++skipRow;
                                 skipState = 1;
                                 continue skipRegion;
                              }

                              columnState = 0;
                              continue;
                           }

                           // Skipped tiles still consume their optional bytes, so the next block
                           // starts at the right offset.
                           byte flags = data[offset++];
                           if(flags != 0) {
                              if(~(1 & flags) == -2) {
                                 ++offset;
                              }

                              if(~(flags & 2) == -3) {
                                 ++offset;
                              }

                              if(~(4 & flags) == -5) {
                                 offset += 3;
                              }
                           }

                           ++column;
                           columnState = 1;
                        }
                     }

                     if(skipRow >= 64) {
                        if(loopFlag) {
                           break;
                        }

                        state = 1;
                        continue nextRegion;
                     }

                     skipState = 0;
                  }
               }

               int regionX = baseX >> 6;
               // The y axis is flipped, measured down from viewHeight. With viewHeight 1024 and
               // baseY 64, (1024 - 64 - 1) >> 6 gives 14; a baseX of 64 gives regionX 1.
               int regionY = -baseY + viewHeight - 1 >> 6;
               int row = 0;
               int rowState = loopFlag?0:1;

               while(true) {
                  if(rowState != 0) {
                     if(~row <= -65) {
                        state = 1;
                        continue nextRegion;
                     }

                     rowState = 0;
                     continue;
                  }

                  // column runs from -64 to -1, so -(1 + column) runs from 63 down to 0. The index
                  // row + 64 * that value therefore fills each line from 63 downwards; for
                  // example, row 5 at column -64 writes index 4037.
                  int column = -64;
                  int columnState = loopFlag?0:1;

                  while(true) {
                     if(columnState != 0) {
                        if(~column <= -1) {
                           ++row;
                           rowState = 1;
                           break;
                        }

                        columnState = 0;
                        continue;
                     }

                     byte flags = data[offset++];
                     tile: {
                        if(~flags != -1) {
                           if((flags & 1) == 1) {
                              byte value = data[offset++];
                              // The 4096-byte per-region arrays are made on first use, so regions
                              // with no tiles of this kind stay null.
                              if(Base37Codec.mapData[regionX][regionY] == null) {
                                 Base37Codec.mapData[regionX][regionY] = new byte[4096];
                              }

                              Base37Codec.mapData[regionX][regionY][row + (-(1 + column) << 6)] = (byte)value;
                           }

                           if(~(2 & flags) == -3) {
                              byte value = data[offset++];
                              if(AudioSettings.overlayIds[regionX][regionY] == null) {
                                 AudioSettings.overlayIds[regionX][regionY] = new byte[4096];
                              }

                              // The stored value is the byte minus 28, cast back to a byte.
                              AudioSettings.overlayIds[regionX][regionY][(-(column + 1) << 6) + row] = (byte)(value - 28);
                           }

                           if((4 & flags) == 4) {
                              offset += 3;
                              // A big-endian 24-bit id; for example, bytes 0x00 0x01 0x05 give
                              // 261, which is looked up as 260 after the decrement below.
                              int id = ((data[offset - 2] & 255) << 8) + (((255 & data[offset - 3]) << 16) - -(data[offset - 1] & 255));
                              if(TileGrid.heights[regionX][regionY] == null) {
                                 TileGrid.heights[regionX][regionY] = new int[4096];
                              }

                              --id;
                              LocDefinition definition = Viewport.getDefinition(id, -21035);
                              if(definition.linkedDefIds != null) {
                                 definition = definition.resolveLinked(176743434);
                                 // A linked definition that resolves to null skips the tile, as
                                 // does one whose clipMask is -1 while client.loopFlag is false.
                                 if(definition == null || ~definition.clipMask == 0 && !loopFlag) {
                                    break tile;
                                 }
                              }

                              // frameIndex + 1 is stored here; tiles never set keep the new
                              // array's 0.
                              TileGrid.heights[regionX][regionY][row + (-(1 + column) << 6)] = 1 + definition.frameIndex;
                              // One queued entry per such tile, holding the block's baseX, the
                              // definition's clipMask and the flipped block y (viewHeight -
                              // baseY), not the tile's own position.
                              ExtendedStats entry = new ExtendedStats();
                              entry.cycleOffset = baseX;
                              entry.tickPhase = definition.clipMask;
                              entry.tickCount2 = -baseY + viewHeight;
                              ScriptValueEvaluator.primaryBuffer.addLast(entry, -128);
                           }
                        }
                     }

                     ++column;
                     columnState = 1;
                  }
               }
            }

            if(data.length <= offset) {
               if(check >= -79) {
                  viewHeight = -45;
                  return;
               }

               return;
            }

            state = 0;
         }
      } catch (RuntimeException e) {
         throw GameException.wrapException(e, "re.I(" + check + ',' + (data != null?"{...}":"null") + ')');
      }
   }

	/**
	 * The constructor sizes the path arrays at 10 and the waypoint arrays at 4; the code above
	 * indexes them with those limits. storedValue starts at the sentinel that
	 * getNegatedHeight checks.
	 */
	PathWalker() {
		this.turnCount = 0;
		this.lastSlot = -1;
		this.stepCounter = 0;
		this.accum = 0;
		this.anchorX = -1000;
		this.pathLength = 0;
		this.queuedSteps = 0;
		this.gridStep = 0;
		this.flagValue = 0;
		this.pathX = new int[10];
		this.lastLabel = null;
		this.moveCount = 0;
		this.finished = false;
		this.storedValue = -32768;
		this.entryAge = new int[4];
		this.errorCount = 0;
		this.animId = -1;
		this.focusIndex = -1;
		this.pendingCount = 0;
		this.retries = 0;
		this.target = -1;
		this.pathY = new int[10];
		this.fillCount = -1;
		this.queueSize = -1;
		this.lastTarget = -1;
		this.entryX = new int[4];
		this.jumpCount = 0;
		this.entryY = new int[4];
		this.pendingSteps = 0;
		this.lastStep = 0;
		this.selected = -1;
		// With tileScale 1, stepPathForward centres the walker 64 units into its tile.
		this.tileScale = 1;
		this.mode = 0;
		this.nextTarget = -1;
		this.activeFlags = 0;
		this.nextIndex = -1;
		this.lastDirection = -1;
		this.cursor = 0;
		this.markIndex = -1;
		this.pathFlags = new boolean[10];
	}
}
