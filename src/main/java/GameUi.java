final class GameUi
    extends PacketHandler
{

    /**
     * Reads the tile at Scene2.regionDefs[level][x][y] and returns the timeStamp of its textTag.
     * It returns 0 when either the tile or its tag is null. The indices are not range-checked
     * here, so values outside the array bounds throw from the array access.
     */
    static final long getLayerValue(int level, int x, int y) {
        Tile tile = Scene2.regionDefs[level][x][y];
        if (tile == null || tile.textTag == null)
            return 0L;
        return tile.textTag.timeStamp;
    }
    
    /**
     * Returns the model for id modelId, reading and decoding it from the model archive on first use and
     * caching the result.
     */
    static final RegionIds loadModel(int modelId, boolean resetRedraw) {
        try {
            // Counts every call, hits and misses alike, because it runs before the cache lookup.
            loadCalls++;
            // The lookup passes 120 and the id widened to long. A non-null hit returns at once, so
            // decoding and the needsRedraw change below happen only on a miss.
            RegionIds model = (RegionIds) SceneCache.sceneCache.get(120, (long) modelId);
            if (model != null)
                return model;

            // The archive file is addressed by two values computed from modelId through the helper
            // calls. A null result means the archive gave no data for this id.
            byte[] bytes = Definitions.models.getFile((Model2.bitwiseAnd(modelId, 255)), 0, ((BitMath.unsignedShift(modelId, -544255032))));
            // A fresh model is built even when bytes is null, so an id without data yields an
            // empty, undecoded model rather than null.
            model = new RegionIds();
            if (bytes != null)
                model.decode((byte) 121, new BitReader(bytes));

            if (resetRedraw)
                needsRedraw = false;

            // The model is cached whether or not it was decoded. Later calls for an id with no
            // data therefore return the same empty model instead of reading the archive again.
            SceneCache.sceneCache.put(modelId, model, true);
            return model;
        } catch (RuntimeException runtimeexception) {
            // Any runtime failure is rethrown wrapped with a tag holding both arguments, so the
            // model id shows up in the error.
            throw GameException.wrapException(runtimeexception, "ah.D(" + modelId + ',' + resetRedraw + ')');
        }
    }

    /**
     * Draws a header band at the top and an entry grid whose area starts at y 23. The grid lays
     * out ModelLoader3.flushDelay entries from SceneCache.sceneObjects as buttons. As a side
     * effect, TileScene.noValue ends up holding the index of the hoverable entry under the mouse,
     * or -1.
     */
    static final void drawInterface(PathCoords hintFont, 
            byte c, PathCoords font) {
        // Read once before the try, so every later draw decision in this call uses the same value.
        boolean controlFlag = client.controlFlag;
        try {
            // Each sprite set is loaded lazily on first use. If a loader returns null, the set
            // stays null and is retried on the next call, and the code that draws it is skipped by
            // its null check.
            if (WorldSprites.buttons == null)
                WorldSprites.buttons = RenderFlags.loadSprites(SceneCache.lastIndex, ResourceLoader2.spriteArchive, 0, 0);

            // Apart from the error tag, c has no other use in this method: any value below 83
            // drops the shared examineText.
            if (c < 83)
                examineText = null;

            if (SourceSprite.flagSprites == null)
                SourceSprite.flagSprites = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, CameraUpdater.groupId, 0);

            if (GameConfig.sortArrows == null)
                GameConfig.sortArrows = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, ChatArchive.groupId, 0);

            // Counts calls that got past the sprite loading above without throwing.
            drawCalls++;
            if (RegionIds.legendIcons == null)
                RegionIds.legendIcons = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, LocArchive.groupId, 0);

            // The grid area begins at y 23 and spans 765 by 480, the same figures the layout math
            // below uses for width, height and top offset.
            Rasterizer.fillRect(0, 23, 765, 480, 0);
            Rasterizer.fillGradientRect(0, 0, 138, 23, 12425273, 9135624);
            Rasterizer.fillGradientRect(138, 0, 640, 23, 5197647, 2697513);
            font.drawCentered(EntityRenderer.worldPrompt, 69, 15, 0, -1);
            // Needs at least two legend icons: index 1 is drawn at y 1 and index 0 below it at y
            // 12, with their texts at x 152 beside the icons at x 140.
            if (RegionIds.legendIcons != null) {
                RegionIds.legendIcons[1].render(140, 1);
                hintFont.drawLeft(ObjectSet.legendTop, 152, 10, 16777215, -1);
                RegionIds.legendIcons[0].render(140, 12);
                hintFont.drawLeft(TileIds.legendBottom, 152, 21, 16777215, -1);
            }
            // Four column headers follow, each with two arrow sprites at x and x + 15 and a label
            // at x + 32. Column indices 0 to 3 map to x 280, 390, 500 and 610.
            if (GameConfig.sortArrows != null) {
                int column3X = 610;
                int column2X = 500;
                int column0X = 280;
                // A test written as ~v == -(n + 1) is the same as v == n. This and the similar
                // tests below ask whether sortColumn[0] names this column and whether flagBits[0]
                // is 0 or 1. A match with flag 0 swaps the first arrow from sprite 0 to sprite 2;
                // a match with flag 1 swaps the second from sprite 1 to sprite 3.
                if (IdentityTable.sortColumn[0] == 0 && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(column0X, 4);
                    // Under controlFlag the plain arrow is drawn again at the same spot, over the
                    // highlighted one.
                    if (controlFlag)
                        GameConfig.sortArrows[0].render(column0X, 4);
                } else {
                    GameConfig.sortArrows[0].render(column0X, 4);
                }
                if (~IdentityTable.sortColumn[0] == -1
                    && ~TileRenderer.flagBits[0] == -2) {
                    GameConfig.sortArrows[3].render(column0X + 15, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[1].render(column0X + 15, 4);
                } else {
                    GameConfig.sortArrows[1].render(column0X + 15, 4);
                }
                font.drawLeft
                    (ReferenceBinder.defaultText, column0X + 32, 17, 16777215, -1);
                // Column 1 sits at x 390, and its tests compare sortColumn[0] against 1 through
                // the ~v == -2 form.
                int column1X = 390;
                if (~IdentityTable.sortColumn[0] == -2
                    && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(column1X, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[0].render(column1X, 4);
                } else {
                    GameConfig.sortArrows[0].render(column1X, 4);
                }
                if (~IdentityTable.sortColumn[0] == -2
                    && ~TileRenderer.flagBits[0] == -2) {
                    GameConfig.sortArrows[3].render(15 + column1X, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + column1X, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[3].render(15 + column1X, 4);
                }
                font.drawLeft
                    (AnimationRegion.columnLabel, column1X + 32, 17, 16777215, -1);
                // Column 2 at x 500 uses ~v == -3, that is sortColumn[0] == 2.
                if (~IdentityTable.sortColumn[0] == -3
                    && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(column2X, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[0].render(column2X, 4);
                } else {
                    GameConfig.sortArrows[0].render(column2X, 4);
                }
                if (IdentityTable.sortColumn[0] == 2 && TileRenderer.flagBits[0] == 1) {
                    GameConfig.sortArrows[3].render(column2X + 15, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[1].render(15 + column2X, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + column2X, 4);
                }
                font.drawLeft(ColumnLabels.label, column2X + 32, 17, 16777215, -1);
                // Column 3 at x 610 uses ~v == -4, that is sortColumn[0] == 3.
                if (~IdentityTable.sortColumn[0] == -4
                    && TileRenderer.flagBits[0] == 0) {
                    GameConfig.sortArrows[2].render(column3X, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[0].render(column3X, 4);
                } else {
                    GameConfig.sortArrows[0].render(column3X, 4);
                }
                if (IdentityTable.sortColumn[0] == 3 && TileRenderer.flagBits[0] == 1) {
                    GameConfig.sortArrows[3].render(15 + column3X, 4);
                    if (controlFlag)
                        GameConfig.sortArrows[1].render(15 + column3X, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + column3X, 4);
                }
                font.drawLeft
                    (LruCache.typeAlias, column3X + 32, 17, 16777215, -1);
            }
            // A box at x 700 in the header holds a label centered at x 729.
            Rasterizer.fillRect(700, 4, 58, 16, 0);
            hintFont.drawCentered(SoundPlayer.label, 729, 16, 16777215, -1);
            // Reset before the grid so the hover index stays -1 unless a hoverable cell is under
            // the mouse this frame. If the button sprites failed to load, the grid is skipped and
            // it stays -1.
            TileScene.noValue = -1;
            if (WorldSprites.buttons != null) {
                int cellWidth = 88;
                int cellHeight = 19;
                // The starting grid is 765 / 89 = 8 columns and 480 / 20 = 24 rows, counting one
                // pixel of spacing per cell.
                int columnCount = 765 / (1 + cellWidth);
                int rowCount = 480 / (cellHeight + 1);
                // shrink the grid until it just fits the number of entries
                for (;;) {
                    int prevRowCount = rowCount;
                    int prevColumnCount = columnCount;
                    // In ~a <= ~b form this reads a >= b: a column is dropped when one fewer
                    // column still holds flushDelay entries. The next two tests drop a row under
                    // the same rule, so each pass drops at most two rows. With flushDelay 50 the
                    // passes go 8x24, 7x22, 6x20, 5x18, 4x16, 4x14 and 4x13; then nothing changes
                    // and the loop stops at 4 columns by 13 rows, which is 52 cells.
                    if (~((-1 + columnCount) * rowCount) <= ~ModelLoader3.flushDelay)
                        columnCount--;
                    if (~ModelLoader3.flushDelay >= ~(columnCount * (-1 + rowCount)))
                        rowCount--;
                    if (~ModelLoader3.flushDelay >= ~(columnCount * (rowCount - 1)))
                        rowCount--;
                    if (prevRowCount == rowCount && columnCount == prevColumnCount)
                        break;
                }
                // The horizontal gap is the leftover width spread over columnCount + 1 spaces,
                // then capped, since ~gapX < -6 means gapX > 5. With 4 columns, 413 / 5 = 82,
                // which is capped to 5.
                int gapX
                    = (765 - columnCount * cellWidth) / (columnCount - -1);
                if (~gapX < -6)
                    gapX = 5;
                // The left margin centers the cells and inner gaps: (413 - 5 * 3) / 2 = 199 in the
                // 4 column case.
                int leftMargin = (-(gapX * (columnCount - 1))
                             + (765 - columnCount * cellWidth)) / 2;
                // Rows work the same way: 13 rows leave 480 - 247 = 233, and 233 / 14 = 16, which
                // is capped to 5.
                int gapY = (480 + -(rowCount * cellHeight)) / (1 + rowCount);
                if (~gapY < -6)
                    gapY = 5;
                int row = 0;
                int cellX = leftMargin;
                // The top margin centers the rows and gaps: (480 - (247 + 60)) / 2 = 86.
                int topMargin = (480 - (cellHeight * rowCount - -(gapY * (-1 + rowCount)))) / 2;
                // Written a - -b, this is plain addition, so the first cell starts at y 23 + 86 =
                // 109 in the example.
                int cellY = 23 - -topMargin;
                // Each entry reads SceneCache.sceneObjects[entryIndex], so that array must hold at
                // least flushDelay non-null entries.
                for (int entryIndex = 0; entryIndex < ModelLoader3.flushDelay; entryIndex++) {
                    // Each entry supplies originX for the count text, originY and active for the
                    // sprites, and tick for the left number.
                    EntityQueue playerentity = SceneCache.sceneObjects[entryIndex];
                    boolean hoverable = true;
                    // The count text defaults to the formatted originX. An originX of -1 (~v == 0)
                    // shows the offline label, and any value above 1980 shows the full label; both
                    // make the cell not hoverable.
                    GameException playersText = Minimap.formatNumber((byte) -9, playerentity.originX, false);
                    if (~playerentity.originX == 0) {
                        hoverable = false;
                        playersText = ArrayCopy.offlineLabel;
                    } else if (~playerentity.originX < -1981) {
                        playersText = WorldStatus.fullText;
                        hoverable = false;
                    }
                    // The hit box is half open: mouseX in [cellX, cellX + 88) and mouseY in
                    // [cellY, cellY + 19). The ~a > ~b form means mouseY < cellY + cellHeight.
                    if (StringConcat.mouseX >= cellX
                        && cellY <= RegionOffsetX.mouseY
                        && StringConcat.mouseX < cellX + cellWidth
                        && ~RegionOffsetX.mouseY > ~(cellY + cellHeight)
                        && hoverable) {
                        // Cells do not overlap, so at most one entry index is stored here per
                        // frame.
                        TileScene.noValue = entryIndex;
                        // The active flag picks button sprite 1 over 0. The hovered button is
                        // drawn tinted and, under controlFlag, drawn plain again over it.
                        WorldSprites.buttons[(playerentity.active ? 1 : 0)].drawTinted
                            (cellX, cellY, 128, 16777215);
                        if (controlFlag)
                            WorldSprites.buttons[(!playerentity.active
                                  ? 0 : 1)].draw(cellX, cellY);
                    } else {
                        WorldSprites.buttons[(!playerentity.active ? 0 : 1)].draw
                            (cellX, cellY);
                    }
                    // Active entries use the second block of eight flag sprites, so the array
                    // needs at least location + 9 sprites for any active entry. originY is the
                    // location, the column StringDecoder.sortItems sorts as column 2.
                    if (SourceSprite.flagSprites != null)
                        SourceSprite.flagSprites[(playerentity.originY
                                        + (playerentity.active ? 8 : 0))]
                            .render(cellX - -29, cellY);
                    // The entry tick is drawn centered at cellX + 15 and the count text at cellX +
                    // 60, both at y cellY + 14 for the 19 pixel cell.
                    font.drawCentered
                        (Minimap.formatNumber((byte) -9, playerentity.tick, false),
                         (cellX - -15), cellY + cellHeight / 2 + 5, 0, -1);
                    hintFont.drawCentered
                        (playersText, (cellX - -60),
                         cellY + cellHeight / 2 - -5,
                         268435455, -1);
                    // Entries fill column by column. y steps by cell height plus gap, and after
                    // rowCount rows y returns to the top while x moves one cell plus gap to the
                    // right.
                    cellY += gapY - -cellHeight;
                    row++;
                    // ~rowCount >= ~row means row >= rowCount, so the wrap happens right after the
                    // last row of a column.
                    if (~rowCount >= ~row) {
                        cellY = 23 - -topMargin;
                        row = 0;
                        cellX += gapX - -cellWidth;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            // The tag records c and whether each font was null, without printing the font objects.
            throw GameException.wrapException(runtimeexception, ("ah.A("
                                                                 + (hintFont != null
                                                                    ? "{...}"
                                                                    : "null")
                                                                 + ','
                                                                 + c
                                                                 + ','
                                                                 + (font != null
                                                                    ? "{...}"
                                                                    : "null")
                                                                 + ')'));
        }
    }
    
    /**
     * Maps a coordinate inside an 8 unit span under one of four quarter turns. Rotation 0 returns
     * x and rotation 1 returns y, both without using the sizes.
     */
    static final int rotateIndex(int sizeY, boolean enabled, int y, int x,
                                 int rotation, int sizeX, int objectRotation) {
        try {
            // An odd objectRotation swaps sizeY and sizeX before rotating, which changes only the results for
            // rotations 2 and 3.
            if (~(objectRotation & 1) == -2) {
                int swap = sizeX;
                sizeX = sizeY;
                sizeY = swap;
            }
            // When enabled is false this returns -91 with no rotation. The swap above touched only
            // the local copies.
            if (!enabled)
                return -91;
            // Counted only when enabled is true, because the early return comes first.
            rotateCalls++;
            // Masking keeps rotation in 0..3, so 5 acts as 1 and -1 acts as 3.
            rotation &= 3;
            if (rotation == 0)
                return x;
            if (rotation == 1)
                return y;
            // Rotation 2 mirrors x across an 8 unit span less the size: x = 2 with sizeX = 1
            // gives 8 - 2 - 1 = 5. Rotation 3 does the same with y and sizeY.
            if (rotation == 2)
                return 7 - x + 1 + -sizeX;
            // Rotation 3 gives 8 - y - sizeY. With y = 3, sizeY = 1, sizeX = 2 and objectRotation
            // 1, the swap makes sizeY 2, so the result is 8 - 3 - 2 = 3.
            return 1 + -sizeY + (7 + -y);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("ah.B(" + sizeY
                                                                 + ',' + enabled
                                                                 + ',' + y
                                                                 + ',' + x
                                                                 + ',' + rotation
                                                                 + ',' + sizeX
                                                                 + ',' + objectRotation
                                                                 + ')'));
        }
    }
    
    /**
     * Sets eight static fields to null. Any check other than 11 makes it call itself once with 11,
     * which repeats the same assignments and returns, so recursion is only one level deep.
     */
    public static void clearCaches(int check) {
        try {
            fallbackText = null;
            passwordHint = null;
            sharedBuffer = null;
            examineText = null;
            loadingText = null;
            buttonText = null;
            pendingMenu = null;
            lookupTable = null;
            // Fields filled at class load, such as examineText, loadingText, buttonText and
            // lookupTable, stay null after this until code elsewhere assigns them, so any later
            // reader gets null.
            if (check == 11)
                return;
            clearCaches(11);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ah.F(" + check + ')');
        }
    }

    /**
     * Adds menu options for the component under the point (pointX, pointY). In the slot grid, pointX is
     * tested against x and pointY against y.
     */
    static final void handleInteraction(int pointY, int pointX, byte c,
                                        Actor interactiveentity) {
        // Read once so all branches see one value. Under controlFlag, the continue statements that
        // would end a slot's options early are passed over.
        boolean controlFlag = client.controlFlag;
        try {
            eventCalls++;
            // Each actionType from 1 to 6 adds at most one option taken from the entity itself.
            // The tests are separate ifs, but actionType holds a single value, so only one of them
            // can fire.
            if (interactiveentity.actionType == 1) {
                Model3.addOption(0L, (short) 30, 0, SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
                SceneStats.cullCount++;
            }
            // c is threaded through many arguments, and with c == 1 the derived values match the
            // nearby literals: 499 + c and c ^ 0x1f5 give 500, c ^ 0x78 gives 121, and c + 64
            // gives 65. Any c other than 1 also drops pendingMenu here.
            if (c != 1)
                pendingMenu = null;

            // Type 2 adds an action only outside debug mode and only when getActionLabel finds a
            // label. The option text joins spellPrefix and the entity's spellName.
            if (~interactiveentity.actionType == -3 && !LocDefinition.debugFlag) {
                GameException actionLabel
                    = RenderFlags.getActionLabel((byte) -114, interactiveentity);
                if (actionLabel != null) {
                    Cache.actionCount++;
                    Model3.addOption(0L, (short) 9, -1,
                                     StringConcat.concat
                                         (new GameException[]
                                          {SceneConfig.spellPrefix,
                                           interactiveentity.spellName},
                                            -10),
                                     c + 499, actionLabel,
                                     interactiveentity.id);
                }
            }
            if (interactiveentity.actionType == 3) {
                TextureCache.useCount++;
                Model3.addOption(0L, (short) 13, 0,
                                 SlotCache.blank, 500,
                                 ScrollOffset.selectLabel,
                                 interactiveentity.id);
            }
            if (interactiveentity.actionType == 4) {
                Model3.addOption(0L, (short) 57, 0, SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
                PolygonBuffer.count++;
            }
            if (interactiveentity.actionType == 5) {
                CachedModel.count++;
                Model3.addOption(0L, (short) 23, 0, SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
            }
            // Type 6 is offered only while Overlay.active is null.
            if (interactiveentity.actionType == 6 && Overlay.active == null) {
                Model3.addOption(0L, (short) 15, -1,
                                 SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
                SceneDataDecoder.flagCount++;
            }
            // Type 2 entities are grids of baseWidth by baseHeight cells, each 32 pixels plus
            // paddingX or paddingY. itemIds must hold an entry for every cell.
            if (interactiveentity.type == 2) {
                // slot index runs on across all rows
                int slot = 0;
                for (int row = 0; row < interactiveentity.baseHeight; row++) {
                    for (int column = 0; column < interactiveentity.baseWidth;
                         column++, slot++) {
                        int pos_x = column * (32 + interactiveentity.paddingX);
                        int pos_y = row * (32 + interactiveentity.paddingY);
                        // ~slot > -21 means slot < 20, so only the first 20 slots take per-slot
                        // offsets and the offset arrays need at least 20 entries. Later slots sit
                        // on the plain grid.
                        if (~slot > -21) {
                            pos_y += interactiveentity.slotOffsetY[slot];
                            pos_x += interactiveentity.slotOffsetX[slot];
                        }
                        // Half-open hit test: pos_x <= pointX < pos_x + 32 and pos_y <= pointY <
                        // pos_y + 32, with the x bounds written in ~ form.
                        if (~pos_x >= ~pointX && pointY >= pos_y && ~pointX > ~(32 + pos_x) && pointY < 32 + pos_y) {
                            // The handle and slot are recorded for any hit cell, even an empty
                            // one, because this comes before the item check.
                            SceneHelper.mapHandle = interactiveentity;
                            GameState.dragTargetSlot = slot;
                            // itemIds stores id + 1, so 0 means empty; a stored 5 looks up type 4.
                            if (~interactiveentity.itemIds[slot] < -1) {
                                LocType locType = LocTypeList.get(117, (-1 + interactiveentity.itemIds[slot]));
                                // While a selection is active and the entity has this flag, the
                                // slot gets option 26 naming the selected item, a separator and
                                // this item. The selected slot of the same interface gets nothing.
                                // The continue statements still advance slot because slot++ sits
                                // in the for update clause.
                                if (SceneRenderer.selectionActive == 1 && UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, 71)), -26304)) {
                                    if (~Selection.interfaceId == ~interactiveentity.id && DecodeState.slot == slot)
                                        continue;
                                    Model3.addOption(locType.cacheKey, (short) 26, slot, StringConcat.concat(new GameException[] { ItemDefinition.selectedName, MenuText.separator, locType.name }, -76), 500, ModelDefinition.activeLabel, interactiveentity.id);
                                    SceneStats.sceneTick++;
                                    if (!controlFlag)
                                        continue;
                                }
                                // Normal options run unless debug mode is on and flag 121 is set.
                                // With c == 1, the flag test a few lines below reads that same
                                // flag 121.
                                if (!LocDefinition.debugFlag || !UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, 121)), -26304)) {
                                    // These labels come from the item type's textureModels array.
                                    // When non-null, the array must have at least 5 entries, since
                                    // indices up to 4 are read.
                                    GameException[] entityactions = locType.textureModels;
                                    MinimapRenderer.rootY++;
                                    if (LocaleSettings.convertLabels)
                                        entityactions
                                            = MapRegionLoader.buildLabels(30113, entityactions);
                                    if (UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, c ^ 0x78)), -26304)) {
                                        // Only indices 4 and 3 are handled here. A missing label
                                        // at 3 is skipped, while a missing label at 4 becomes
                                        // option 11 with dropLabel. A present label gives opcode
                                        // 11, except index 3 outside controlFlag, which gives 6.
                                        for (int actionIndex = 4; actionIndex >= 3; actionIndex--) {
                                            if (entityactions == null || entityactions[actionIndex] == null) {
                                                if (~actionIndex != -5)
                                                    continue;
                                                Model3.addOption
                                                    (locType.cacheKey,
                                                     (short) 11, slot,
                                                     StringConcat.concat
                                                         (new GameException[]
                                                          {Interpolator.itemColor,
                                                           locType.name},
                                                            c + -21),
                                                     500,
                                                     CachedModel.dropLabel,
                                                     interactiveentity.id);
                                                ModelDecoder.count++;
                                                if (!controlFlag)
                                                    continue;
                                            }
                                            GameRenderer.spareCounter++;
                                            int opcode;
                                            if (~actionIndex == -4) {
                                                opcode = 6;
                                                if (controlFlag)
                                                    opcode = 11;
                                            } else
                                                opcode = 11;
                                            Model3.addOption(locType.cacheKey,
                                                             ((short)
                                                              opcode),
                                                             slot,
                                                             StringConcat.concat
                                                                 (new GameException[]
                                                                  {Interpolator.itemColor,
                                                                   (locType
                                                                    .name)},
                                                                    -58),
                                                             500,
                                                             (entityactions
                                                              [actionIndex]),
                                                             (interactiveentity
                                                              .id));
                                        }
                                    }
                                    // Flag 105 adds option 18 with the active label and the item
                                    // name.
                                    if (Selection
									        .isFlagSet
                                        (-1,
                                         WidgetFlags.getFlags(interactiveentity,
										105))) {
                                        Model3.addOption
                                            (locType.cacheKey, (short) 18,
                                             slot,
                                             StringConcat.concat
                                                 (new GameException[]
                                                  {Interpolator.itemColor,
                                                   locType.name},
                                                    c ^ 0xfffffff3),
                                             500, ModelDefinition.activeLabel,
                                             interactiveentity.id);
                                        GameWindow.count++;
                                    }
                                    if (UITable.hasFlag
                                        ((WidgetFlags.getFlags(interactiveentity, 124)),
                                         -26304) && entityactions != null) {
                                        // Indices 2, 1 and 0 map to opcodes 20, 47 and 50, and
                                        // null labels are skipped.
                                        for (int actionIndex = 2; actionIndex >= 0;
                                             actionIndex--) {
                                            if (entityactions[actionIndex] != null) {
                                                MenuState.optionCount++;
                                                int opcode = 0;
                                                if (actionIndex == 0)
                                                    opcode = 50;
                                                if (actionIndex == 1)
                                                    opcode = 47;
                                                if (~actionIndex == -3)
                                                    opcode = 20;
                                                Model3.addOption(locType.cacheKey,
                                                                 ((short)
                                                                  opcode),
                                                                 slot,
                                                                 StringConcat.concat
                                                                     (new GameException[]
                                                                      {Interpolator.itemColor,
                                                                       (locType
                                                                        .name)},
                                                                        -46),
                                                                 500,
                                                                 (entityactions
                                                                  [actionIndex]),
                                                                 (interactiveentity
                                                                  .id));
                                            }
                                        }
                                    }
                                    // The entity's own item actions map indices 4 down to 0 to
                                    // opcodes 51, 28, 8, 7 and 36. The array needs 5 entries when
                                    // non-null.
                                    GameException[] entityActions = interactiveentity.itemActions;
                                    if (LocaleSettings.convertLabels)
                                        entityActions = MapRegionLoader.buildLabels(30113, entityActions);
                                    if (entityActions != null) {
                                        for (int actionIndex = 4; actionIndex >= 0;
                                             actionIndex--) {
                                            if (entityActions[actionIndex] != null) {
                                                TextureCache.itemOpCount++;
                                                int opcode = 0;
                                                if (~actionIndex == -1)
                                                    opcode = 36;
                                                if (~actionIndex == -2)
                                                    opcode = 7;
                                                if (~actionIndex == -3)
                                                    opcode = 8;
                                                if (~actionIndex == -4)
                                                    opcode = 28;
                                                if (actionIndex == 4)
                                                    opcode = 51;
                                                Model3.addOption
                                                    (locType.cacheKey,
                                                     ((short) opcode),
                                                     slot,
                                                     StringConcat.concat
                                                         (new GameException[]
                                                          {Interpolator.itemColor,
                                                           locType.name},
                                                         (c
                                                          ^ 0xfffffff6)),
                                                     c ^ 0x1f5,
                                                     entityActions[actionIndex],
                                                     interactiveentity.id);
                                            }
                                        }
                                    }
                                    // Examine, opcode 1007, is added for every occupied slot that
                                    // reaches this point, with no flag test.
                                    Model3.addOption(locType.cacheKey, (short) 1007, slot,
                                                     StringConcat
													 .concat(new GameException[] { Interpolator.itemColor, locType.name }, -11),
                                                     500, ActionDispatcher.examineOption,
                                                     interactiveentity.id);
                                    // Outside controlFlag the slot is finished here; under
                                    // controlFlag the target-mask check below also runs.
                                    if (!controlFlag)
                                        continue;
                                }
                                // Bit 0x10 of targetMask adds option 24, which joins lastError, a
                                // separator and the item name. It is reached when the normal
                                // options were skipped, or under controlFlag.
                                if ((MenuState.targetMask & 0x10) == 16) {
                                    CastStats.spareCount++;
                                    Model3.addOption(locType.cacheKey, (short) 24, slot, StringConcat
													.concat(new GameException[] { TriangleRasterizer.lastError, MenuText.separator, locType.name }, -24),
                                                     500, Selection.actionText, interactiveentity.id);
                                }
                            }
                        }
                    }
                }
            }
            // Entities in the new format take their option labels from Config.getOptionLabel by
            // index.
            if (interactiveentity.newFormat) {
                // Outside debug mode, labeled options, an action and a continue option may be
                // added. In debug mode the only possible option is opcode 49, and it needs both
                // the bit test and bit 0x20 of targetMask.
                if (!LocDefinition.debugFlag) {
                    // Indices 9 to 5 use opcode 1002 and pass 1 + index, so 10 down to 6, as the
                    // first value. Indices 4 to 0 below use opcode 19 and pass 5 down to 1.
                    for (int optionIndex = 9; optionIndex >= 5; optionIndex--) {
                        GameException optionLabel
                            = Config.getOptionLabel(optionIndex, interactiveentity, 1);
                        if (optionLabel != null) {
                            PlayerSync.unusedY++;
                            Model3.addOption(1 + optionIndex, (short) 1002,
                                             interactiveentity.childIndex,
                                             interactiveentity.opBase,
                                             500, optionLabel,
                                             interactiveentity.id);
                        }
                    }
                    // The action label becomes opcode 9, carrying the child index and opBase as
                    // the text.
                    GameException actionLabel = RenderFlags.getActionLabel((byte) -111,
                                                                          interactiveentity);
                    if (actionLabel != null) {
                        Model3.addOption(0L, (short) 9, interactiveentity.childIndex,
                                         interactiveentity.opBase, 500,
                                         actionLabel,
                                         interactiveentity.id);
                        Cache.actionCount++;
                    }
                    for (int optionIndex = 4; optionIndex >= 0; optionIndex--) {
                        GameException optionLabel
                            = Config.getOptionLabel(optionIndex, interactiveentity, c);
                        if (optionLabel != null) {
                            Model3.addOption(1 + optionIndex, (short) 19,
                                             interactiveentity.childIndex,
                                             interactiveentity.opBase,
                                             499 + c,
                                             optionLabel,
                                             interactiveentity.id);
                            PlayerSync.unusedY++;
                        }
                    }
                    // A flag test on c + 64, which is 65 when c == 1, adds opcode 15 with the
                    // continue option.
                    if (BufferBase.testFlag
                        (13417, WidgetFlags.getFlags(interactiveentity, c + 64), c)) {
                        SceneDataDecoder.flagCount++;
                        Model3.addOption(0L, (short) 15, interactiveentity.childIndex,
                                         SlotCache.blank, 500,
                                         ActionDispatcher.continueOption,
                                         interactiveentity.id);
                    }
                } else if (BufferBase.testBit
                               (WidgetFlags.getFlags(interactiveentity, 72),
                                (byte) 122)
                           && (MenuState.targetMask & 0x20) == 32) {
                    CastCounter.count++;
                    Model3.addOption(0L, (short) 49, interactiveentity.childIndex,
                                     StringConcat.concat
                                         (new GameException[]
                                          {TriangleRasterizer.lastError,
                                           LoadScreen.separator, (interactiveentity
                                                                  .opBase)},
                                            -66),
                                     c ^ 0x1f5, Selection.actionText,
                                     interactiveentity.id);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, (("ah.C(" +
                                                                  pointY + ','
                                                                  + pointX + ','
                                                                  + c + ','
                                                                  + ((interactiveentity
                                                                      != null)
                                                                     ? "{...}"
                                                                     : "null")
                                                                  + ')')));
        }
    }

    /**
     * Built with 64 at class load. handleInteraction, for any c other than 1, and clearCaches set
     * it to null, and nothing in this class rebuilds it.
     */
    static LruCache pendingMenu = new LruCache(64);
    /**
     * loadModel, handleInteraction, drawInterface and rotateIndex each increment one of these
     * counters; nothing in this class reads them.
     */
    static int loadCalls;
    static int eventCalls;
    static int drawCalls;
    static int rotateCalls;
    static int frameIndex;
    static int stateFlag2;
    /**
     * Per-instance value, set only by the constructor.
     */
    Entity context;
    /**
     * Encoded at class load with the same first argument, 86, as the texts in the static block.
     * drawInterface with c below 83 and clearCaches both set it to null.
     */
    static GameException examineText = StringDecoder.encodeString((byte) 86, "Untersuchen");
    static GameException fallbackText;
    static GameException loadingText;

    /**
     * Stores the entity. The try only wraps a failure with a tag saying whether the argument was
     * null.
     */
    GameUi(Entity context) {
        try {
            this.context = context;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ah.<init>(" + (context != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Starts true. loadModel with resetRedraw true sets it false on a cache miss.
     */
    static boolean needsRedraw = true;
    static SharedBuffer sharedBuffer;
    /**
     * Allocated as 2048 ints at class load; clearCaches sets it to null.
     */
    static int[] lookupTable = new int[2048];
    static GameException buttonText;
    private static GameException passwordHint;
    static int pendingIndex;

    static {
        // Runs after the field initializers above it in textual order, so examineText, pendingMenu
        // and lookupTable already exist when this block starts.
        loadingText = StringDecoder.encodeString((byte) 86, "Lade Titelbild )2 ");
        buttonText = StringDecoder.encodeString((byte) 86, "titlebutton");
        passwordHint = StringDecoder.encodeString((byte) 86, "Press (Wchange your password(W on front page)3");
        // Explicitly set to 0, which is the same as its default.
        pendingIndex = 0;
        // fallbackText and passwordHint refer to the same object until clearCaches nulls both.
        fallbackText = passwordHint;
    }
}
