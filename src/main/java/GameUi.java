/**
 * Static helpers for the list screen, for item and component menus and for model loading, plus the
 * caches they share. An instance holds nothing but its handler context.
 */
final class GameUi
    extends PacketHandler
{

    static final long getLayerValue(int i, int i_0_, int i_1_) {
        Tile tile = Scene2.regionDefs[i][i_0_][i_1_];
        // A missing tile, or a tile with no layer object, reads as 0. Indexes outside the region
        // array throw.
        if (tile == null || tile.textTag == null)
            return 0L;
        return tile.textTag.timeStamp;
    }
    
    /**
     * Returns the model for id i, reading and decoding it from the model archive on first use and
     * caching the result.
     */
    static final RegionIds loadModel(int i, boolean bool) {
        try {
            loadCalls++;
            // A cache hit returns at once, so neither the archive read nor the needsRedraw reset
            // below happens for a cached id.
            RegionIds model = (RegionIds) SceneCache.sceneCache.get(120, (long) i);
            if (model != null)
                return model;

            byte[] bytes = Definitions.models.getFile((Model2.bitwiseAnd(i, 255)), 0, ((BitMath.unsignedShift(i, -544255032))));
            model = new RegionIds();
            // Missing file data still yields an undecoded model. That empty model is cached too,
            // so later calls for the same id return it without rereading the archive.
            if (bytes != null)
                model.decode((byte) 121, new BitReader(bytes));

            if (bool)
                needsRedraw = false;

            SceneCache.sceneCache.put(i, model, true);
            return model;
        } catch (RuntimeException runtimeexception) {
            // Any runtime failure is rethrown wrapped with the method tag and its arguments.
            // Object arguments are shown only as "{...}" or "null", never their contents.
            throw GameException.wrapException(runtimeexception, "ah.D(" + i + ',' + bool + ')');
        }
    }

    /**
     * Draws the whole list screen: header, legend, four sort columns, then one button per entry,
     * laid out so the grid just fits. The hovered entry's index is left in TileScene.noValue.
     */
    static final void drawInterface(PathCoords colourableFont2, 
            byte c, PathCoords colourableFont2_3_) {
        boolean bool = client.controlFlag;
        try {
            // Once a sprite group is non-null it is not loaded again. A null result leaves the
            // field null, so the load is retried on the next call, and the drawing below skips any
            // group that is still null.
            if (WorldSprites.buttons == null)
                WorldSprites.buttons = RenderFlags.loadSprites(SceneCache.lastIndex, ResourceLoader2.spriteArchive, 0, 0);

            if (c < 83)
                examineText = null;

            if (SourceSprite.flagSprites == null)
                SourceSprite.flagSprites = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, CameraUpdater.groupId, 0);

            if (GameConfig.sortArrows == null)
                GameConfig.sortArrows = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, ChatArchive.groupId, 0);

            drawCalls++;
            if (RegionIds.legendIcons == null)
                RegionIds.legendIcons = IntLookup.loadSpriteGroup(ResourceLoader2.spriteArchive, 0, LocArchive.groupId, 0);

            // This clears the 765 x 480 area below the 23 pixel header, then paints the header as
            // two gradients split at x 138.
            Rasterizer.fillRect(0, 23, 765, 480, 0);
            Rasterizer.fillGradientRect(0, 0, 138, 23, 12425273, 9135624);
            Rasterizer.fillGradientRect(138, 0, 640, 23, 5197647, 2697513);
            colourableFont2_3_.drawCentered(EntityRenderer.worldPrompt, 69, 15, 0, -1);
            if (RegionIds.legendIcons != null) {
                RegionIds.legendIcons[1].render(140, 1);
                colourableFont2.drawLeft(ObjectSet.legendTop, 152, 10, 16777215, -1);
                RegionIds.legendIcons[0].render(140, 12);
                colourableFont2.drawLeft(TileIds.legendBottom, 152, 21, 16777215, -1);
            }
            if (GameConfig.sortArrows != null) {
                // The four sortable columns start at x 280, 390, 500 and 610. Each has two arrows,
                // at x and x + 15, and its label at x + 32.
                int i = 610;
                int i_14_ = 500;
                int i_15_ = 280;
                // ~x == -(n + 1) is the same test as x == n. Each column checks sortColumn[0]
                // against its own number, 0 to 3, and flagBits[0] against 0 or 1. A match swaps in
                // sprite 2 for the first arrow or sprite 3 for the second; otherwise the plain
                // sprites 0 and 1 are drawn.
                if (IdentityTable.sortColumn[0] == 0 && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(i_15_, 4);
                    if (bool)
                        GameConfig.sortArrows[0].render(i_15_, 4);
                } else {
                    GameConfig.sortArrows[0].render(i_15_, 4);
                }
                if (~IdentityTable.sortColumn[0] == -1
                    && ~TileRenderer.flagBits[0] == -2) {
                    GameConfig.sortArrows[3].render(i_15_ + 15, 4);
                    if (bool)
                        GameConfig.sortArrows[1].render(i_15_ + 15, 4);
                } else {
                    GameConfig.sortArrows[1].render(i_15_ + 15, 4);
                }
                colourableFont2_3_.drawLeft
                    (ReferenceBinder.defaultText, i_15_ + 32, 17, 16777215, -1);
                int i_16_ = 390;
                if (~IdentityTable.sortColumn[0] == -2
                    && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(i_16_, 4);
                    if (bool)
                        GameConfig.sortArrows[0].render(i_16_, 4);
                } else {
                    GameConfig.sortArrows[0].render(i_16_, 4);
                }
                if (~IdentityTable.sortColumn[0] == -2
                    && ~TileRenderer.flagBits[0] == -2) {
                    GameConfig.sortArrows[3].render(15 + i_16_, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + i_16_, 4);
                    if (bool)
                        GameConfig.sortArrows[3].render(15 + i_16_, 4);
                }
                colourableFont2_3_.drawLeft
                    (AnimationRegion.columnLabel, i_16_ + 32, 17, 16777215, -1);
                if (~IdentityTable.sortColumn[0] == -3
                    && ~TileRenderer.flagBits[0] == -1) {
                    GameConfig.sortArrows[2].render(i_14_, 4);
                    if (bool)
                        GameConfig.sortArrows[0].render(i_14_, 4);
                } else {
                    GameConfig.sortArrows[0].render(i_14_, 4);
                }
                if (IdentityTable.sortColumn[0] == 2 && TileRenderer.flagBits[0] == 1) {
                    GameConfig.sortArrows[3].render(i_14_ + 15, 4);
                    if (bool)
                        GameConfig.sortArrows[1].render(15 + i_14_, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + i_14_, 4);
                }
                colourableFont2_3_.drawLeft(ColumnLabels.label, i_14_ + 32, 17, 16777215, -1);
                if (~IdentityTable.sortColumn[0] == -4
                    && TileRenderer.flagBits[0] == 0) {
                    GameConfig.sortArrows[2].render(i, 4);
                    if (bool)
                        GameConfig.sortArrows[0].render(i, 4);
                } else {
                    GameConfig.sortArrows[0].render(i, 4);
                }
                if (IdentityTable.sortColumn[0] == 3 && TileRenderer.flagBits[0] == 1) {
                    GameConfig.sortArrows[3].render(15 + i, 4);
                    if (bool)
                        GameConfig.sortArrows[1].render(15 + i, 4);
                } else {
                    GameConfig.sortArrows[1].render(15 + i, 4);
                }
                colourableFont2_3_.drawLeft
                    (LruCache.typeAlias, i + 32, 17, 16777215, -1);
            }
            Rasterizer.fillRect(700, 4, 58, 16, 0);
            colourableFont2.drawCentered(SoundPlayer.label, 729, 16, 16777215, -1);
            // This is reset before the entries are hit-tested, so it stays -1 unless the mouse is
            // over an entry that accepts hover.
            TileScene.noValue = -1;
            if (WorldSprites.buttons != null) {
                int i_17_ = 88;
                int i_18_ = 19;
                // The starting grid is the most 88 x 19 cells, with 1 pixel of spacing, that fit:
                // 765 / 89 = 8 columns and 480 / 20 = 24 rows.
                int i_19_ = 765 / (1 + i_17_);
                int i_20_ = 480 / (i_18_ + 1);
                // shrink the grid until it just fits the number of entries
                for (;;) {
                    int i_21_ = i_20_;
                    int i_22_ = i_19_;
                    if (~((-1 + i_19_) * i_20_) <= ~ModelLoader3.flushDelay)
                        i_19_--;
                    if (~ModelLoader3.flushDelay >= ~(i_19_ * (-1 + i_20_)))
                        i_20_--;
                    if (~ModelLoader3.flushDelay >= ~(i_19_ * (i_20_ - 1)))
                        i_20_--;
                    if (i_21_ == i_20_ && i_19_ == i_22_)
                        break;
                }
                // The horizontal gap spreads the spare width over columns + 1 gaps and is capped
                // at 5. With 2 columns, (765 - 176) / 3 = 196, so the gap becomes 5.
                int i_23_
                    = (765 - i_19_ * i_17_) / (i_19_ - -1);
                if (~i_23_ < -6)
                    i_23_ = 5;
                // The left margin centres the block of cells and gaps: (765 - 176 - 5) / 2 = 292
                // for two columns.
                int i_24_ = (-(i_23_ * (i_19_ - 1))
                             + (765 - i_19_ * i_17_)) / 2;
                // The vertical gap works the same way and is also capped at 5. For 10 rows, (480 -
                // 190) / 11 = 26, which becomes 5.
                int i_25_ = (480 + -(i_20_ * i_18_)) / (1 + i_20_);
                if (~i_25_ < -6)
                    i_25_ = 5;
                int i_26_ = 0;
                int i_27_ = i_24_;
                // The top margin centres the rows in the 480 pixels below the 23 pixel header. For
                // 10 rows, (480 - 235) / 2 = 122, so the first row starts at y 145. The form a -
                // -b here and below is plain addition.
                int i_28_ = (480 - (i_18_ * i_20_ - -(i_25_ * (-1 + i_20_)))) / 2;
                int i_29_ = 23 - -i_28_;
                // Each entry reads SceneCache.sceneObjects[i_30_], so that array must hold at
                // least flushDelay non-null entries.
                for (int i_30_ = 0; i_30_ < ModelLoader3.flushDelay; i_30_++) {
                    EntityQueue playerentity = SceneCache.sceneObjects[i_30_];
                    boolean bool_31_ = true;
                    GameException mergedmodel = Minimap.formatNumber((byte) -9, playerentity.originX, false);
                    // An originX of -1 shows the offline label, and an originX above 1980 shows
                    // the full text. Both make the entry ignore the mouse, so it is never recorded
                    // as hovered.
                    if (~playerentity.originX == 0) {
                        bool_31_ = false;
                        mergedmodel = ArrayCopy.offlineLabel;
                    } else if (~playerentity.originX < -1981) {
                        mergedmodel = WorldStatus.fullText;
                        bool_31_ = false;
                    }
                    // The hit box is half open: x runs from the cell's left edge up to but not
                    // including left + 88, and y likewise over the 19 pixel height.
                    if (StringConcat.mouseX >= i_27_
                        && i_29_ <= RegionOffsetX.mouseY
                        && StringConcat.mouseX < i_27_ + i_17_
                        && ~RegionOffsetX.mouseY > ~(i_29_ + i_18_)
                        && bool_31_) {
                        TileScene.noValue = i_30_;
                        WorldSprites.buttons[(playerentity.active ? 1 : 0)].drawTinted
                            (i_27_, i_29_, 128, 16777215);
                        if (bool)
                            WorldSprites.buttons[(!playerentity.active
                                  ? 0 : 1)].draw(i_27_, i_29_);
                    } else {
                        WorldSprites.buttons[(!playerentity.active ? 0 : 1)].draw
                            (i_27_, i_29_);
                    }
                    // Active entries use the second block of eight flag sprites, so the array
                    // needs at least location + 9 sprites for any active entry. originY is the
                    // location, the column StringDecoder.sortItems sorts as column 2.
                    if (SourceSprite.flagSprites != null)
                        SourceSprite.flagSprites[(playerentity.originY
                                        + (playerentity.active ? 8 : 0))]
                            .render(i_27_ - -29, i_29_);
                    colourableFont2_3_.drawCentered
                        (Minimap.formatNumber((byte) -9, playerentity.tick, false),
                         (i_27_ - -15), i_29_ + i_18_ / 2 + 5, 0, -1);
                    colourableFont2.drawCentered
                        (mergedmodel, (i_27_ - -60),
                         i_29_ + i_18_ / 2 - -5,
                         268435455, -1);
                    // Entries fill column by column. y steps by cell height plus gap, and after
                    // i_20_ rows y returns to the top while x moves one cell plus gap to the
                    // right.
                    i_29_ += i_25_ - -i_18_;
                    i_26_++;
                    if (~i_20_ >= ~i_26_) {
                        i_29_ = 23 - -i_28_;
                        i_26_ = 0;
                        i_27_ += i_23_ - -i_17_;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("ah.A("
                                                                 + (colourableFont2 != null
                                                                    ? "{...}"
                                                                    : "null")
                                                                 + ','
                                                                 + c
                                                                 + ','
                                                                 + (colourableFont2_3_ != null
                                                                    ? "{...}"
                                                                    : "null")
                                                                 + ')'));
        }
    }
    
    static final int rotateIndex(int i, boolean bool, int i_3_, int i_4_,
                                 int i_5_, int i_6_, int i_7_) {
        try {
            // An odd i_7_ swaps i and i_6_ before rotating, which changes only the results for
            // rotations 2 and 3.
            if (~(i_7_ & 1) == -2) {
                int i_8_ = i_6_;
                i_6_ = i;
                i = i_8_;
            }
            // When bool is false this returns -91 with no rotation. The swap above touched only
            // the local copies.
            if (!bool)
                return -91;
            rotateCalls++;
            // The rotation is taken modulo 4, so any int works, including negatives, since & 3
            // keeps the low two bits.
            i_5_ &= 3;
            if (i_5_ == 0)
                return i_4_;
            if (i_5_ == 1)
                return i_3_;
            // Rotation 2 mirrors i_4_ across an 8 unit span less the size: i_4_ = 2 with i_6_ = 1
            // gives 8 - 2 - 1 = 5. Rotation 3 does the same with i_3_ and i.
            if (i_5_ == 2)
                return 7 - i_4_ + 1 + -i_6_;
            return 1 + -i + (7 + -i_3_);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, ("ah.B(" + i
                                                                 + ',' + bool
                                                                 + ',' + i_3_
                                                                 + ',' + i_4_
                                                                 + ',' + i_5_
                                                                 + ',' + i_6_
                                                                 + ',' + i_7_
                                                                 + ')'));
        }
    }
    
    /**
     * Nulls the cached texts, the shared buffer, the menu cache and the lookup table, so code
     * reading them afterwards must cope with null. An argument of 11 clears once and returns.
     */
    public static void clearCaches(int i) {
        try {
            fallbackText = null;
            passwordHint = null;
            sharedBuffer = null;
            examineText = null;
            loadingText = null;
            buttonText = null;
            pendingMenu = null;
            lookupTable = null;
            if (i == 11)
                return;
            clearCaches(11);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ah.F(" + i + ')');
        }
    }

    /**
     * Adds menu options for the component under the point (i_9_, i). In the slot grid, i_9_ is
     * tested against x and i against y.
     */
    static final void handleInteraction(int i, int i_9_, byte c,
                                        Actor interactiveentity) {
        boolean bool = client.controlFlag;
        try {
            eventCalls++;
            // Action types 1, 3, 4, 5 and 6 each add one option at priority 500. Type 2 adds its
            // option at c + 499, which is 500 when c is 1.
            if (interactiveentity.actionType == 1) {
                Model3.addOption(0L, (short) 30, 0, SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
                SceneStats.cullCount++;
            }
            // Any c other than 1 drops the pending menu cache, as clearCaches also does.
            if (c != 1)
                pendingMenu = null;

            if (~interactiveentity.actionType == -3 && !LocDefinition.debugFlag) {
                GameException mergedmodel
                    = RenderFlags.getActionLabel((byte) -114, interactiveentity);
                if (mergedmodel != null) {
                    Cache.actionCount++;
                    Model3.addOption(0L, (short) 9, -1,
                                     StringConcat.concat
                                         (new GameException[]
                                          {SceneConfig.spellPrefix,
                                           interactiveentity.spellName},
                                            -10),
                                     c + 499, mergedmodel,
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
            // Type 6 adds its option only while no overlay is active.
            if (interactiveentity.actionType == 6 && Overlay.active == null) {
                Model3.addOption(0L, (short) 15, -1,
                                 SlotCache.blank, 500,
                                 interactiveentity.tooltip,
                                 interactiveentity.id);
                SceneDataDecoder.flagCount++;
            }
            if (interactiveentity.type == 2) {
                // slot index runs on across all rows
                int slot = 0;
                for (int i_10_ = 0; i_10_ < interactiveentity.baseHeight; i_10_++) {
                    for (int i_11_ = 0; i_11_ < interactiveentity.baseWidth;
                         i_11_++, slot++) {
                        int pos_x = i_11_ * (32 + interactiveentity.paddingX);
                        int pos_y = i_10_ * (32 + interactiveentity.paddingY);
                        // Only the first 20 slots carry per-slot offsets, since ~slot > -21 means
                        // slot < 20. Later slots sit on the plain grid of 32 pixel cells plus
                        // padding.
                        if (~slot > -21) {
                            pos_y += interactiveentity.slotOffsetY[slot];
                            pos_x += interactiveentity.slotOffsetX[slot];
                        }
                        // Both ranges are half open over 32 pixels from the slot's corner.
                        if (~pos_x >= ~i_9_ && i >= pos_y && ~i_9_ > ~(32 + pos_x) && i < 32 + pos_y) {
                            SceneHelper.mapHandle = interactiveentity;
                            GameState.dragTargetSlot = slot;
                            // itemIds holds id + 1, so 0 marks an empty slot and the lookup below
                            // subtracts one.
                            if (~interactiveentity.itemIds[slot] < -1) {
                                LocType locType = LocTypeList.get(117, (-1 + interactiveentity.itemIds[slot]));
                                if (SceneRenderer.selectionActive == 1 && UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, 71)), -26304)) {
                                    // The slot already selected in this same component gets no use
                                    // option, and nothing further is added for it.
                                    if (~Selection.interfaceId == ~interactiveentity.id && DecodeState.slot == slot)
                                        continue;
                                    Model3.addOption(locType.cacheKey, (short) 26, slot, StringConcat.concat(new GameException[] { ItemDefinition.selectedName, MenuText.separator, locType.name }, -76), 500, ModelDefinition.activeLabel, interactiveentity.id);
                                    SceneStats.sceneTick++;
                                    // With controlFlag clear, the use option is the only one added
                                    // for this slot.
                                    if (!bool)
                                        continue;
                                }
                                if (!LocDefinition.debugFlag || !UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, 121)), -26304)) {
                                    GameException[] entityactions = locType.textureModels;
                                    MinimapRenderer.rootY++;
                                    if (LocaleSettings.convertLabels)
                                        entityactions
                                            = MapRegionLoader.buildLabels(30113, entityactions);
                                    // With c = 1, c ^ 0x78 is 121, the same flag index tested just
                                    // above.
                                    if (UITable.hasFlag((WidgetFlags.getFlags(interactiveentity, c ^ 0x78)), -26304)) {
                                        // Actions are taken in the order 4, then 3. An empty
                                        // action 4 becomes an option with the drop label, while a
                                        // null action 3 is skipped.
                                        for (int i_12_ = 4; i_12_ >= 3; i_12_--) {
                                            if (entityactions == null || entityactions[i_12_] == null) {
                                                if (~i_12_ != -5)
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
                                                if (!bool)
                                                    continue;
                                            }
                                            GameRenderer.spareCounter++;
                                            int i_13_;
                                            // Action 3 uses opcode 6, or 11 when controlFlag is
                                            // set; action 4 uses 11.
                                            if (~i_12_ == -4) {
                                                i_13_ = 6;
                                                if (bool)
                                                    i_13_ = 11;
                                            } else
                                                i_13_ = 11;
                                            Model3.addOption(locType.cacheKey,
                                                             ((short)
                                                              i_13_),
                                                             slot,
                                                             StringConcat.concat
                                                                 (new GameException[]
                                                                  {Interpolator.itemColor,
                                                                   (locType
                                                                    .name)},
                                                                    -58),
                                                             500,
                                                             (entityactions
                                                              [i_12_]),
                                                             (interactiveentity
                                                              .id));
                                        }
                                    }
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
                                        // Actions 2, 1 and 0 map to opcodes 20, 47 and 50 and are
                                        // added from the highest index down.
                                        for (int i_14_ = 2; i_14_ >= 0;
                                             i_14_--) {
                                            if (entityactions[i_14_] != null) {
                                                MenuState.optionCount++;
                                                int i_15_ = 0;
                                                if (i_14_ == 0)
                                                    i_15_ = 50;
                                                if (i_14_ == 1)
                                                    i_15_ = 47;
                                                if (~i_14_ == -3)
                                                    i_15_ = 20;
                                                Model3.addOption(locType.cacheKey,
                                                                 ((short)
                                                                  i_15_),
                                                                 slot,
                                                                 StringConcat.concat
                                                                     (new GameException[]
                                                                      {Interpolator.itemColor,
                                                                       (locType
                                                                        .name)},
                                                                        -46),
                                                                 500,
                                                                 (entityactions
                                                                  [i_14_]),
                                                                 (interactiveentity
                                                                  .id));
                                            }
                                        }
                                    }
                                    GameException[] entityActions = interactiveentity.itemActions;
                                    if (LocaleSettings.convertLabels)
                                        entityActions = MapRegionLoader.buildLabels(30113, entityActions);
                                    if (entityActions != null) {
                                        // Item actions 4 down to 0 map to opcodes 51, 28, 8, 7 and
                                        // 36. Null entries add nothing.
                                        for (int i_16_ = 4; i_16_ >= 0;
                                             i_16_--) {
                                            if (entityActions[i_16_] != null) {
                                                TextureCache.itemOpCount++;
                                                int i_17_ = 0;
                                                if (~i_16_ == -1)
                                                    i_17_ = 36;
                                                if (~i_16_ == -2)
                                                    i_17_ = 7;
                                                if (~i_16_ == -3)
                                                    i_17_ = 8;
                                                if (~i_16_ == -4)
                                                    i_17_ = 28;
                                                if (i_16_ == 4)
                                                    i_17_ = 51;
                                                // With c = 1, the priority c ^ 0x1f5 is 0x1f4, which
                                                // is 500 like the other options.
                                                Model3.addOption
                                                    (locType.cacheKey,
                                                     ((short) i_17_),
                                                     slot,
                                                     StringConcat.concat
                                                         (new GameException[]
                                                          {Interpolator.itemColor,
                                                           locType.name},
                                                         (c
                                                          ^ 0xfffffff6)),
                                                     c ^ 0x1f5,
                                                     entityActions[i_16_],
                                                     interactiveentity.id);
                                            }
                                        }
                                    }
                                    // Every occupied hovered slot that reaches here gets an
                                    // examine option with opcode 1007.
                                    Model3.addOption(locType.cacheKey, (short) 1007, slot,
                                                     StringConcat
													 .concat(new GameException[] { Interpolator.itemColor, locType.name }, -11),
                                                     500, ActionDispatcher.examineOption,
                                                     interactiveentity.id);
                                    if (!bool)
                                        continue;
                                }
                                // Bit 0x10 of targetMask adds a targeting option on the item.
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
            if (interactiveentity.newFormat) {
                // In debug mode none of the normal component options are added. The one possible
                // option is the targeting option, which needs flag 72 and bit 0x20 of targetMask.
                if (!LocDefinition.debugFlag) {
                    // Component options 9 down to 5 use opcode 1002, and 4 down to 0 use opcode
                    // 19. The first argument is the option number plus one, so option 0 passes 1.
                    for (int i_21_ = 9; i_21_ >= 5; i_21_--) {
                        GameException mergedmodel
                            = Config.getOptionLabel(i_21_, interactiveentity, 1);
                        if (mergedmodel != null) {
                            PlayerSync.unusedY++;
                            Model3.addOption(1 + i_21_, (short) 1002,
                                             interactiveentity.childIndex,
                                             interactiveentity.opBase,
                                             500, mergedmodel,
                                             interactiveentity.id);
                        }
                    }
                    GameException mergedmodel = RenderFlags.getActionLabel((byte) -111,
                                                                          interactiveentity);
                    if (mergedmodel != null) {
                        Model3.addOption(0L, (short) 9, interactiveentity.childIndex,
                                         interactiveentity.opBase, 500,
                                         mergedmodel,
                                         interactiveentity.id);
                        Cache.actionCount++;
                    }
                    for (int i_19_ = 4; i_19_ >= 0; i_19_--) {
                        GameException mergedmodel_20_
                            = Config.getOptionLabel(i_19_, interactiveentity, c);
                        if (mergedmodel_20_ != null) {
                            Model3.addOption(1 + i_19_, (short) 19,
                                             interactiveentity.childIndex,
                                             interactiveentity.opBase,
                                             499 + c,
                                             mergedmodel_20_,
                                             interactiveentity.id);
                            PlayerSync.unusedY++;
                        }
                    }
                    // With c = 1 this reads flag 65.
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
                                                                  i + ','
                                                                  + i_9_ + ','
                                                                  + c + ','
                                                                  + ((interactiveentity
                                                                      != null)
                                                                     ? "{...}"
                                                                     : "null")
                                                                  + ')')));
        }
    }

    static LruCache pendingMenu = new LruCache(64);
    static int loadCalls;
    static int eventCalls;
    static int drawCalls;
    static int rotateCalls;
    static int frameIndex;
    static int stateFlag2;
    Entity context;
    static GameException examineText = StringDecoder.encodeString((byte) 86, "Untersuchen");
    static GameException fallbackText;
    static GameException loadingText;

    GameUi(Entity context) {
        try {
            this.context = context;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ah.<init>(" + (context != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Starts true. loadModel with bool true sets it false on a cache miss.
     */
    static boolean needsRedraw = true;
    static SharedBuffer sharedBuffer;
    /**
     * A fixed table of 2048 ints, which clearCaches replaces with null.
     */
    static int[] lookupTable = new int[2048];
    static GameException buttonText;
    private static GameException passwordHint;
    static int pendingIndex;

    static {
        loadingText = StringDecoder.encodeString((byte) 86, "Lade Titelbild )2 ");
        buttonText = StringDecoder.encodeString((byte) 86, "titlebutton");
        passwordHint = StringDecoder.encodeString((byte) 86, "Press (Wchange your password(W on front page)3");
        pendingIndex = 0;
        // fallbackText and passwordHint refer to the same object, so nulling one field leaves the
        // other set; clearCaches nulls both.
        fallbackText = passwordHint;
    }
}
