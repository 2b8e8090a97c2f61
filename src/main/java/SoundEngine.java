/**
 * Draws the tiles of a loaded scene in an order set by a work queue, and each tick advances a list
 * of queued sound effects plus one pending music request. processTileQueue takes tiles from
 * GameState.tileQueue. A tile waits while the tile below it, or a dirty neighbour farther from the
 * view centre, is unfinished. It is then drawn in stages, after which the neighbours nearer the
 * centre and the tile above are queued, so drawing moves inward. updateSounds keeps five
 * slot-indexed arrays in step, counting timers down, playing effects and closing gaps left by
 * expired entries. The static initializer fills initError, lastError and mixer, and reset clears
 * them.
 */
final class SoundEngine {
   static int mode;
   static int sampleIndex;

   /**
    * Advances the components of interface interfaceId (opened inside another component), once
    * its group is loaded.
    */
   static final void buffer(int interfaceId, boolean flag) {
      // locCache[interfaceId] is read only after TileData.ensureModelLoaded returns true;
      // otherwise the call does nothing.
      if (TileData.ensureModelLoaded(-10924, interfaceId)) {
         DecodeUtil.advanceEntities(TileScene2.locCache[interfaceId], -1, -22561);
      }
   }
   static int pendingCount;

   /**
    * Adds tile to GameState.tileQueue, then drains the queue and returns once it is empty. A tile
    * can come out several times. Each visit runs what it can of up to four stages: ground, overlay
    * and walls; a deferred wall; objects spanning several tiles; and final decorations. The visit
    * stops, leaving the tile dirty, as soon as something it depends on is unfinished. With force
    * false, the first tile still needing its first stage skips the first-stage neighbour checks;
    * force is true from then on.
    */
   static final void processTileQueue(Tile tile, boolean force) {
      GameState.tileQueue.insert(80, tile);

      while(true) {
         tile = (Tile)GameState.tileQueue.removeFirst(-105);
         if(tile == null) {
            return;
         }

         // Finished tiles have dirty false and are passed over, so queueing a tile twice is
         // harmless.
         if(tile.dirty) {
            int tileX = tile.tileX;
            int tileY = tile.tileY;
            int plane = tile.plane;
            int level = tile.level;
            Tile[][] tiles = Scene2.regionDefs[plane];
            if(tile.needsRedraw) {
               if(force) {
                  // The tile waits while the tile one plane below is still dirty; continue drops
                  // it from the queue until something queues it again.
                  if(plane > 0) {
                     Tile neighbor = Scene2.regionDefs[plane - 1][tileX][tileY];
                     if(neighbor != null && neighbor.dirty) {
                        continue;
                     }
                  }

                  // Each check looks at the neighbour one step farther from the centre line. The
                  // tile waits if that neighbour is dirty and either still needs its first stage
                  // or the shared edge bit is clear. Edge bits map to sides as 1 for x-1, 4 for
                  // x+1, 8 for y-1 and 2 for y+1. Example: tileX 5 with centerX 7 checks
                  // tiles[4][tileY]; if bit 1 is set, it waits only while that tile has
                  // needsRedraw.
                  if(tileX <= ViewportScaleX.centerX && tileX > ViewState.minX) {
                     Tile neighbor = tiles[tileX - 1][tileY];
                     if(neighbor != null && neighbor.dirty && (neighbor.needsRedraw || (tile.edgeFlags & 1) == 0)) {
                        continue;
                     }
                  }

                  if(tileX >= ViewportScaleX.centerX && tileX < Minimap.sizeX - 1) {
                     Tile neighbor = tiles[tileX + 1][tileY];
                     if(neighbor != null && neighbor.dirty && (neighbor.needsRedraw || (tile.edgeFlags & 4) == 0)) {
                        continue;
                     }
                  }

                  if(tileY <= Limits.originY && tileY > Tile.minTileY) {
                     Tile neighbor = tiles[tileX][tileY - 1];
                     if(neighbor != null && neighbor.dirty && (neighbor.needsRedraw || (tile.edgeFlags & 8) == 0)) {
                        continue;
                     }
                  }

                  if(tileY >= Limits.originY && tileY < Scene2.loadCount - 1) {
                     Tile neighbor = tiles[tileX][tileY + 1];
                     if(neighbor != null && neighbor.dirty && (neighbor.needsRedraw || (tile.edgeFlags & 2) == 0)) {
                        continue;
                     }
                  }
               } else {
                  // With force false, this tile skips the waits above; every later tile in the
                  // call gets them.
                  force = true;
               }

               // Cleared before drawing, so a later visit goes straight to the other stages.
               tile.needsRedraw = false;
               // The overlay tile is drawn first at level 0: its model or sprite, its wall's
               // primary model and its objects. The main tile's content is drawn after it.
               if(tile.overlay != null) {
                  Tile neighbor = tile.overlay;
                  if(neighbor.model != null) {
                     if(!Visibility.isVisible(0, tileX, tileY)) {
                        SceneObject.drawTile(neighbor.model, 0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, false);
                     } else {
                        SceneObject.drawTile(neighbor.model, 0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, true);
                     }
                  } else if(neighbor.sprite != null) {
                     if(!Visibility.isVisible(0, tileX, tileY)) {
                        RegionIds.draw(neighbor.sprite, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, false);
                     } else {
                        RegionIds.draw(neighbor.sprite, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, true);
                     }
                  }

                  Base37Codec wall = neighbor.particles;
                  if(wall != null) {
                     // All draw calls take the world position minus the camera base values
                     // (TileData.cameraX, Lighting.baseY, Camera2.cameraZ).
                     wall.primaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                  }

                  for(int n = 0; n < neighbor.objectCount; ++n) {
                     ChatArchive entry = neighbor.objects[n];
                     if(entry != null) {
                        entry.model.draw(entry.flags, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, entry.x - TileData.cameraX, entry.z - Lighting.baseY, entry.y - Camera2.cameraZ, entry.uid);
                     }
                  }
               }

               // drawn becomes 1 only when Visibility.isVisible returns false for the tile's model
               // or sprite. It later controls whether the textTag model and the fade-0 extras are
               // drawn.
               int drawn = 0;
               if(tile.model != null) {
                  if(!Visibility.isVisible(level, tileX, tileY)) {
                     drawn = 1;
                     // Java binds && before ||. A model with this id is drawn only when
                     // client.debugMode is on and plane <= GameWindow.maxPlane.
                     if(tile.model.colorSW != 12345678 || client.debugMode && plane <= GameWindow.maxPlane) {
                        SceneObject.drawTile(tile.model, level, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, false);
                     }
                  } else {
                     // The 12345678 colour check applies only when isVisible returned false; here
                     // the model is drawn whatever its colorSW.
                     SceneObject.drawTile(tile.model, level, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, true);
                  }
               } else if(tile.sprite != null) {
                  if(!Visibility.isVisible(level, tileX, tileY)) {
                     drawn = 1;
                     RegionIds.draw(tile.sprite, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, false);
                  } else {
                     RegionIds.draw(tile.sprite, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, tileX, tileY, true);
                  }
               }

               int mask = 0;
               int invert = 0;
               Base37Codec wall = tile.particles;
               Model2 decoration = tile.effects;
               if(wall != null || decoration != null) {
                  // position of the tile relative to the view centre, 0..8
                  if(ViewportScaleX.centerX == tileX) {
                     ++mask;
                  } else if(ViewportScaleX.centerX < tileX) {
                     mask += 2;
                  }

                  if(Limits.originY == tileY) {
                     mask += 3;
                  } else if(Limits.originY > tileY) {
                     mask += 6;
                  }

                  // Example: tileX below centerX adds 0 and tileY below originY adds 6, giving
                  // mask 6; a tile at the centre gets 1 + 3 = 4. tileFlags is refreshed only when
                  // the tile has a wall or a decoration.
                  invert = Tile.masks[mask];
                  tile.tileFlags = Definitions.table[mask];
               }

               if(wall != null) {
                  // When the primary mask overlaps Tables.mask for this position, the primary
                  // model is deferred. pendingMask becomes a pair of edge bits chosen by
                  // primaryMask 16, 32, 64 or any other value: 3 is 1|2, 6 is 2|4, 12 is 4|8 and 9
                  // is 1|8. maskValue comes from that case's table, and invertMask is pendingMask
                  // minus maskValue.
                  if((wall.primaryMask & Tables.mask[mask]) != 0) {
                     if(wall.primaryMask == 16) {
                        tile.pendingMask = 3;
                        tile.maskValue = HeightTables.heightTable[mask];
                        tile.invertMask = 3 - tile.maskValue;
                     } else if(wall.primaryMask == 32) {
                        tile.pendingMask = 6;
                        tile.maskValue = LocArchive.yTable[mask];
                        tile.invertMask = 6 - tile.maskValue;
                     } else if(wall.primaryMask == 64) {
                        tile.pendingMask = 12;
                        tile.maskValue = UiTextures.sizeTable[mask];
                        tile.invertMask = 12 - tile.maskValue;
                     } else {
                        tile.pendingMask = 9;
                        tile.maskValue = OffsetTables.offsetTable[mask];
                        tile.invertMask = 9 - tile.maskValue;
                     }
                  } else {
                     tile.pendingMask = 0;
                  }

                  // Each wall model is drawn now only where its mask overlaps invert and
                  // MinimapRenderer.isPathClear returns false; parts selected by tileFlags are
                  // drawn again in the final stage.
                  if((wall.primaryMask & invert) != 0 && !MinimapRenderer.isPathClear(level, tileX, tileY, wall.primaryMask)) {
                     wall.primaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                  }

                  if((wall.secondaryMask & invert) != 0 && !MinimapRenderer.isPathClear(level, tileX, tileY, wall.secondaryMask)) {
                     wall.secondaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                  }
               }

               if(decoration != null && !Model3.isOccluded(level, tileX, tileY, decoration.renderable.getBounds())) {
                  if((decoration.rowSpan & invert) != 0) {
                     decoration.renderable.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, decoration.fallback2 - TileData.cameraX + decoration.offsetX, decoration.pairIndex - Lighting.baseY, decoration.offsetZ - Camera2.cameraZ + decoration.offsetZ2, decoration.scratch);
                  } else if(decoration.rowSpan == 256) {
                     int px = decoration.fallback2 - TileData.cameraX;
                     int py = decoration.pairIndex - Lighting.baseY;
                     int pz = decoration.offsetZ - Camera2.cameraZ;
                     int rot = decoration.rotation;
                     int dx;
                     if(rot == 1 || rot == 2) {
                        dx = -px;
                     } else {
                        dx = px;
                     }

                     int dz;
                     if(rot == 2 || rot == 3) {
                        dz = -pz;
                     } else {
                        dz = pz;
                     }

                     if(dz < dx) {
                        decoration.renderable.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, px + decoration.offsetX, py, pz + decoration.offsetZ2, decoration.scratch);
                     } else if(decoration.fallback != null) {
                        decoration.fallback.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, px, py, pz, decoration.scratch);
                     }
                  }
               }

               // Extras with fade 0 are drawn here, and only when drawn was set; extras with a
               // nonzero fade are drawn in the final stage.
               if(drawn != 0) {
                  Unpacker textLoc = tile.textTag;
                  if(textLoc != null) {
                     textLoc.model.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, textLoc.x - TileData.cameraX, textLoc.y - Lighting.baseY, textLoc.z - Camera2.cameraZ, textLoc.timeStamp);
                  }

                  ArrayCopy extra = tile.extras;
                  if(extra != null && extra.fade == 0) {
                     if(extra.partA != null) {
                        extra.partA.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY, extra.y - Camera2.cameraZ, extra.rot);
                     }

                     if(extra.partB != null) {
                        extra.partB.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY, extra.y - Camera2.cameraZ, extra.rot);
                     }

                     if(extra.partC != null) {
                        extra.partC.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY, extra.y - Camera2.cameraZ, extra.rot);
                     }
                  }
               }

               // Queues dirty neighbours nearer the centre across an edge whose bit is set. With
               // this tile's needsRedraw now false, the edge-bit rule above may no longer hold
               // them back.
               int edges = tile.edgeFlags;
               if(edges != 0) {
                  if(tileX < ViewportScaleX.centerX && (edges & 4) != 0) {
                     Tile neighbor = tiles[tileX + 1][tileY];
                     if(neighbor != null && neighbor.dirty) {
                        GameState.tileQueue.insert(-109, neighbor);
                     }
                  }

                  if(tileY < Limits.originY && (edges & 2) != 0) {
                     Tile neighbor = tiles[tileX][tileY + 1];
                     if(neighbor != null && neighbor.dirty) {
                        GameState.tileQueue.insert(120, neighbor);
                     }
                  }

                  if(tileX > ViewportScaleX.centerX && (edges & 1) != 0) {
                     Tile neighbor = tiles[tileX - 1][tileY];
                     if(neighbor != null && neighbor.dirty) {
                        GameState.tileQueue.insert(-122, neighbor);
                     }
                  }

                  if(tileY > Limits.originY && (edges & 8) != 0) {
                     Tile neighbor = tiles[tileX][tileY - 1];
                     if(neighbor != null && neighbor.dirty) {
                        GameState.tileQueue.insert(-112, neighbor);
                     }
                  }
               }
            }

            // Retries the deferred primary wall. It is drawn only when no object on this tile that
            // is still unmarked this frame has objectFlags masked by pendingMask equal to
            // maskValue. Until then pendingMask stays set, which also blocks the final stage.
            if(tile.pendingMask != 0) {
               int ok = 1;

               for(int n = 0; n < tile.objectCount; ++n) {
                  if(tile.objects[n].frameMark != GameState.frameToken && (tile.objectFlags[n] & tile.pendingMask) == tile.maskValue) {
                     ok = 0;
                     break;
                  }
               }

               if(ok != 0) {
                  Base37Codec wall = tile.particles;
                  if(!MinimapRenderer.isPathClear(level, tileX, tileY, wall.primaryMask)) {
                     wall.primaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                  }

                  tile.pendingMask = 0;
               }
            }

            // Objects that cover several tiles are drawn from here. staged is cleared first and
            // set again if any object must wait; the tile then stops before its final stage.
            if(tile.staged) {
               try {
                  int n = tile.objectCount;
                  tile.staged = false;
                  int count = 0;

                  for(int k = 0; k < n; ++k) {
                     ChatArchive entry = tile.objects[k];
                     if(entry.frameMark != GameState.frameToken) {
                        int row = entry.minX;

                        // collect the entry unless a covered tile still has to be drawn first
                        scan:
                        while(true) {
                           if(row > entry.maxX) {
                              ObjectSet.candidates[count++] = entry;
                              // priority is the largest x distance from centerX over the footprint
                              // plus the largest y distance from originY, so a higher value means
                              // farther out. Example: minX 3, maxX 4 and centerX 6 give 3; minY =
                              // maxY = 10 with originY 8 gives 2; the priority is 5.
                              int dz1 = ViewportScaleX.centerX - entry.minX;
                              int dz2 = entry.maxX - ViewportScaleX.centerX;
                              if(dz2 > dz1) {
                                 dz1 = dz2;
                              }

                              int dx1 = Limits.originY - entry.minY;
                              int dx2 = entry.maxY - Limits.originY;
                              if(dx2 > dx1) {
                                 entry.priority = dz1 + dx2;
                              } else {
                                 entry.priority = dz1 + dx1;
                              }
                              break;
                           }

                           for(int col = entry.minY; col <= entry.maxY; ++col) {
                              Tile neighbor = tiles[row][col];
                              if(neighbor.needsRedraw) {
                                 tile.staged = true;
                                 break scan;
                              }

                              if(neighbor.pendingMask != 0) {
                                 // bits marks which sides of the covered tile lie inside the
                                 // footprint, using the edge-bit values. Example: a footprint from
                                 // minX 10 to maxX 11 on one column gives 4 at row 10 and 1 at row
                                 // 11. The object waits when these bits, masked by the covered
                                 // tile's pendingMask, equal the current tile's invertMask.
                                 int bits = 0;
                                 if(row > entry.minX) {
                                    ++bits;
                                 }

                                 if(row < entry.maxX) {
                                    bits += 4;
                                 }

                                 if(col > entry.minY) {
                                    bits += 8;
                                 }

                                 if(col < entry.maxY) {
                                    bits += 2;
                                 }

                                 if((bits & neighbor.pendingMask) == tile.invertMask) {
                                    tile.staged = true;
                                    break scan;
                                 }
                              }
                           }

                           ++row;
                        }
                     }
                  }

                  // draw the collected entries, farthest first
                  while(count > 0) {
                     // Each round picks the unmarked candidate with the highest priority. Ties go
                     // to the larger squared horizontal distance from the camera, so farther
                     // objects are drawn first.
                     int best = -50;
                     int bestIndex = -1;

                     for(int c = 0; c < count; ++c) {
                        ChatArchive entry = ObjectSet.candidates[c];
                        if(entry.frameMark != GameState.frameToken) {
                           if(entry.priority > best) {
                              best = entry.priority;
                              bestIndex = c;
                           } else if(entry.priority == best) {
                              int ax = entry.x - TileData.cameraX;
                              int az = entry.y - Camera2.cameraZ;
                              int bx = ObjectSet.candidates[bestIndex].x - TileData.cameraX;
                              int bz = ObjectSet.candidates[bestIndex].y - Camera2.cameraZ;
                              if(ax * ax + az * az > bx * bx + bz * bz) {
                                 bestIndex = c;
                              }
                           }
                        }
                     }

                     // No unmarked candidate is left. Each earlier round marked one candidate, so
                     // the loop ends after at most count drawing rounds.
                     if(bestIndex == -1) {
                        break;
                     }

                     ChatArchive entry = ObjectSet.candidates[bestIndex];
                     // The object is marked before drawing, so the frameMark checks skip it for
                     // the rest of this frame, even when the draw below is skipped.
                     entry.frameMark = GameState.frameToken;
                     if(!SceneLayer.isAreaClear(level, entry.minX, entry.maxX, entry.minY, entry.maxY, entry.model.getBounds())) {
                        entry.model.draw(entry.flags, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, entry.x - TileData.cameraX, entry.z - Lighting.baseY, entry.y - Camera2.cameraZ, entry.uid);
                     }

                     // Every covered tile is queued again. Tiles with a pending wall are queued so
                     // the wall can be retried now that this object is marked. Other dirty tiles,
                     // except the current one, are queued so they get another visit.
                     for(int row = entry.minX; row <= entry.maxX; ++row) {
                        for(int col = entry.minY; col <= entry.maxY; ++col) {
                           Tile neighbor = tiles[row][col];
                           if(neighbor.pendingMask != 0) {
                              GameState.tileQueue.insert(-98, neighbor);
                           } else if((row != tileX || col != tileY) && neighbor.dirty) {
                              GameState.tileQueue.insert(23, neighbor);
                           }
                        }
                     }
                  }

                  if(tile.staged) {
                     continue;
                  }
               } catch (Exception ex) {
                  // Any exception while staging clears staged, so the tile goes on to its final
                  // stage and the exception does not leave processTileQueue.
                  tile.staged = false;
               }
            }

            // The final stage needs no pending wall on this tile. It waits for every dirty
            // neighbour farther from the centre, this time with no edge-bit exception.
            if(tile.dirty && tile.pendingMask == 0) {
               if(tileX <= ViewportScaleX.centerX && tileX > ViewState.minX) {
                  Tile neighbor = tiles[tileX - 1][tileY];
                  if(neighbor != null && neighbor.dirty) {
                     continue;
                  }
               }

               if(tileX >= ViewportScaleX.centerX && tileX < Minimap.sizeX - 1) {
                  Tile neighbor = tiles[tileX + 1][tileY];
                  if(neighbor != null && neighbor.dirty) {
                     continue;
                  }
               }

               if(tileY <= Limits.originY && tileY > Tile.minTileY) {
                  Tile neighbor = tiles[tileX][tileY - 1];
                  if(neighbor != null && neighbor.dirty) {
                     continue;
                  }
               }

               if(tileY >= Limits.originY && tileY < Scene2.loadCount - 1) {
                  Tile neighbor = tiles[tileX][tileY + 1];
                  if(neighbor != null && neighbor.dirty) {
                     continue;
                  }
               }

               // dirty false keeps the tile from any more work, so Tables.activeTiles drops by one
               // per tile.
               tile.dirty = false;
               --Tables.activeTiles;
               ArrayCopy extra = tile.extras;
               // Extras with a nonzero fade are drawn here, with fade also subtracted from their z
               // offset.
               if(extra != null && extra.fade != 0) {
                  if(extra.partA != null) {
                     extra.partA.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY - extra.fade, extra.y - Camera2.cameraZ, extra.rot);
                  }

                  if(extra.partB != null) {
                     extra.partB.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY - extra.fade, extra.y - Camera2.cameraZ, extra.rot);
                  }

                  if(extra.partC != null) {
                     extra.partC.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, extra.x - TileData.cameraX, extra.z - Lighting.baseY - extra.fade, extra.y - Camera2.cameraZ, extra.rot);
                  }
               }

               // tileFlags was taken from the position index in the first stage and selects the
               // wall and decoration parts drawn here.
               if(tile.tileFlags != 0) {
                  Model2 decoration = tile.effects;
                  if(decoration != null && !Model3.isOccluded(level, tileX, tileY, decoration.renderable.getBounds())) {
                     if((decoration.rowSpan & tile.tileFlags) != 0) {
                        decoration.renderable.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, decoration.fallback2 - TileData.cameraX + decoration.offsetX, decoration.pairIndex - Lighting.baseY, decoration.offsetZ - Camera2.cameraZ + decoration.offsetZ2, decoration.scratch);
                     } else if(decoration.rowSpan == 256) {
                        int px = decoration.fallback2 - TileData.cameraX;
                        int py = decoration.pairIndex - Lighting.baseY;
                        int pz = decoration.offsetZ - Camera2.cameraZ;
                        int rot = decoration.rotation;
                        int dx;
                        if(rot == 1 || rot == 2) {
                           dx = -px;
                        } else {
                           dx = px;
                        }

                        int dz;
                        if(rot == 2 || rot == 3) {
                           dz = -pz;
                        } else {
                           dz = pz;
                        }

                        if(dz >= dx) {
                           decoration.renderable.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, px + decoration.offsetX, py, pz + decoration.offsetZ2, decoration.scratch);
                        } else if(decoration.fallback != null) {
                           decoration.fallback.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, px, py, pz, decoration.scratch);
                        }
                     }
                  }

                  Base37Codec wall = tile.particles;
                  if(wall != null) {
                     if((wall.secondaryMask & tile.tileFlags) != 0 && !MinimapRenderer.isPathClear(level, tileX, tileY, wall.secondaryMask)) {
                        wall.secondaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                     }

                     if((wall.primaryMask & tile.tileFlags) != 0 && !MinimapRenderer.isPathClear(level, tileX, tileY, wall.primaryMask)) {
                        wall.primaryModel.draw(0, Definitions.sinPitch, ViewPitch.cosPitch, Trig.sinYaw, ViewYaw.cosYaw, wall.pendingCount - TileData.cameraX, wall.posY - Lighting.baseY, wall.posZ - Camera2.cameraZ, wall.tag);
                     }
                  }
               }

               // A finished tile releases the tile above it and the neighbours one step nearer the
               // centre, which may have been waiting on it.
               if(plane < Overlays.planeCount - 1) {
                  Tile neighbor = Scene2.regionDefs[plane + 1][tileX][tileY];
                  if(neighbor != null && neighbor.dirty) {
                     GameState.tileQueue.insert(126, neighbor);
                  }
               }

               if(tileX < ViewportScaleX.centerX) {
                  Tile neighbor = tiles[tileX + 1][tileY];
                  if(neighbor != null && neighbor.dirty) {
                     GameState.tileQueue.insert(107, neighbor);
                  }
               }

               if(tileY < Limits.originY) {
                  Tile neighbor = tiles[tileX][tileY + 1];
                  if(neighbor != null && neighbor.dirty) {
                     GameState.tileQueue.insert(-113, neighbor);
                  }
               }

               if(tileX > ViewportScaleX.centerX) {
                  Tile neighbor = tiles[tileX - 1][tileY];
                  if(neighbor != null && neighbor.dirty) {
                     GameState.tileQueue.insert(67, neighbor);
                  }
               }

               if(tileY > Limits.originY) {
                  Tile neighbor = tiles[tileX][tileY - 1];
                  if(neighbor != null && neighbor.dirty) {
                     GameState.tileQueue.insert(50, neighbor);
                  }
               }
            }
         }
      }
   }

   /**
    * Created with 4096; reset with i above 38 sets it to null. A field and a method can share the
    * name buffer in Java.
    */
   static NodeRing buffer = new NodeRing(4096);
   /**
    * updateSounds increments it once per call with i of 104 or more.
    */
   static int playCount;
   /**
    * Set in the static initializer and copied into lastError there; reset with i above 38 sets it
    * to null.
    */
   private static GameException initError;

   /**
    * Always clears lastError. With i above 38 it also nulls mixer, initError and buffer; nothing
    * in this class creates them again.
    */
   public static void reset(int i) {
      try {
         lastError = null;
         if(i <= 38) {
            return;
         }

         mixer = null;
         initError = null;
         buffer = null;
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "bh.C(".length() == 0 ? null : "bh.B(" + i + ')');
      }
   }

   /**
    * Runs over the GameWindow.queueSize slots of the sound queue. Each entry sits at the same
    * index in LightLevels.soundIds, GameUtil.widgetCache, SoundParams.volumes, ObjectSet.timers
    * and SoundSlots.flags. A timer below zero gets its effect handled and is then set to -100. On
    * the next tick it drops to -101, passes the below -10 test and is removed.
    */
   static final void updateSounds(int i) {
      boolean debugFlag = client.debugFlag;

      try {
         int slot = 0;

         boolean moving;
         // With client.debugFlag false, the loop covers slots 0 to queueSize - 1, rereading
         // queueSize because removal shrinks it.
         for(moving = !debugFlag; !moving || slot < GameWindow.queueSize; ++slot) {
            moving = true;
            --ObjectSet.timers[slot];
            if(~ObjectSet.timers[slot] > 9) {
               --GameWindow.queueSize;

               boolean first = debugFlag;
               // Copies every later entry of all five arrays down one place. Example: queueSize 3
               // with slot 0 expiring leaves queueSize 2, with entries 1 and 2 moved to 0 and 1.
               for(int shift = slot; first || shift < GameWindow.queueSize; ++shift) {
                  first = false;
                  LightLevels.soundIds[shift] = LightLevels.soundIds[shift + 1];
                  GameUtil.widgetCache[shift] = GameUtil.widgetCache[shift + 1];
                  SoundParams.volumes[shift] = SoundParams.volumes[shift + 1];
                  ObjectSet.timers[shift] = ObjectSet.timers[shift + 1];
                  SoundSlots.flags[shift] = SoundSlots.flags[shift + 1];
               }

               // Offsets the coming ++slot, so the entry moved into this slot is examined in the
               // same pass.
               --slot;
               if(!debugFlag) {
                  continue;
               }
            }

            // The effect is loaded on first use and cached. If it is not available yet, the slot
            // is retried next tick with its timer already decremented.
            SoundEffect sound = GameUtil.widgetCache[slot];
            if(sound == null) {
               sound = SoundEffect.load(ModelType.source, LightLevels.soundIds[slot], 0);
               if(sound == null) {
                  continue;
               }

               ObjectSet.timers[slot] += sound.trimSilence();
               GameUtil.widgetCache[slot] = sound;
            }

            if(~ObjectSet.timers[slot] > -1) {
               int delta;
               compute: {
                  // flags 0 means no position: the effect plays at ModelHolder.soundVolume with no
                  // falloff.
                  if(~SoundSlots.flags[slot] == -1) {
                     delta = ModelHolder.soundVolume;
                     if(!debugFlag) {
                        break compute;
                     }
                  }

                  // low byte is the range in tiles, the two bytes above it the tile position
                  int span = (255 & SoundSlots.flags[slot]) * 128;
                  // Java uses only the low five bits of a shift count, so these shifts are 16 and
                  // 8. Each byte is scaled by 128, moved to mid-tile with 64 and made relative to
                  // the local player's sceneX or sceneY.
                  int dz = 64 + (255 & SoundSlots.flags[slot] >> 499519728) * 128 + -Archive.localPlayer.sceneX;
                  int dx = (255 & SoundSlots.flags[slot] >> 1877012840) * 128 + 64 - Archive.localPlayer.sceneY;
                  if(dz < 0) {
                     dz = -dz;
                  }

                  if(~dx > -1) {
                     dx = -dx;
                  }

                  // dist is the x plus z distance less 128, and an entry beyond span is dropped.
                  // Example: range 2 gives span 256; offsets 200 and 300 give dist 372, so nothing
                  // plays.
                  int dist = dx + dz + -128;
                  if(~dist < ~span) {
                     ObjectSet.timers[slot] = -100;
                     if(!debugFlag) {
                        continue;
                     }
                  }

                  // Clamping keeps the scale factor (span - dist) / span at most one.
                  if(~dist > -1) {
                     dist = 0;
                  }

                  // Volume falls linearly with distance. Worked example: range 5 gives span 640,
                  // and at dist 320 delta is half of TileData2.ambientVolume.
                  delta = TileData2.ambientVolume * (span + -dist) / span;
               }

               // ~delta < -1 means delta > 0; with zero volume playback is skipped, but the entry
               // still expires below.
               if(~delta < -1) {
                  Animation anim = Animation.create(sound.toSampler().readFrom(Base37Codec.resampler), 100, delta);
                  // An effect without samples gives no stream; without a mixer nothing plays.
                  if (anim != null && SceneObject.modelLoader != null) {
                     anim.setLoopCount(SoundParams.volumes[slot] + -1);
                     SceneObject.modelLoader.addStream(anim);
                  }
               }

               ObjectSet.timers[slot] = -100;
            }
         }

         if(i < 104) {
            return;
         }

         // While GameIo.isBusy is false, a verboseFlag request is played through Palette.playSong
         // if alphaLimit is nonzero and lastFlag is set. The flag is then cleared, and with
         // debugFlag false the call ends, leaving lastFlag unchanged.
         if(Archive.verboseFlag && !GameIo.isBusy((byte)-37)) {
            if(MinimapRenderer.alphaLimit != 0 && Base37Codec.lastFlag != -1) {
               Palette.playSong(Base37Codec.lastFlag, TextureCache.musicIndex, 1, 0, MinimapRenderer.alphaLimit, false);
            }

            Archive.verboseFlag = false;
            if(!debugFlag) {
               ++playCount;
               return;
            }
         }

         // Otherwise a set lastFlag with a nonzero alphaLimit is written once, as opcode 144
         // followed by the int, because lastFlag is reset to -1 afterwards.
         if(~MinimapRenderer.alphaLimit != -1 && Base37Codec.lastFlag != -1 && !GameIo.isBusy((byte)-37)) {
            SceneObject.polygonPool.writeOpcode(144, 2976);
            SceneObject.polygonPool.writeInt(Base37Codec.lastFlag, -1137894376);
            ++Stats.frameCount;
            Base37Codec.lastFlag = -1;
         }

         ++playCount;
      } catch (RuntimeException ex) {
         throw GameException.wrapException(ex, "bh.C(" + i + ')');
      }
   }

   static int counter = 0;
   static GameException lastError;
   static int state;
   /**
    * Created in the static initializer; reset with i above 38 sets it to null.
    */
   static Cache mixer;
   static int index;
   static int offset;

   static {
      // initError must be filled first, because lastError copies it two lines later.
      initError = StringDecoder.encodeString((byte)86, "Prepared sound engine");
      state = 0;
      lastError = initError;
      offset = 0;
      mixer = new Cache();
   }
}
