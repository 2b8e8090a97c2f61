/**
 * Builds rotated texture rows and applies streamed map data to the scene. getRows and getRow fill
 * a cached row one output index at a time: setRotatedIndex turns the index and row into an angle
 * around 2048 in TextureDims coordinates, picks a source row and slot by octant, and leaves them
 * in the shared statics TextureCache.sourceRow and BufferBase.tableSlot, which the caller reads
 * straight after. paintOverlay streams up to four 64 by 64 blocks of tile data and places,
 * rotated, only one 8 by 8 window at baseX, baseY. isAreaClear tests tile corners with
 * SceneHelper.pointInRegion, and resetWorld tears down world state in a fixed order.
 */
final class SceneLayer extends Component2 {
    static int tileVariant;
    static int packet60Count;
    static int packet254Count;
    static int buildCount;
    static int overlayCount;
    static int paintCount;
    static int rowCount;
    static byte sceneFlag;
    static int rotateCount;
    static int resetCount;
    static int colCount;
    static int sceneTick;
    static int columnCount;

    /**
     * Returns the three channel rows for row plane from colorCache. Only when the cache reports
     * them dirty are they recomputed, for each column from 0 to TextureDims.width - 1, by sampling
     * getColourInput at the rotated source position.
     */
    final int[][] getRows(int plane, byte mode) {
        boolean tbFlag = client.controlFlag;
        try {
            // Any mode other than 9 also sets tileVariant to 96.
            if (mode != 9) tileVariant = 96;
            buildCount++;
            int[][] data = colorCache.getRows(-29659, plane);
            if (colorCache.dirty) {
                int[] firstRow = data[0];
                int[] secondRow = data[1];
                int[] thirdRow = data[2];
                // with the control flag set, the first column is filled before the bound is checked
                for (int column = 0; column < TextureDims.width || tbFlag && column == 0; column++) {
                    // Must run before the sample, because it sets TextureCache.sourceRow and
                    // BufferBase.tableSlot, which the next four lines read. With mode 9 the flag
                    // is 9 ^ 0xffffffd0 = -39, which is at or below -19, so setRotatedIndex
                    // returns before its isAreaClear call.
                    setRotatedIndex(mode ^ 0xffffffd0, column, plane);
                    int[][] sample = getColourInput(0, (byte) -99, TextureCache.sourceRow);
                    // The same slot is taken from each of the three sampled channels.
                    firstRow[column] = sample[0][BufferBase.tableSlot];
                    secondRow[column] = sample[1][BufferBase.tableSlot];
                    thirdRow[column] = sample[2][BufferBase.tableSlot];
                }
            }
            return data;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.D(" + plane + ',' + mode + ')');
        }
    }

    /**
     * Does nothing unless tag is 11. When highDetail is false, it first clears bit 24 (-16777217
     * is the complement of 16777216) in the collision flags of the 8 by 8 tiles from baseX, baseY
     * on plane. Every tile of each block then passes through readTileData in stream order. Only
     * the tiles of block targetColumn inside the window from originX, originY to 7 beyond get real
     * coordinates, rotated within the 8 by 8 area by rotation; the rest get -1 coordinates.
     */
    static final void paintOverlay(int originX, boolean highDetail, int plane, byte tag, int rotation, byte[] data, CollisionMap[] collisions, int baseX, int baseY, int targetColumn, int originY) {
        boolean tbFlag = client.controlFlag;
        try {
            if (tag != 11) return;
            overlayCount++;
            if (!highDetail) {
                for (int ox = 0; ox < 8; ox++) {
                    for (int oy = 0; oy < 8; oy++) {
                        // ~v < -1 means v > 0, and ~v > -104 means v < 103, so both coordinates
                        // must lie in 1..102.
                        if (~(baseX + ox) < -1 && baseX - -ox < 103 && baseY - -oy > 0 && ~(baseY + oy) > -104) {
                            collisions[plane].flags[baseX - -ox][oy + baseY] = Model2.bitwiseAnd(collisions[plane].flags[baseX - -ox][oy + baseY], -16777217);
                        }
                    }
                }
            }
            // With highDetail only block 0 is read, so only targetColumn 0 can place tiles.
            int limit = highDetail ? (tbFlag ? 4 : 1) : 4;
            BitReader reader = new BitReader(data);
            for (int column = 0; column < limit; column++) {
                for (int subX = 0; subX < 64; subX++) {
                    for (int subY = 0; subY < 64; subY++) {
                        if (~column != ~targetColumn || ~subX > ~originX || 8 + originX <= subX || ~subY > ~originY || subY >= originY + 8) {
                            CollisionMap.readTileData(-1, reader, 0, -1, highDetail, 0, (byte) -122, 0, 0);
                            // with the control flag set, the in-block read follows as well
                            if (!tbFlag) continue;
                        }
                        // Example: originX 8, originY 16, subX 10 and subY 20 lie in the window;
                        // the local position 2, 4 is rotated and added to baseX and baseY.
                        CollisionMap.readTileData(PixelBlender.pickOperand(rotation, (byte) 83, subY & 7, 7 & subX) + baseY, reader, plane, baseX + AnimationRegion.rotatedX((byte) 96, 7 & subX, 7 & subY, rotation), highDetail, 0, (byte) -122, rotation, 0);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.G(" + originX + ',' + highDetail + ',' + plane + ',' + tag + ',' + rotation + ',' + (data != null ? "{...}" : "null") + ',' + (collisions != null ? "{...}" : "null") + ',' + baseX + ',' + baseY + ',' + targetColumn + ',' + originY + ')');
        }
    }

    public SceneLayer() {
        super(1, false);
    }

    /**
     * Closes and drops Scene2.hashTable, reinitialises synth and world caches, resets the border
     * flags of collision maps 0 to 3 and clears shape data. It then calls System.gc before
     * updating load state and the overlay and config flags.
     */
    static final void resetWorld(boolean valid) {
        boolean tbFlag = client.controlFlag;
        try {
            if (!valid) resetWorld(false);
            resetCount++;
            if (Scene2.hashTable != null) {
                Scene2.hashTable.close(false);
                Scene2.hashTable = null;
            }
            SceneState.initSynth(117);
            SceneCache.clearWorldCaches();
            for (int i = 0; i < 4; i++) {
                ScanlineBuffers.collisionMaps[i].initBorderFlags(113);
            }
            ShapeData.clear((byte) -94);
            System.gc();
            LoadState.set(-257, 2);
            Archive.verboseFlag = false;
            Base37Codec.lastFlag = -1;
            Overlays.reset(-11211);
            Config2.setState(10, 27172);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.B(" + valid + ')');
        }
    }

    /**
     * For a single tile, the tile must be visible and all four of its corners must pass
     * pointInRegion; each corner sits one unit inside the 128-unit tile edges, at its own corner
     * height plus offset. For a larger area, the check fails if any tile's tileCycles entry equals
     * -CycleCounter.cycle, and then four corners are tested, all at the height of the minX, minY
     * corner.
     */
    static final boolean isAreaClear(int plane, int minX, int maxX, int minY, int maxY, int offset) {
        if (minX == maxX && minY == maxY) {
            if (!Visibility.isVisible(plane, minX, minY)) return false;
            // Tiles are 128 units wide: minX 3 gives bx 384, so the corners tested sit at 385 and
            // 511.
            int bx = minX << 7;
            int by = minY << 7;
            // Heights are read at minX + 1 and minY + 1, so the tiles array must reach one past
            // the tile.
            if (SceneHelper.pointInRegion(bx + 1, TileData.tiles[plane][minX][minY] + offset, by + 1)
                && SceneHelper.pointInRegion(bx + 128 - 1, TileData.tiles[plane][minX + 1][minY] + offset, by + 1)
                && SceneHelper.pointInRegion(bx + 128 - 1, TileData.tiles[plane][minX + 1][minY + 1] + offset, by + 128 - 1)
                && SceneHelper.pointInRegion(bx + 1, TileData.tiles[plane][minX][minY + 1] + offset, by + 128 - 1)) {
                return true;
            }
            return false;
        }
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (ResourceLoader2.tileCycles[plane][x][y] == -CycleCounter.cycle) return false;
            }
        }
        // Example: minX 2 and maxX 4 give left 257 and right 511; the low side is offset by +1 and
        // +2, the high side by -1.
        int left = (minX << 7) + 1;
        int top = (minY << 7) + 2;
        int h = TileData.tiles[plane][minX][minY] + offset;
        if (!SceneHelper.pointInRegion(left, h, top)) return false;
        int right = (maxX << 7) - 1;
        if (!SceneHelper.pointInRegion(right, h, top)) return false;
        int bottom = (maxY << 7) - 1;
        if (!SceneHelper.pointInRegion(left, h, bottom)) return false;
        if (!SceneHelper.pointInRegion(right, h, bottom)) return false;
        return true;
    }

    /**
     * Maps output index x and row y to a source row and slot. The angle of the point's TextureDims
     * coordinates around 2048 selects one of eight 45-degree octants, and each octant combines x,
     * y, width minus a coordinate and height minus a coordinate in its own way. On a boundary
     * angle the first matching branch is taken. All results are masked with widthMask and
     * heightMask afterwards.
     */
    private final void setRotatedIndex(int flag, int x, int y) {
        boolean tbFlag = client.controlFlag;
        try {
            rotateCount++;
            float angle = (float)Math.atan2(-2048 + TextureDims.columnCoords[x], -2048 + TextureDims.rowCoords[y]);
            // Example: offsets giving an angle of -3.0 fall in this first octant, so the source
            // row is y and the slot is x, unchanged.
            if (angle >= -3.141592653589793 && angle <= -2.356194490192345) {
                TextureCache.sourceRow = y; BufferBase.tableSlot = x;
            } else if (angle <= -1.5707963267948966 && angle >= -2.356194490192345) {
                TextureCache.sourceRow = x; BufferBase.tableSlot = y;
            } else if (angle <= -0.7853981633974483 && angle >= -1.5707963267948966) {
                TextureCache.sourceRow = x; BufferBase.tableSlot = -y + TextureDims.width;
            } else if (angle <= 0.0F && angle >= -0.7853981633974483) {
                TextureCache.sourceRow = TextureDims.height + -y; BufferBase.tableSlot = x;
            } else if (angle >= 0.0F && angle <= 0.7853981633974483) {
                TextureCache.sourceRow = -y + TextureDims.height; BufferBase.tableSlot = TextureDims.width + -x;
            } else if (angle >= 0.7853981633974483 && angle <= 1.5707963267948966) {
                BufferBase.tableSlot = TextureDims.width - y; TextureCache.sourceRow = -x + TextureDims.height;
            } else if (angle >= 1.5707963267948966 && angle <= 2.356194490192345) {
                TextureCache.sourceRow = -x + TextureDims.height; BufferBase.tableSlot = y;
            } else if (angle >= 2.356194490192345 && angle <= 3.141592653589793) {
                TextureCache.sourceRow = y; BufferBase.tableSlot = TextureDims.width + -x;
            }
            // with the control flag set the quadrant tests fall through: the outer ranges end unrotated and zero takes the next quadrant
            if (tbFlag) {
                if (angle >= -3.141592653589793 && angle <= -0.7853981633974483 || angle >= 1.5707963267948966 && angle <= 3.141592653589793) {
                    TextureCache.sourceRow = y; BufferBase.tableSlot = x;
                } else if (angle == 0.0F) {
                    BufferBase.tableSlot = TextureDims.width + -x;
                }
            }
            BufferBase.tableSlot &= TextureDims.widthMask;
            TextureCache.sourceRow &= TextureDims.heightMask;
            // Any flag of -19 or less returns here; getRow passes -127, and getRows passes mode ^
            // 0xffffffd0.
            if (flag <= -19) return;
            isAreaClear(72, -62, -93, -37, -13, -119);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.C(" + flag + ',' + x + ',' + y + ')');
        }
    }

    /**
     * Returns the mono row plane from rowCache, or null for any mode but 0. When the cache reports
     * it dirty, each index below TextureDims.width is refilled from getMonoInput at the rotated
     * position.
     */
    final int[] getRow(int mode, int plane) {
        boolean tbFlag = client.controlFlag;
        try {
            if (mode != 0) return null;
            columnCount++;
            int[] column = rowCache.getRow(plane, (byte) -125);
            if (rowCache.dirty) {
                // with the control flag set, the first entry is filled before the bound is checked
                for (int row = 0; ~row > ~TextureDims.width || tbFlag && row == 0; row++) {
                    // Sets the statics read on the next line; flag -127 skips the isAreaClear
                    // call.
                    setRotatedIndex(-127, row, plane);
                    column[row] = getMonoInput(TextureCache.sourceRow, 0, (byte) 18)[BufferBase.tableSlot];
                }
            }
            return column;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.E(" + mode + ',' + plane + ')');
        }
    }

    /**
     * Opcode 0 reads one unsigned byte and sets monochrome only when that byte is 1, since ~b ==
     * -2 holds only for b 1; other opcodes read nothing. A check other than 1000 calls getRow with
     * mode 100, which returns null before doing any work.
     */
    final void readSettings(BitReader reader, int opcode, int check) {
        try {
            rowCount++;
            if (~opcode == -1) monochrome = ~reader.readUnsignedByte(-1797813752) == -2;
            if (check == 1000) return;
            getRow(100, -76);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "hh.A(" + (reader != null ? "{...}" : "null") + ',' + opcode + ',' + check + ')');
        }
    }
}
