/**
 * Static helpers for the minimap and for the shared 50-slot queue. queueSprite splits a
 * frame-table entry into an id, a level and a low nibble, then either hands it to
 * Model2.queueEntry or writes it, with a packed tile position, into the five parallel slot arrays
 * at GameWindow.queueSize. drawArea renders the map into a sprite once and redraws it with the
 * view rectangle and blinking markers. isPathClear tests a tile edge or corner with
 * SceneHelper.pointInRegion probes.
 */
final class MinimapRenderer {
    static GameException hintText = StringDecoder.encodeString((byte) 86, "(U0a )2 via: ");
    static Object lock = new Object();
    static int drawCount;
    static long state;
    static int queueCount;
    static int alphaLimit = 255;
    static int rootX;
    static int rootY;
    static long lastTime;

    /**
     * Looks up frames.entries[index] and queues it. Missing tables, a full queue and zero entries
     * all return without queuing anything.
     */
    static final void queueSprite(boolean enabled, int index, int x, byte mode, int y, FrameTable frames) {
        try {
            queueCount++;
            // ~queueSize <= -51 means queueSize >= 50, so a full queue drops the request;
            // Model2.queueEntry applies the same limit to the same arrays.
            if (~GameWindow.queueSize <= -51) {
                return;
            }
            if (frames.entries == null) {
                return;
            }
            // This reads length <= index, so an index at or past the end returns quietly.
            if (~frames.entries.length >= ~index) {
                return;
            }
            int i = frames.entries[index];
            if (i == 0) {
                return;
            }
            // Shift counts are taken modulo 32, so this is i >> 8 and the next line is (i & 118)
            // >> 4. For example, i = 0x1235 gives value1 0x12, level (0x35 & 118) >> 4 = 3 and
            // value2 5.
            int value1 = i >> -265173112;
            int level = (i & 118) >> 1537806468;
            int value2 = i & 15;
            // A zero low nibble goes to Model2.queueEntry with a zero timer, and only when enabled
            // is true; no tile position is stored for it.
            if (~value2 == -1) {
                if (enabled) {
                    Model2.queueEntry(level, 0, (byte) 65, value1);
                }
                return;
            }
            // Entries with a nonzero nibble are dropped while TileData2.ambientVolume is zero.
            if (~TileData2.ambientVolume == -1) {
                return;
            }
            LightLevels.soundIds[GameWindow.queueSize] = value1;
            SoundParams.volumes[GameWindow.queueSize] = level;
            // Converts a scene coordinate to a tile index after subtracting 64, half of the
            // 128-unit tile: x = 320 gives (320 - 64) / 128 = 2.
            int key1 = (x - 64) / 128;
            if (mode <= 24) {
                clearCache(47);
            }

            // The shift counts below reduce modulo 32 to 16 and 8, so value2 3, key1 2 and key2 5
            // pack to 3 + 131072 + 1280 = 132355.
            int key2 = (-64 + y) / 128;
            ObjectSet.timers[GameWindow.queueSize] = 0;
            GameUtil.widgetCache[GameWindow.queueSize] = null;
            // tile x in bits 16 and up, tile y in bits 8 and up, low nibble from the frame entry
            SoundSlots.flags[GameWindow.queueSize] = value2 + ((key1 << 1399989936) - -(key2 << -1008508888));
            // queueSize is advanced only after all five arrays are written, so it always names the
            // next free slot.
            GameWindow.queueSize++;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "eh.D(" + enabled + ',' + index + ',' + x + ',' + mode + ',' + y + ',' + (frames != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Clears the rectangle, then blits the cached map sprite and overlays the scaled view
     * rectangle and markers. The clip set first bounds everything drawn here.
     */
    static final void drawArea(int y, int x, int height, int width, byte b) {
        boolean debug = client.debugToggle;
        try {
            Rasterizer.setClip(x, y, x - -width, y - -height);
            SoftwareRasterizer.resetViewOrigin();
            Rasterizer.fillRect(x, y, width, height, 0);
            drawCount++;
            // Before LoadState.stage reaches 100, only the cleared rectangle is shown.
            if (LoadState.stage < 100) {
                return;
            }
            // The map is rendered into an offscreen sprite only while none is cached, so a later
            // call with a different size still draws the first sprite.
            if (MinimapCache.sprite == null) {
                Shapes sprite = new Shapes(width, height);
                int[] savedPixels = Rasterizer.pixels;
                int savedWidth = Rasterizer.width;
                int savedHeight = Rasterizer.height;
                // The rasterizer is pointed at the sprite's pixels and then restored, and the clip
                // is reapplied so that later drawing stays inside the rectangle.
                Rasterizer.setBuffer(sprite.pixels, width, height);
                MapTileRenderer.renderMapRegion(0, 0, width, 1, 0, MapSize.width, 0, PathWalker.viewHeight, height);
                Rasterizer.setBuffer(savedPixels, savedWidth, savedHeight);
                Rasterizer.setClip(x, y, x - -width, y - -height);
                MinimapCache.sprite = sprite;
                MinimapState.overlay.reset((byte) -91);
            }
            MinimapCache.sprite.draw(x, y);
            // Map coordinates are scaled to the rectangle: width 200, MapSize.width 400 and
            // ViewOrigin.x 100 put the view 50 pixels right of x.
            int viewX = x + ViewOrigin.x * width / MapSize.width;
            // A b of 46 or less stops after the sprite, with no view rectangle or markers.
            if (b <= 46) {
                return;
            }
            int viewY = ViewOffset.y * height / PathWalker.viewHeight + y;
            int viewHeight = ViewExtent.height * height / PathWalker.viewHeight;
            int viewWidth = width * ViewSpan.width / MapSize.width;
            Rasterizer.blendRect(viewX, viewY, viewWidth, viewHeight, 16711680, 128);
            Rasterizer.drawRect(viewX, viewY, viewWidth, viewHeight, 16711680);
            // markers blink: shown for half of every ten ticks
            if (~ScriptValueEvaluator.lookupCount2 < -1 && ScriptValueEvaluator.lookupCount2 % 10 < 5) {
                // The marker list is walked from first() through next() until it returns null.
                ExtendedStats marker = (ExtendedStats) ScriptValueEvaluator.primaryBuffer.first(-115);
                if (debug || marker != null) {
                    while (marker != null) {
                        // Only the highlighted map function's markers are drawn, as 4x4 squares
                        // centred on their scaled position.
                        if (marker.tickPhase == MarkerSettings.highlightIcon) {
                            Rasterizer.fillRect(-2 + (width * marker.cycleOffset / MapSize.width + x), y + marker.tickCount2 * height / PathWalker.viewHeight - 2, 4, 4, 16776960);
                        }
                        marker = (ExtendedStats) ScriptValueEvaluator.primaryBuffer.next((byte) -89);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "eh.C(" + y + ',' + x + ',' + height + ',' + width + ',' + b + ')');
        }
    }

    /**
     * Drops lock and hintText; the argument only decides whether lock is nulled a second time.
     */
    public static void clearCache(int i) {
        try {
            lock = null;
            if (i <= 9) {
                lock = null;
            }
            hintText = null;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "eh.A(" + i + ')');
        }
    }

    /**
     * Passes only when Visibility.isVisible accepts the tile and every probe point lies inside
     * SceneHelper.pointInRegion. Direction values 1, 2, 4 and 8 each pick one edge of the tile,
     * and 16, 32, 64 and 128 pick a corner, checked after the tile centre.
     */
    static final boolean isPathClear(int level, int tileX, int tileY, int direction) {
        if (!Visibility.isVisible(level, tileX, tileY)) {
            return false;
        }
        // Tiles are 128 units across: tile (3, 5) starts at (384, 640).
        int startX = tileX << 7;
        int startY = tileY << 7;
        // Probe heights are the stored tile height less 1, and the mid, low and peak heights are
        // that value less 120, 230 and 238.
        int baseHeight = TileData.tiles[level][tileX][tileY] - 1;
        int midHeight = baseHeight - 120;
        int lowHeight = baseHeight - 230;
        int peakHeight = baseHeight - 238;
        // Any direction of 16 or more first needs the centre point at peak height; values other
        // than 16, 32, 64 and 128 then pass.
        if (direction >= 16) {
            if (!SceneHelper.pointInRegion(startX + 64, peakHeight, startY + 64)) {
                return false;
            }

            if (direction == 16) {
                if (SceneHelper.pointInRegion(startX, lowHeight, startY + 128)) {
                    return true;
                }

                return false;
            } else if (direction == 32) {
                if (SceneHelper.pointInRegion(startX + 128, lowHeight, startY + 128)) {
                    return true;
                }

                return false;
            } else if (direction == 64) {
                if (SceneHelper.pointInRegion(startX + 128, lowHeight, startY)) {
                    return true;
                }

                return false;
            } else if (direction == 128) {
                if (SceneHelper.pointInRegion(startX, lowHeight, startY)) {
                    return true;
                }

                return false;
            } else {
                return true;
            }
        } else {
            if (direction == 1) {
                // The base height is tested only when startX is past TileData.cameraX. The
                // middle height is tested only above level 0.
                if (startX > TileData.cameraX) {
                    if (!SceneHelper.pointInRegion(startX, baseHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX, baseHeight, startY + 128)) {
                        return false;
                    }
                }

                if (level > 0) {
                    if (!SceneHelper.pointInRegion(startX, midHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX, midHeight, startY + 128)) {
                        return false;
                    }
                }

                if (!SceneHelper.pointInRegion(startX, lowHeight, startY)) {
                    return false;
                }
                if (!SceneHelper.pointInRegion(startX, lowHeight, startY + 128)) {
                    return false;
                }
                return true;
            } else if (direction == 2) {
                // Direction 2 probes the edge at startY + 128, and its base-height probes run only
                // while startY is below Camera2.cameraZ.
                if (startY < Camera2.cameraZ) {
                    if (!SceneHelper.pointInRegion(startX, baseHeight, startY + 128)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, baseHeight, startY + 128)) {
                        return false;
                    }
                }

                if (level > 0) {
                    if (!SceneHelper.pointInRegion(startX, midHeight, startY + 128)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, midHeight, startY + 128)) {
                        return false;
                    }
                }

                if (!SceneHelper.pointInRegion(startX, lowHeight, startY + 128)) {
                    return false;
                }

                if (!SceneHelper.pointInRegion(startX + 128, lowHeight, startY + 128)) {
                    return false;
                }

                return true;
            } else if (direction == 4) {
                // Direction 4 probes the edge at startX + 128, and its base-height probes run only
                // while startX is below TileData.cameraX.
                if (startX < TileData.cameraX) {
                    if (!SceneHelper.pointInRegion(startX + 128, baseHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, baseHeight, startY + 128)) {
                        return false;
                    }
                }

                if (level > 0) {
                    if (!SceneHelper.pointInRegion(startX + 128, midHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, midHeight, startY + 128)) {
                        return false;
                    }
                }

                if (!SceneHelper.pointInRegion(startX + 128, lowHeight, startY)) {
                    return false;
                }

                if (!SceneHelper.pointInRegion(startX + 128, lowHeight, startY + 128)) {
                    return false;
                }

                return true;
            } else if (direction == 8) {
                // Direction 8 probes the edge at startY, and its base-height probes run only while
                // startY is above Camera2.cameraZ.
                if (startY > Camera2.cameraZ) {
                    if (!SceneHelper.pointInRegion(startX, baseHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, baseHeight, startY)) {
                        return false;
                    }
                }

                if (level > 0) {
                    if (!SceneHelper.pointInRegion(startX, midHeight, startY)) {
                        return false;
                    }

                    if (!SceneHelper.pointInRegion(startX + 128, midHeight, startY)) {
                        return false;
                    }
                }

                if (!SceneHelper.pointInRegion(startX, lowHeight, startY)) {
                    return false;
                }

                if (!SceneHelper.pointInRegion(startX + 128, lowHeight, startY)) {
                    return false;
                }
                return true;
            }
        }


        // Reached by directions below 16 other than 1, 2, 4 and 8, such as 0 or 3: they need only
        // the centre probe, because no case below matches and the last branch returns true.
        if (!SceneHelper.pointInRegion(startX + 64, peakHeight, startY + 64)) {
            return false;
        }


        if (direction == 16) {
            if (SceneHelper.pointInRegion(startX, lowHeight, startY + 128)) {
                return true;
            }

            return false;
        } else if (direction == 32) {
            if (SceneHelper.pointInRegion(startX + 128, lowHeight, startY + 128)) {
                return true;
            }

            return false;
        } else if (direction == 64) {
            if (SceneHelper.pointInRegion(startX + 128, lowHeight, startY)) {
                return true;
            }

            return false;
        } else if (direction == 128) {
            if (SceneHelper.pointInRegion(startX, lowHeight, startY)) {
                return true;
            }

            return false;
        } else {
            return true;
        }
    }
}
