/**
 * Reads three mask settings by opcode and turns them into rows of 0 or 4096 values. Static helpers
 * draw a two-sided flame effect from blended palettes and a heat table, and derive terrain heights
 * from noise or by bilinear interpolation over a 104 by 104 tile grid. Others switch an entity's
 * animation sequence by priority and clear shared static state. getRow reads the settings only
 * when its cached row is dirty. Each method wraps any RuntimeException in a GameException naming
 * the method and its arguments, and most bump a static call counter.
 */
final class ShapeData extends Component2 {
   /**
    * Threshold compared in getRow against a pixel's offset within its row and column repeat; it
    * stays 204 until opcode 2, or a debug-mode read, replaces it with an unsigned short.
    */
   private int fallbackLimit = 204;
   /**
    * getRow divides 4096 by this value, so it must be non-zero; opcode 0 can overwrite it with any
    * unsigned byte, including zero.
    */
   private int tileSize;
   /**
    * Each of these counters is incremented by one method: dCalls by clear, cCalls by
    * computeHeight, arrayCalls by getRow, sampleCalls by sampleHeight, aCalls by updatePathState,
    * hCalls by renderTiles and aceCalls by readSettings.
    */
   static int dCalls;
   /**
    * Row scale for getRow, which also divides 4096 by it, so zero from opcode 1 would make getRow
    * throw.
    */
   private int tileStep = 1;
   static int cCalls;
   static int arrayCalls;
   static int sampleCalls;
   static int aCalls;
   static int hCalls;
   static int counter;
   static int aceCalls;
   static int[] scratchBuffer;
   static byte[][][] cachedTiles;
   static byte[][][] overlayRotations = new byte[4][104][104];
   static int cameraTileX;
   static GameException errorMessage;
   static int threshold;
   static GameException serverMessage;

   /**
    * Without the debug flag, opcode 0 reads tileSize as an unsigned byte, 1 reads tileStep, 2
    * reads fallbackLimit as an unsigned short, and any other opcode reads nothing; every normal
    * exit increments aceCalls.
    */
   final void readSettings(BitReader buffer, int opcode, int check) {
      boolean debug = client.debugFlag;

      try {
         if(check != 1000) {
            this.renderTiles(119);
         }

         // With the debug flag set, one opcode reads several of the settings.
         read: {
            if(opcode != 0) {
               if(opcode == 1) {
                  break read;
               }

               // ~opcode != -3 holds exactly when opcode is not 2.
               if(~opcode != -3) {
                  ++aceCalls;
                  return;
               }

               if(!debug) {
                  this.fallbackLimit = buffer.readUnsignedShort((byte)-123);
                  ++aceCalls;
                  return;
               }
            }

            this.tileSize = buffer.readUnsignedByte(-1797813752);
            if(!debug) {
               ++aceCalls;
               return;
            }
         }

         this.tileStep = buffer.readUnsignedByte(-1797813752);
         if(debug) {
            this.fallbackLimit = buffer.readUnsignedShort((byte)-123);
         }

         ++aceCalls;
      } catch (RuntimeException ex) {
         // The buffer is shown only as present or null, so the message never dumps its contents.
         throw GameException.wrapException(ex, "nd.A(" + (buffer != null?"{...}":"null") + ',' + opcode + ',' + check + ')');
      }
   }

   /**
    * Only mode 0 yields a row; any other mode returns null. A row that rowCache does not mark
    * dirty is returned as stored, without recomputation.
    */
   final int[] getRow(int mode, int y) {
      boolean debug = client.debugFlag;

      try {
         if(mode == 0) {
            int[] mask = this.rowCache.getRow(y, (byte)-127);
            ++arrayCalls;
            if(this.rowCache.dirty) {
               // With the debug flag set, each loop body runs once before its condition is tested.
               boolean runOnce = debug;
               // ~width < ~x holds exactly when x < width, so every column from 0 to width - 1 is
               // written.
               for(int x = 0; runOnce || ~TextureDims.width < ~x; ++x) {
                  runOnce = false;
                  int column = TextureDims.columnCoords[x];
                  // A shift count keeps only its low five bits, so both shifts here are by 12,
                  // giving the floor of column * tileSize / 4096 and of row * tileStep / 4096.
                  int cellX = column * this.tileSize >> 1716168172;
                  int row = TextureDims.rowCoords[y];
                  int cellY = row * this.tileStep >> 61530476;
                  // Offset inside the current repeat of 4096 / tileSize columns, scaled by
                  // tileSize; tileSize 1 and column 300 give 300.
                  int offsetX = this.tileSize * (column % (4096 / this.tileSize));
                  pixel: {
                     // Rows whose offset in their repeat is below fallbackLimit keep a pixel only
                     // when its diagonal phase is 1 and its column offset is at least
                     // fallbackLimit.
                     if(row % (4096 / this.tileStep) * this.tileStep < this.fallbackLimit) {
                        cellX -= cellY;

                        boolean firstStep = debug;
                        // These two loops bring cellX into 0..3 by adding or removing 4; ~cellX <
                        // -4 means cellX > 3.
                        while(firstStep || cellX < 0) {
                           firstStep = false;
                           cellX += 4;
                        }

                        firstStep = debug;
                        while(firstStep || ~cellX < -4) {
                           firstStep = false;
                           cellX -= 4;
                        }

                        if(cellX != 1) {
                           mask[x] = 0;
                           if(!debug) {
                              break pixel;
                           }
                        }

                        if(this.fallbackLimit > offsetX) {
                           mask[x] = 0;
                           if(!debug) {
                              break pixel;
                           }
                        }
                     }

                     // Reached for rows at or above the limit and for pixels that passed the test
                     // above; those already have offsetX at least fallbackLimit, so they skip this
                     // block.
                     if(offsetX < this.fallbackLimit) {
                        int shifted = cellX - cellY;

                        boolean firstShift = debug;
                        while(firstShift || shifted < 0) {
                           firstShift = false;
                           shifted += 4;
                        }

                        firstShift = debug;
                        while(firstShift || shifted > 3) {
                           firstShift = false;
                           shifted -= 4;
                        }

                        // ~shifted < -1 means shifted > 0, so only phase 0 keeps the pixel here.
                        if(~shifted < -1) {
                           mask[x] = 0;
                           if(!debug) {
                              break pixel;
                           }
                        }
                     }

                     // With tileSize 1, tileStep 1 and limit 204, column 300 at row 500 fails both
                     // tests and gets 4096, while at row 100 cellX is 0, not 1, so it gets 0.
                     mask[x] = 4096;
                  }
               }
            }

            return mask;
         } else {
            return null;
         }
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.E(" + mode + ',' + y + ')');
      }
   }

   // Blends the flame palette, then fills and draws the left flame sprite and its mirrored right one.
   static final void renderTiles(int check) {
      boolean debug = client.debugFlag;

      try {
         ++hCalls;
         int rows = 256;
         palette: {
            // ~paletteFade >= -1 means paletteFade <= 0; FadeTimer.level then mixes BasePalette
            // with FadePalette, while a positive paletteFade mixes BasePalette with
            // AlternatePalette.
            if(~TileState.paletteFade >= -1) {
               if(FadeTimer.level > 0) {
                  for(int i = 0; i < 256; ++i) {
                     // Levels 1 to 256 blend Base and Fade passing 256 - level, 257 to 768 copy
                     // Fade, and above 768 blend Fade and Base passing 1024 - level; level 100
                     // passes 156 and level 900 passes 124.
                     if(~FadeTimer.level >= -769) {
                        if(~FadeTimer.level < -257) {
                           FlamePalette.colors[i] = FadePalette.colors[i];
                           if(!debug) {
                              continue;
                           }
                        }

                        FlamePalette.colors[i] = ColorMixer.blend(BasePalette.colors[i], 256 - FadeTimer.level, 1021638856, FadePalette.colors[i]);
                        if(debug) {
                           FlamePalette.colors[i] = ColorMixer.blend(FadePalette.colors[i], -FadeTimer.level + 1024, 1021638856, BasePalette.colors[i]);
                        }
                     } else {
                        FlamePalette.colors[i] = ColorMixer.blend(FadePalette.colors[i], -FadeTimer.level + 1024, 1021638856, BasePalette.colors[i]);
                     }
                  }

                  if(!debug) {
                     break palette;
                  }
               }

               // With neither fade active the flame palette is a plain copy of BasePalette.
               for(int i = 0; i < 256; ++i) {
                  FlamePalette.colors[i] = BasePalette.colors[i];
               }

               if(!debug) {
                  break palette;
               }
            }

            for(int i = 0; i < 256; ++i) {
               // The same three bands with AlternatePalette: up to 256 blended passing 256 -
               // paletteFade, up to 768 copied, above that blended passing 1024 - paletteFade.
               if(~TileState.paletteFade >= -769) {
                  if(~TileState.paletteFade >= -257) {
                     FlamePalette.colors[i] = ColorMixer.blend(BasePalette.colors[i], 256 + -TileState.paletteFade, 1021638856, AlternatePalette.colors[i]);
                     if(!debug) {
                        continue;
                     }
                  }

                  FlamePalette.colors[i] = AlternatePalette.colors[i];
                  if(debug) {
                     FlamePalette.colors[i] = ColorMixer.blend(AlternatePalette.colors[i], 1024 + -TileState.paletteFade, 1021638856, BasePalette.colors[i]);
                  }
               } else {
                  FlamePalette.colors[i] = ColorMixer.blend(AlternatePalette.colors[i], 1024 + -TileState.paletteFade, 1021638856, BasePalette.colors[i]);
               }
            }
         }

         // Source reads start at row 9 of the source sprite; each output row consumes 128 source
         // pixels.
         int sourceIndex = 9 * FlameSource.sprite.subWidth;
         if(check != 27442) {
            renderTiles(-57);
         }

         int targetIndex = 0;
         int intensityIndex = 0;
         // Rows 1 to 254 are built, each 128 target pixels wide.
         for(int row = 1; row < rows - 1; ++row) {
            // edge shrinks with depth: at row 128 with a wave offset of 10, 10 * 128 / 256 = 5, so
            // edge is 27; negative results clamp to 0.
            int edge = 22 + WaveTable.offsets[row] * (-row + rows) / rows;
            if(edge < 0) {
               edge = 0;
            }

            // Skipping edge heat entries here and reading 128 - edge below advances the heat index
            // by exactly 128 per row, with the heat pattern shifted left by edge.
            intensityIndex += edge;
            // With the debug flag set, each of these loops runs its body once before testing.
            boolean runOnce = debug;
            for(int column = edge; runOnce || column < 128; ++column) {
               runOnce = false;
               int intensity = SceneData.heat[intensityIndex++];
               int pixel = FlameSource.sprite.pixels[sourceIndex++];
               // ~intensity != -1 means intensity != 0; zero heat copies the source pixel
               // unchanged.
               if(~intensity != -1) {
                  int inverse = -intensity + 256;
                  int flameColor = FlamePalette.colors[intensity];
                  // Red and blue are weighted together under mask 0xFF00FF and green under 0xFF00,
                  // the pixel by 256 - intensity and the palette color by intensity, then carries
                  // are masked off and the sum is shifted right by 8; subtracting a negation adds.
                  // Intensity 128 averages each channel.
                  FlameCanvas.leftFlameSprite.pixels[targetIndex++] = BitMath.and(inverse * BitMath.and(pixel, 16711935) + intensity * BitMath.and(flameColor, 16711935), -16711936) - -BitMath.and(inverse * BitMath.and(pixel, 65280) + BitMath.and(flameColor, 65280) * intensity, 16711680) >> 1529606952;
                  if(debug) {
                     FlameCanvas.leftFlameSprite.pixels[targetIndex++] = pixel;
                  }
               } else {
                  FlameCanvas.leftFlameSprite.pixels[targetIndex++] = pixel;
               }
            }

            runOnce = debug;
            // The last edge pixels of the row copy the source without heat, keeping the row at 128
            // pixels.
            for(int column = 0; runOnce || column < edge; ++column) {
               runOnce = false;
               FlameCanvas.leftFlameSprite.pixels[targetIndex++] = FlameSource.sprite.pixels[sourceIndex++];
            }

            // After 128 reads this moves the source index to the start of the next source row.
            sourceIndex += -128 + FlameSource.sprite.subWidth;
         }

         int mirrorIntensityIndex = 0;
         int mirrorTargetIndex = 0;
         FlameCanvas.leftFlameSprite.draw(0, 9);
         // The right half reads each source row from column 127 down to 0 by pre-decrement, so it
         // mirrors the source horizontally.
         int mirrorSourceIndex = 9 * FlameSource.sprite.subWidth + 128;
         for(int row = 1; row < rows - 1; ++row) {
            int edge = WaveTable.offsets[row] * (-row + rows) / rows + 22;
            if(edge < 0) {
               edge = 0;
            }

            boolean runOnce = debug;
            // Here the unblended edge pixels come first and the heat index skips edge after the
            // row, the reverse of the left half.
            for(int column = 0; runOnce || column < edge; ++column) {
               runOnce = false;
               SpriteCache.rightFlameSprite.pixels[mirrorTargetIndex++] = FlameSource.sprite.pixels[--mirrorSourceIndex];
            }

            runOnce = debug;
            for(int column = edge; runOnce || column < 128; ++column) {
               runOnce = false;
               int intensity = SceneData.heat[mirrorIntensityIndex++];
               int pixel = FlameSource.sprite.pixels[--mirrorSourceIndex];
               if(intensity != 0) {
                  int inverse = 256 + -intensity;
                  int flameColor = FlamePalette.colors[intensity];
                  SpriteCache.rightFlameSprite.pixels[mirrorTargetIndex++] = BitMath.and(16711680, inverse * BitMath.and(65280, pixel) + intensity * BitMath.and(65280, flameColor)) + BitMath.and(BitMath.and(16711935, pixel) * inverse + BitMath.and(flameColor, 16711935) * intensity, -16711936) >> 1753806792;
                  if(debug) {
                     SpriteCache.rightFlameSprite.pixels[mirrorTargetIndex++] = pixel;
                  }
               } else {
                  SpriteCache.rightFlameSprite.pixels[mirrorTargetIndex++] = pixel;
               }
            }

            mirrorIntensityIndex += edge;
            // After 128 pre-decrements the index sits at the row start; adding subWidth + 128 puts
            // it just past column 127 of the next row.
            mirrorSourceIndex += FlameSource.sprite.subWidth + 128;
         }

         SpriteCache.rightFlameSprite.draw(637, 9);
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.I(" + check + ')');
      }
   }

   static final int computeHeight(int check, int x, int y) {
      try {
         int guard = 90 % ((-29 - check) / 50);
         // -128 + s >> 1 parses as (s - 128) >> 1, and the shift counts reduce to 1 and 2, so the
         // sum is (s1 - 128) + ((s2 - 128) >> 1) - ((s3 - 128) >> 2); y - -45365 is y + 45365. All
         // three samples at 128 give 35.
         int height = 35 + (int)(0.3 * (NoiseGenerator.sample(y - -45365, 4, (byte)-31, 91923 + x) - (128 + -(-128 + NoiseGenerator.sample(y - -10294, 2, (byte)-46, x + 37821) >> -885396863) - (NoiseGenerator.sample(y, 1, (byte)-63, x) - 128 >> -681961022))));
         // Clamped to 10..60; a first sample of 228 with the others at 128 gives 35 + 30 = 65, cut
         // to 60.
         if(height >= 10) {
            if(~height < -61) {
               height = 60;
               if(client.debugFlag) {
                  height = 10;
               }
            }
         } else {
            height = 10;
         }

         ++cCalls;
         return height;
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.C(" + check + ',' + x + ',' + y + ')');
      }
   }

   /**
    * Bilinearly interpolates the corner heights of the 128-unit tile under (x, y); every shift
    * count here reduces to 7.
    */
   static final int sampleHeight(int plane, int x, int y, byte check) {
      try {
         ++sampleCalls;
         int tileY = y >> 73375975;
         int tileX = x >> -477421465;
         int guard = 87 % ((check - 28) / 57);
         // Tile coordinates outside 0..103 on either axis give 0; the corner reads below use tileX
         // + 1 and tileY + 1, so tile 103 reads index 104.
         if(tileX < 0 || ~tileY > -1 || ~tileX < -104 || ~tileY < -104) {
            return 0;
         } else {
            int level = plane;
            // Below plane 3, a tile whose plane-1 flags have bit 2 set takes its heights from the
            // next plane up.
            if(~level > -4 && ~(OverlayData.tileFlags[1][tileX][tileY] & 2) == -3) {
               ++level;
            }

            int fracX = 127 & x;
            int fracY = y & 127;
            // x = 200 gives tileX 1 and fracX 72, so top = (h1 * 56 + h2 * 72) >> 7; bottom does
            // the same one row further and fracY mixes the two.
            int top = TileData.tiles[level][tileX][tileY] * (-fracX + 128) + TileData.tiles[level][tileX - -1][tileY] * fracX >> 1744377511;
            int bottom = fracX * TileData.tiles[level][tileX - -1][1 + tileY] + (-fracX + 128) * TileData.tiles[level][tileX][1 + tileY] >> -66375577;
            return top * (-fracY + 128) + bottom * fracY >> 1952864519;
         }
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.F(" + plane + ',' + x + ',' + y + ',' + check + ')');
      }
   }

   /**
    * A different sequence id, or -1, replaces the current one unless both are set and the new
    * priority is strictly lower; with current priority 5, a request at 3 is dropped while one at 5
    * takes over.
    */
   static final void updatePathState(int mode, int yaw, int sequenceId, PathWalker entity) {
      try {
         ++aCalls;
         update: {
            if(entity.animId != sequenceId || sequenceId == -1) {
               if(sequenceId != -1 && entity.animId != -1 && FrameLoader.loadResource(sequenceId, (byte)123).priority < FrameLoader.loadResource(entity.animId, (byte)109).priority) {
                  break update;
               }

               // Replacing resets the frame, tick and step counters, stores yaw as animDelay and
               // pathLength as currentPos; an id of -1 stops here without queuing.
               entity.animFrame = 0;
               entity.currentPos = entity.pathLength;
               entity.animFrameTicks = 0;
               entity.animDelay = yaw;
               entity.animId = sequenceId;
               entity.stepCounter = 0;
               if(entity.animId == -1) {
                  break update;
               }

               // Queues frame 0 of the new sequence at the entity's scene position, flagged when
               // the entity is the local player.
               MinimapRenderer.queueSprite(Archive.localPlayer == entity, entity.animFrame, entity.sceneX, (byte)93, entity.sceneY, FrameLoader.loadResource(entity.animId, (byte)121));
               if(!client.debugFlag) {
                  break update;
               }
            }

            // Requesting the running sequence again depends on its kind: kind 1 restarts it from
            // frame 0 and queues it, kind 2 only clears the step counter, other kinds leave it
            // alone.
            FrameTable sequence = FrameLoader.loadResource(sequenceId, (byte)118);
            int kind = sequence.kind;
            if(~kind == -2) {
               entity.animFrame = 0;
               entity.stepCounter = 0;
               entity.animDelay = yaw;
               entity.animFrameTicks = 0;
               MinimapRenderer.queueSprite(entity == Archive.localPlayer, entity.animFrame, entity.sceneX, (byte)55, entity.sceneY, sequence);
            }

            if(~kind == -3) {
               entity.stepCounter = 0;
            }
         }

         if(mode != 0) {
            renderTiles(-106);
         }

      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.H(" + mode + ',' + yaw + ',' + sequenceId + ',' + (entity != null?"{...}":"null") + ')');
      }
   }

   /**
    * Any check other than -94 stops after the first group of references; -94 also resets
    * LoadState.state to 0, clears the primary buffer pool and drops the remaining references.
    */
   static final void clear(byte check) {
      try {
         LocDefinition.tileFlagGrid = null;
         MaskState.mask = null;
         LightState.lightBuffer = null;
         StreamState.cachedStream = null;
         MapState.mapData = null;
         NoiseSources.sources = null;
         ++dCalls;
         CursorState.cursor = null;
         if(check != -94) {
            return;
         }

         LoadState.state = 0;
         SpriteCache.cache = null;
         HandleState.handle = null;
         ConfigState.config = null;
         BufferPool.primaryBuffer.clear(178 + check);
         EmptyStrings.empty.toSentenceCase(check ^ 0xffffffb9);
         OverlayState.overlay = null;
         LevelData.buffer = null;
         DataState.data = null;
         CacheState.cacheRef = null;
         BitState.bitBuffer = null;
         PayloadState.payload = null;
         BufferCache.cachedBuffer = null;
         PendingState.pending = null;
         BufferState.currentBuffer = null;
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.G(" + check + ')');
      }
   }

   /**
    * threshold becomes 65 only when check is at most 99; otherwise it keeps its value.
    */
   public static void resetState(int check) {
      try {
         cachedTiles = null;
         scratchBuffer = null;
         errorMessage = null;
         if(check <= 99) {
            threshold = 65;
         }

         serverMessage = null;
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "nd.B(" + check + ')');
      }
   }

   /**
    * tileSize starts at 1 so 4096 / tileSize in getRow is defined before readSettings runs;
    * fallbackLimit and tileStep keep 204 and 1.
    */
   public ShapeData() {
      super(0, true);
      this.tileSize = 1;
   }

   static {
      // Builds both message objects through StringDecoder and allocates the 4096-int scratch
      // buffer that resetState later drops.
      serverMessage = StringDecoder.encodeString((byte)86, "Verbinde mit Server)3)3)3");
      errorMessage = StringDecoder.encodeString((byte)86, "oder benutzen Sie eine andere Welt)3");
      scratchBuffer = new int[4096];
   }
}
