/**
 * Draws a tree of interface actors into the software rasterizer, and also holds static text values
 * built by StringDecoder.encodeString plus small helpers that clear panels, sum request counters
 * and store archives for a session. drawEntities walks one actors array and keeps the actors whose
 * parentId matches the parent it was given. For each one it narrows the clip to the actor's box,
 * handles hover, menu and drag input, and draws by type; containers recurse with their own id and
 * clip. State is shared through static fields of other classes, such as the mouse position, the
 * drag and hover widgets, the per-slot redraw flags and the RegionCounter slot arrays. Every
 * method wraps a RuntimeException with GameException.wrapException, tagged with the method and its
 * arguments, and the static initializers run in text order, so later aliases see the values made
 * by earlier blocks.
 */
final class EntityRenderer {

    /**
     * Three fields are cleared for any i; the other eight are cleared only when i is 0.
     * passwordLabel and passwordPrompt refer to one object, so clearing only passwordLabel
     * (non-zero i) still leaves the object reachable through passwordPrompt.
     */
    public static void releaseResources(int i) {
        try {
            usernamePrompt = null;
            passwordLabel = null;
            pendingBuffer = null;
            // Returning here keeps the prompts, the labels and both friend-list references set for
            // any non-zero i.
            if (i != 0)
                return;
            worldPrompt = null;
            selectWorldPrompt = null;
            statusText = null;
            fpsLabel = null;
            spaceText = null;
            friendMessage = null;
            passwordPrompt = null;
            friendListFullMessage = null;
        } catch (RuntimeException runtimeexception) {
            // The tag carries the argument, so i = 3 is reported as "ua.E(3)".
            throw GameException.wrapException(runtimeexception, "ua.E(" + i + ')');
        }
    }

    /**
     * Returns 91 whenever flag2 is set, whatever the other flags are; otherwise it returns the sum
     * of the counter pairs chosen by flag and flag1, which is 0 when both are false. Example: flag
     * and flag1 true, urgentPendingCount 2, urgentActiveCount 1, IntLookup.state 0 and
     * normalActiveCount 3 give 6.
     */
    static final int calcPanelHeight(boolean flag, boolean flag1,
                                     boolean flag2) {
        try {
            // Counted before the flag2 test, so callCount also includes the calls that return 91.
            callCount++;
            if (flag2)
                return 91;
            int i = 0;
            if (flag)
                i += BitReader.urgentPendingCount + RequestCounters.urgentActiveCount;
            if (flag1)
                i += IntLookup.state + NetCounters.normalActiveCount;
            return i;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ua.C("
                    + flag + ',' + flag1 + ',' + flag2 + ')');
        }
    }

    /**
     * Clears ChatPanel.instance, Compass.instance and TextureArchive.panel in that order; the
     * argument is used only by the guard division.
     */
    static final void clearPanels(int i) {
        try {
            // Integer division truncates toward zero, so (-41 - i) / 44 is 0 for any i from -84 to
            // 2, and 96 / 0 throws ArithmeticException, which the catch wraps. Example: i = -100
            // gives 59 / 44 = 1 and a value of 96, and the panels are cleared; i = 0 throws before
            // updateCount changes.
            int guardValue = 96 / ((-41 - i) / 44);
            updateCount++;
            ChatPanel.instance.clear(0);
            Compass.instance.clear((byte) 91);
            TextureArchive.panel.clear(0);
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ua.B(" + i + ')');
        }
    }

    /**
     * Set by drawEntities to the actorDrawY of the last actor drawn with content type 1337; it
     * stays -1 until such an actor is drawn.
     */
    static int hoverY = -1;

    /**
     * Incremented once by every calcPanelHeight call.
     */
    static int callCount;

    /**
     * Incremented at the end of every drawEntities call that finishes without throwing, so one
     * top-level pass adds one for itself and one for each recursive pass.
     */
    static int renderCount;

    /**
     * Built at class load; releaseResources clears it for any argument.
     */
    static GameException usernamePrompt = StringDecoder.encodeString((byte) 86, "Geben Sie Ihren Benutzernamen");

    /**
     * Set in the static block below. That block runs before the later block that copies the field
     * into friendMessage. drawEntities clears this field when its guard is not -1.
     */
    private static GameException friendListFullMessage;

    /**
     * Incremented by each initSession call that reaches its end, including the nested calls it
     * makes itself.
     */
    static int initCount;

    static {
        // This block must stay above the block that copies the field into friendMessage; static
        // initializers run in text order, so moving it below would make friendMessage null.
        friendListFullMessage = StringDecoder.encodeString((byte) 86, "Your friend list is full)3 Max of 100 for free users)1 and 200 for members)3");
    }

    /**
     * Field initializers and static blocks run in text order, so this is set before the block that
     * copies it into passwordLabel.
     */
    private static GameException passwordPrompt = StringDecoder.encodeString((byte) 86, "Password: ");

    /**
     * Refers to the same object as friendListFullMessage, so it keeps that object even after
     * drawEntities nulls friendListFullMessage.
     */
    static GameException friendMessage;

    /**
     * Built in the second static block and copied into worldPrompt by the third.
     */
    private static GameException selectWorldPrompt;

    static GameException fpsLabel;

    /**
     * Incremented only when the guard division in clearPanels succeeds, before the panels are
     * cleared.
     */
    static int updateCount;

    static GameException statusText;

    /**
     * Refers to the same object as selectWorldPrompt once the third static block has run.
     */
    static GameException worldPrompt;

    /**
     * Refers to the same object as passwordPrompt.
     */
    static GameException passwordLabel;

    /**
     * Never assigned in this class; releaseResources only clears it.
     */
    static BitReader pendingBuffer;

    /**
     * Starts at -1, set in the last static block.
     */
    static int selectedIndex;

    static GameException spaceText;

    static {
        // Reads friendListFullMessage, which the earlier block has already set, so the alias is
        // not null.
        friendMessage = friendListFullMessage;
        selectWorldPrompt = StringDecoder.encodeString((byte) 86, "Select a world");
    }

    static {
        // Copies the references, so each pair of names refers to one object; clearing one name
        // does not clear the other.
        passwordLabel = passwordPrompt;
        worldPrompt = selectWorldPrompt;
        statusText = StringDecoder.encodeString((byte) 86, ")1");
        fpsLabel = StringDecoder.encodeString((byte) 86, "Fps:");
        selectedIndex = -1;
        spaceText = StringDecoder.encodeString((byte) 86, " ");
    }

    /**
     * Draws the actors in one array whose parentId equals selfIndex. offsetLeft and scrollX bound
     * the clip along actor widths, and offsetTop and scrollY bound it along heights. y and j are
     * added to actor.x and actor.y. planeIndex -1 gives each drawn actor a new RegionCounter slot;
     * any other value is shared by all actors in the pass. The guard is expected to be -1: for
     * example, guard - 7984 then gives -7985, the same literal as the other getSprite calls.
     */
    static final void drawEntities(int offsetLeft, int offsetTop, Actor actors[], int j, int scrollY, int selfIndex, int scrollX, int planeIndex, int y, int guard) {
        // When set, the loops below also visit element 0, most continue statements after a draw
        // are skipped so later type branches also run, and several branches pick their alternate
        // values.
        boolean flag = client.skipBoundChecks;
        try {
            // Limits this pass to the box the caller gives; the content-type and container
            // branches call this again to restore the clip after their drawing.
            Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
            // Any guard other than -1 nulls friendListFullMessage; friendMessage keeps the object.
            if (guard != -1)
                friendListFullMessage = null;
            // Puts the model view origin back to its default before any type 6 actor in this pass
            // calls setViewOrigin.
            SoftwareRasterizer.resetViewOrigin();
            // with the flag set, the first element of each loop is visited without a bounds check
            for (int id = 0; id < actors.length || flag && id == 0; id++) {
                Actor actor = actors[id];
                // -1412584499 selects the root level, where only the dragged actor is drawn
                if (actor == null || actor.parentId != selfIndex && (selfIndex != -1412584499 || TerrainSmoother.cachedModel != actor && !flag))
                    continue;

                // In a root pass (planeIndex -1) each drawn actor records its screen x, y, width
                // and height in the four parallel arrays at index RegionCounter.count, and that
                // index becomes overlayId. Example: count 7 stores at index 7, overlayId is 7, and
                // count becomes 8. Nested passes receive the parent's overlayId, so children share
                // the parent's slot.
                int overlayId = planeIndex;
                if (planeIndex == -1 || flag) {
                    WidgetPositions.xs[RegionCounter.count] = y + actor.x;
                    ExtendedStats.sampleBuffer[RegionCounter.count] = j + actor.y;
                    Model2.scratchBuffer[RegionCounter.count] = actor.width;
                    RegionHeights.values[RegionCounter.count] = actor.height;
                    overlayId = RegionCounter.count++;
                }
                // Stamps the actor with the current loop cycle and the slot it was drawn in,
                // before any skip below, so even hidden new-format actors get both values.
                actor.drawCycle = Engine.loopCycle;
                actor.regionIndex = overlayId;

                // New-format hidden actors are skipped here; old-format containers are checked in
                // the type 0 branch, where the hovered widget is exempt.
                if (actor.newFormat) {
                    if (WidgetVisibility.isHidden(true, actor))
                        continue;
                }
                // Runs before the position and opacity are read below.
                if (actor.contentType > 0)
                    ArrayCopy.updateContent((byte) 123, actor);

                // widths are added to actorDrawY and heights to actorDrawX, so actorDrawY runs
                // along actor.x and actorDrawX along actor.y; the names are used that way
                // throughout this method.
                int actorDrawY = actor.x + y;
                int opacity = actor.alpha;
                int actorDrawX = actor.y + j;

                // In debug mode, containers (type 0) and actors with non-zero WidgetFlags have
                // their opacity capped at 127; an opacity of 200 becomes 127.
                if (LocDefinition.debugFlag && (WidgetFlags.getFlags(actor, 66) != 0 || actor.type == 0) && opacity > 127)
                    opacity = 127;

                // In a non-root pass a dragged actor without dragRender only records its container
                // offset and sibling array, then is skipped. It is drawn in the root pass, above
                // everything else.
                if (TerrainSmoother.cachedModel == actor) {
                    if (selfIndex != -1412584499 && !actor.dragRender) {
                        Actor.containerX = y;
                        DragContext.siblings = actors;
                        DragBounds.y = j;
                        if (!flag)
                            continue;
                    }
                    // The dragged actor follows the mouse minus the grab offset, clamped inside
                    // Actor.container. Example: containerX 10, container width 100, actor width
                    // 30, mouseX 130 and dragOffsetX 5 give 125, which is then lowered to 10 + 100
                    // - 30 = 80.
                    if (ScriptValueEvaluator.enabled && CollisionMap.ready) {
                        int rsiX = StringConcat.mouseX - LoadScreen.dragOffsetX;
                        if (Actor.containerX > rsiX)
                            rsiX = Actor.containerX;
                        int rsiY = RegionOffsetX.mouseY - IntLookup2.slotIndex;
                        if (DragBounds.y > rsiY)
                            rsiY = DragBounds.y;
                        // These right and bottom clamps run after the left and top ones, so an
                        // actor larger than its container ends up aligned to the container's far
                        // edge.
                        if (!(DragBounds.y + Actor.container.height >= rsiY + actor.height))
                            rsiY = DragBounds.y + Actor.container.height - actor.height;
                        if (!(Actor.container.width + Actor.containerX >= rsiX + actor.width))
                            rsiX = Actor.container.width + Actor.containerX - actor.width;
                        actorDrawX = rsiY;
                        actorDrawY = rsiX;
                    }
                    // An actor without dragRender is drawn at opacity 128 while it is dragged.
                    if (!actor.dragRender)
                        opacity = 128;
                }

                int clipLeft;
                int clipRight;
                int clipTop;
                int clipBottom;
                // Inventory grids (type 2) keep the caller's whole clip rather than their own box,
                // so slots outside the actor box are not cut off here; the type 2 branch tests
                // each slot's visibility itself.
                if (actor.type == 2 && !flag) {
                    clipLeft = offsetLeft;
                    clipRight = offsetTop;
                    clipTop = scrollX;
                    clipBottom = scrollY;
                } else {
                    // Intersects the actor box with the pass clip. clipLeft and clipTop bound the
                    // width axis, and clipRight and clipBottom bound the height axis. Example:
                    // offsetLeft 0, scrollX 200, actorDrawY 150 and width 100 give clipLeft 150
                    // and clipTop 200.
                    clipLeft = offsetLeft < actorDrawY ? actorDrawY : offsetLeft;
                    clipRight = offsetTop < actorDrawX ? actorDrawX : offsetTop;
                    clipTop = actorDrawY + actor.width;
                    clipBottom = actorDrawX + actor.height;
                    // Lines (type 9) widen the box by one so it reaches one past the end
                    // coordinate actorDrawY + width that the line is drawn to.
                    if (actor.type == 9) {
                        clipTop++;
                        clipBottom++;
                    }
                    clipBottom = scrollY <= clipBottom ? scrollY : clipBottom;
                    clipTop = scrollX < clipTop ? scrollX : clipTop;
                }

                // A new-format actor whose clipped box is empty is skipped, along with its hover,
                // input and children. With flag set, only an empty width range skips it.
                if (actor.newFormat && !(clipLeft < clipTop && (clipRight < clipBottom || flag)))
                    continue;

                // special content types
                if (actor.contentType != 0) {
                    // Each special content type draws its own view, then restores this pass's clip
                    // before the rest of the actor is handled.
                    if (actor.contentType == 1337) {
                        // Stores the viewport position: actorDrawX goes to ViewportWidth.drawY and
                        // actorDrawY to hoverY.
                        ViewportWidth.drawY = actorDrawX;
                        hoverY = actorDrawY;
                        ModelColors.drawViewport(actor.width, actorDrawY, actor.height, actorDrawX, 1920);
                        Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                        if (!flag)
                            continue;
                    }
                    if (actor.contentType == 1338) {
                        // The minimap (1338) and compass (1339) views are skipped until isLoaded
                        // reports true.
                        if (!actor.isLoaded(126))
                            continue;
                        ScrollOffset.drawMinimap(actorDrawX, overlayId, false, actor, actorDrawY);
                        Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                        if (!flag)
                            continue;
                    }
                    if (actor.contentType == 1339) {
                        if (!actor.isLoaded(119))
                            continue;
                        Compass.draw(3395, actor, overlayId, actorDrawX, actorDrawY);
                        Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                        if (!flag)
                            continue;
                    }
                    if (actor.contentType == 1400) {
                        ResourceLoader2.drawOverlay(-104, actor.width, actorDrawX, actor.height, actorDrawY);
                        // Both overlay types set the redraw and updated flags for their slot after
                        // they draw.
                        ConfigArchive.redrawn[overlayId] = true;
                        Registry.updated[overlayId] = true;
                        Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                        if (!flag)
                            continue;
                    }
                    if (actor.contentType == 1401) {
                        MinimapRenderer.drawArea(actorDrawX, actorDrawY, actor.height, actor.width, (byte) 70);
                        ConfigArchive.redrawn[overlayId] = true;
                        Registry.updated[overlayId] = true;
                        Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                        if (!flag)
                            continue;
                    }
                }

                // Hovering a hoverable container outside any open menu and outside debug mode
                // replaces the menu with a single entry: the SoundPlayer.label action with opcode
                // 1006 and the empty target text.
                if (actor.type == 0 && actor.hoverable && clipLeft <= StringConcat.mouseX && clipRight <= RegionOffsetX.mouseY && StringConcat.mouseX < clipTop && clipBottom > RegionOffsetX.mouseY && !MapFileData.menuOpen && !LocDefinition.debugFlag) {
                    Config.menuOptionCount = 1;
                    ItemMenu.actions[0] = SoundPlayer.label;
                    MenuOpcodes.values[0] = 1006;
                    TextureArchive.menuTargets[0] = SlotCache.emptyText;
                }

                // The local names are crossed relative to their sources: mouseX holds
                // RegionOffsetX.mouseY and is tested against the clipRight..clipBottom range,
                // while mouseY holds StringConcat.mouseX and is tested against clipLeft..clipTop.
                int mouseX = RegionOffsetX.mouseY;
                int mouseY = StringConcat.mouseX;
                // When the pointer is inside the clipped box and no menu is open, the actor
                // receives the pointer offset from its own origin. For example, a pointer 5 beyond
                // actorDrawX and 8 beyond actorDrawY passes 5 and 8.
                if (!MapFileData.menuOpen && !(clipLeft > mouseY) && !(clipRight > mouseX) && !(mouseY >= clipTop) && !(mouseX >= clipBottom))
                    GameUi.handleInteraction(mouseX - actorDrawX, mouseY - actorDrawY, (byte) 1, actor);

                if (actor.type == 0) {
                    // Old-format hidden containers are skipped unless they are the hovered widget
                    // (HoverState.widget), which is still laid out and drawn.
                    if (!actor.newFormat && WidgetVisibility.isHidden(true, actor) && actor != HoverState.widget)
                        continue;
                    if (!actor.newFormat) {
                        // Limits old-format scroll to the range 0 to scrollHeight - height.
                        // Example: scrollHeight 300, height 100 and scrollY 250 become 200. A
                        // scroll height smaller than the height forces 0.
                        if (actor.scrollHeight - actor.height < actor.scrollY)
                            actor.scrollY = actor.scrollHeight - actor.height;
                        if (!(actor.scrollY >= 0))
                            actor.scrollY = 0;
                    }
                    // Children are drawn in two passes. The first scans the same array for actors
                    // whose parentId is this id; the second walks actor.children. Both passes clip
                    // to this actor's clipped box and are offset by its scroll position.
                    drawEntities(clipLeft, clipRight, actors, actorDrawX - actor.scrollY, clipBottom, actor.id, clipTop, overlayId, actorDrawY - actor.scrollX, guard);
                    if (actor.children != null)
                        drawEntities(clipLeft, clipRight, actor.children, actorDrawX - actor.scrollY, clipBottom, actor.id, clipTop, overlayId, actorDrawY - actor.scrollX, guard);
                    // An entry in openInterfaces keyed by this container's id attaches another
                    // interface. It is drawn inside the same clip and slot, and its type 0 hover
                    // check sets the same single 1006 menu entry as above.
                    PendingTask task = (PendingTask) GameTables.openInterfaces.get((byte) 91, actor.id);
                    if (task != null) {
                        if (task.type == 0 && StringConcat.mouseX >= clipLeft && clipRight <= RegionOffsetX.mouseY && clipTop > StringConcat.mouseX && RegionOffsetX.mouseY < clipBottom && !MapFileData.menuOpen && !LocDefinition.debugFlag) {
                            ItemMenu.actions[0] = SoundPlayer.label;
                            TextureArchive.menuTargets[0] = SlotCache.emptyText;
                            Config.menuOptionCount = 1;
                            MenuOpcodes.values[0] = 1006;
                        }
                        PendingTask.draw(clipRight, clipLeft, clipBottom, overlayId, (byte) 21, actorDrawY, clipTop, task.interfaceId, actorDrawX);
                    }
                    // The child passes and the attached interface narrow the clip and move the
                    // view origin, so both are restored before the next sibling.
                    Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                    SoftwareRasterizer.resetViewOrigin();
                }

                // The actor's own visuals are drawn only when its slot is flagged for redraw or
                // RedrawMode.level is above 1. Children were already drawn above either way.
                if (Registry.widgetRedraw[overlayId] || RedrawMode.level > 1) {
                    // The scrollbar is drawn just past the right edge (actorDrawY + width) and
                    // only when the content is taller than the box.
                    if (actor.type == 0 && !actor.newFormat && actor.height < actor.scrollHeight)
                        Lighting.drawScrollbar(true, actor.height, actorDrawY + actor.width, actor.scrollHeight, actor.scrollY, actorDrawX);

                    // This continue is unconditional, so flag does not carry a type 1 actor into
                    // the later branches.
                    if (actor.type == 1)
                        continue;

                    if (actor.type == 2) {
                        int slotId = 0;
                        for (int row = 0; row < actor.baseHeight || flag && row == 0; row++) {
                            for (int col = 0; col < actor.baseWidth || flag && col == 0; col++, slotId++) {
                                // Each slot is 32 pixels plus padding. Example: row 1, column 2,
                                // paddingX 4 and paddingY 2 put the slot 72 along actorDrawY and
                                // 34 along actorDrawX.
                                int slotDrawY = actorDrawX + (actor.paddingY + 32) * row;
                                int slotDrawX = actorDrawY + (actor.paddingX + 32) * col;
                                // Per-slot offsets and background sprites exist only for the first
                                // 20 slots; later slots use the grid position as is.
                                if (slotId < 20) {
                                    slotDrawX += actor.slotOffsetX[slotId];
                                    slotDrawY += actor.slotOffsetY[slotId];
                                }
                                // itemIds stores the item id plus one, so 0 or less marks an empty
                                // slot, and the id used below subtracts one again.
                                if (actor.itemIds[slotId] <= 0) {
                                    if (actor.slotSprites == null || slotId >= 20)
                                        continue;
                                    Shapes model = actor.getSlotSprite(slotId, (byte) 24);
                                    // A missing background sprite marks the actor for another
                                    // attempt when retryMissing is set; otherwise the slot is left
                                    // blank.
                                    if (model == null) {
                                        if (!ScanlineBuffers.retryMissing)
                                            continue;
                                        GameUtil.markSceneEntry((byte) 29, actor);
                                        if (!flag)
                                            continue;
                                    }
                                    model.draw(slotDrawX, slotDrawY);
                                    if (!flag)
                                        continue;
                                }
                                int itemId = -1 + actor.itemIds[slotId];
                                // A slot is drawn when its 32x32 box overlaps the pass clip, or
                                // when it is the slot being dragged, so a dragged item stays
                                // visible after its slot scrolls out.
                                if ((slotDrawX + 32 > offsetLeft) && (slotDrawX < scrollX) && (offsetTop < slotDrawY + 32)
                                        && (slotDrawY < scrollY) || actor == ModelLoader3.pendingRequest && SoundPlayer.dragSourceSlot == slotId) {
                                    Shapes gameModel;
                                    // By the argument names of the getSprite call in the type 5
                                    // branch, an unselected slot asks for a sprite with shadow
                                    // colour 3153952 and outline 1. The selected slot
                                    // (selectionActive 1 with a matching slot and interface id)
                                    // asks for colour 0 and outline 2.
                                    if (SceneRenderer.selectionActive != 1 || DecodeState.slot != slotId || Selection.interfaceId != actor.id) {
                                        gameModel = ItemMenu.getSprite(actor.spriteMode, itemId, actor.itemAmounts[slotId], 3153952, 500, 1);
                                        if (flag)
                                            gameModel = ItemMenu.getSprite(actor.spriteMode, itemId, actor.itemAmounts[slotId], 0, 500, 2);
                                    } else
                                        gameModel = ItemMenu.getSprite(actor.spriteMode, itemId, actor.itemAmounts[slotId], 0, 500, 2);
                                    // A null sprite marks the actor for another attempt; without
                                    // flag the slot is skipped.
                                    if (gameModel == null) {
                                        GameUtil.markSceneEntry((byte) 29, actor);
                                        if (!flag)
                                            continue;
                                    }
                                    if (actor != ModelLoader3.pendingRequest || SoundPlayer.dragSourceSlot != slotId) {
                                        // The highlighted slot of RegionOverlay.highlightWidget is
                                        // drawn at alpha 128 instead of solid.
                                        if (actor == RegionOverlay.highlightWidget && Model2.activeCount == slotId) {
                                            gameModel.drawTranslucent(slotDrawX, slotDrawY, 128);
                                            if (!flag)
                                                continue;
                                        }
                                        gameModel.draw(slotDrawX, slotDrawY);
                                        if (!flag)
                                            continue;
                                    }
                                    // the dragged item follows the mouse once it moved far enough
                                    int dragY = RegionOffsetX.mouseY - SlotCache.dragStartY;
                                    // Movement of less than 5 pixels on each axis is ignored, so a
                                    // small jitter keeps the item in place.
                                    if (dragY < 5 && dragY > -5)
                                        dragY = 0;
                                    int dragX = StringConcat.mouseX - EntityState.tickCounter3;
                                    if (dragX < 5 && dragX > -5)
                                        dragX = 0;
                                    // For the first 5 drag ticks the item stays on its slot
                                    // whatever the pointer does.
                                    if (IdLookup.dragTicks < 5) {
                                        dragX = 0;
                                        dragY = 0;
                                    }
                                    gameModel.drawTranslucent(slotDrawX + dragX, slotDrawY + dragY, 128);

                                    if (selfIndex != -1) {
                                        // The parent is looked up in the current array by the low
                                        // 16 bits of selfIndex.
                                        Actor parent = actors[selfIndex & 0xffff];
                                        int bottom = Rasterizer.clipBottom;
                                        int top = Rasterizer.clipTop;
                                        // scroll the parent while dragging past its edges
                                        if (dragY + slotDrawY < top && parent.scrollY > 0) {
                                            // Scroll speed grows with the distance past the top
                                            // edge, capped at 10 steps and at the remaining
                                            // scroll. Example: top 50, item edge 38 and scrollStep
                                            // 2 give 12 * 2 / 3 = 8, below the cap of 20; a parent
                                            // scrollY of 5 lowers it to 5.
                                            int step = (top - slotDrawY - dragY) * PendingTask.scrollStep / 3;
                                            if (PendingTask.scrollStep * 10 < step)
                                                step = 10 * PendingTask.scrollStep;
                                            if (step > parent.scrollY)
                                                step = parent.scrollY;
                                            // Moving dragStartY by the same step keeps the item
                                            // under the pointer while the content scrolls beneath
                                            // it.
                                            SlotCache.dragStartY += step;
                                            parent.scrollY -= step;
                                            GameUtil.markSceneEntry((byte) 29, parent);
                                        }
                                        if (bottom < 32 + dragY + slotDrawY
                                                && parent.scrollHeight - parent.height > parent.scrollY) {
                                            // Example: bottom 200, item edge 190 and scrollStep 2
                                            // give (32 + 190 - 200) * 2 / 3 = 14; if only 10
                                            // pixels of scroll remain, the step becomes 10.
                                            int step = (32 + slotDrawY + dragY - bottom) * PendingTask.scrollStep / 3;
                                            if (PendingTask.scrollStep * 10 < step)
                                                step = PendingTask.scrollStep * 10;
                                            if (parent.scrollHeight - parent.height - parent.scrollY < step)
                                                step = parent.scrollHeight - parent.height - parent.scrollY;
                                            parent.scrollY += step;
                                            SlotCache.dragStartY -= step;
                                            GameUtil.markSceneEntry((byte) 29, parent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (actor.type == 3) {
                        int rectColor;
                        // When isMatch is true the active colour pair is used, otherwise the
                        // normal pair; the hover colour replaces the base colour only when it is
                        // non-zero and the actor is the hovered widget.
                        if (IntLookup2.isMatch(true, actor)) {
                            rectColor = actor.activeColor;
                            if (actor == HoverState.widget && actor.activeHoverColor != 0) {
                                rectColor = actor.activeHoverColor;
                                if (flag) {
                                    rectColor = actor.color;
                                    if (HoverState.widget == actor && actor.hoverColor != 0)
                                        rectColor = actor.hoverColor;
                                }
                            }
                        } else {
                            rectColor = actor.color;
                            if (HoverState.widget == actor && actor.hoverColor != 0)
                                rectColor = actor.hoverColor;
                        }

                        // Opacity 0 draws an opaque fill or outline; any other value blends
                        // instead.
                        if (opacity == 0) {
                            if (actor.filled) {
                                Rasterizer.fillRect(actorDrawY, actorDrawX, actor.width, actor.height, rectColor);
                                if (!flag)
                                    continue;
                            }
                            Rasterizer.drawRect(actorDrawY, actorDrawX, actor.width, actor.height, rectColor);
                            if (!flag)
                                continue;
                        }

                        if (actor.filled) {
                            // The blend weight is 256 - (opacity & 0xff), so opacity 64 gives 192
                            // and the weight stays between 1 and 256.
                            Rasterizer.blendRect(actorDrawY, actorDrawX, actor.width, actor.height, rectColor, 256 - (opacity & 0xff));
                            if (!flag)
                                continue;
                        }

                        Rasterizer.drawRectAlpha(actorDrawY, actorDrawX, actor.width, actor.height, rectColor, 256 - (opacity & 0xff));
                        if (!flag)
                            continue;
                    }
                    if (actor.type == 4) {
                        // A missing font marks the actor for another attempt when retryMissing is
                        // set; otherwise the text is not drawn this pass.
                        PathCoords rsBitmapFont = actor.getFont(SoundEnvelope.segmentBuffers, (byte) -6);

                        if (rsBitmapFont == null) {
                            if (!ScanlineBuffers.retryMissing)
                                continue;
                            GameUtil.markSceneEntry((byte) 29, actor);
                            if (!flag)
                                continue;
                        }
                        GameException text = actor.text;

                        int textColor;
                        // The active text replaces the normal text only in the active state and
                        // only when it is not empty; the colour follows the same active or normal
                        // choice as rectangles.
                        if (!IntLookup2.isMatch(true, actor)) {
                            textColor = actor.color;
                            if (actor == HoverState.widget && actor.hoverColor != 0) {
                                textColor = actor.hoverColor;
                                if (flag) {
                                    textColor = actor.activeColor;
                                    if (HoverState.widget == actor && actor.activeHoverColor != 0)
                                        textColor = actor.activeHoverColor;
                                    if (actor.activeText.length(-61) > 0)
                                        text = actor.activeText;
                                }
                            }
                        } else {
                            textColor = actor.activeColor;
                            if (HoverState.widget == actor && actor.activeHoverColor != 0)
                                textColor = actor.activeHoverColor;
                            if (actor.activeText.length(-61) > 0)
                                text = actor.activeText;
                        }

                        // A new-format text actor with an item id shows the item's name, or
                        // OverlayData.defaultName when the name is null.
                        if (actor.newFormat && actor.itemId != -1) {
                            LocType def = LocTypeList.get(127, actor.itemId);
                            text = def.name;
                            if (text == null)
                                text = OverlayData.defaultName;
                            // The amount is appended when hasOrigin is 1 or the amount is not 1,
                            // and never when it is -1. Example: hasOrigin 0 with amount 1 shows
                            // the name only, while amount 5 shows the name followed by the amount.
                            if ((def.hasOrigin == 1 || actor.itemAmount != 1)
                                    && actor.itemAmount != -1)
                                text = StringConcat.concat(
                                        new GameException[]{Interpolator.nameColor, text, Palette.amountPrefix,
                                                ReferenceBinder.buildTextParts(actor.itemAmount, guard - 13523)},
                                        -89);
                        }

                        // The actor equal to Config2.pendingLoc shows the loading text in its
                        // normal colour, overriding any item text.
                        if (actor == Config2.pendingLoc) {
                            text = ScanlineBuffers.loadingText;
                            textColor = actor.color;
                        }

                        // Only old-format text goes through formatText.
                        if (!actor.newFormat)
                            text = ResourceLoader.formatText(12445, actor, text);

                        // A shadowed actor passes shadow colour 0; an unshadowed one passes -1.
                        rsBitmapFont.drawWrapped(text, actorDrawY, actorDrawX, actor.width, actor.height, textColor, actor.shadowed ? 0 : -1, actor.horizontalAlign, actor.verticalAlign, actor.lineSpacing);
                        if (!flag)
                            continue;
                    }
                    if (actor.type == 5) {
                        if (!actor.newFormat) {
                            // Old-format sprites choose their image from isMatch and are drawn at
                            // natural size.
                            Shapes model = actor.getSprite(IntLookup2.isMatch(true, actor), guard - 7984);

                            if (model == null) {
                                if (!ScanlineBuffers.retryMissing)
                                    continue;
                                GameUtil.markSceneEntry((byte) 29, actor);
                                if (!flag)
                                    continue;
                            }
                            model.draw(actorDrawY, actorDrawX);

                            if (!flag)
                                continue;
                        }
                        Shapes gameModel;
                        if (actor.itemId != -1) {
                            // An item id selects an item sprite with the actor's shadow colour and
                            // outline; otherwise the actor's plain sprite is used.
                            gameModel = ItemMenu.getSprite(actor.spriteMode, actor.itemId, actor.itemAmount, actor.shadowColour, 500, actor.outlineThickness);

                            if (flag)
                                gameModel = actor.getSprite(false, -7985);
                        } else
                            gameModel = actor.getSprite(false, -7985);

                        if (gameModel != null) {
                            int spriteWidth = gameModel.fullWidth;
                            int spriteHeight = gameModel.fullHeight;
                            if (!actor.tiled) {
                                // The scale is relative to 4096. Example: width 64 and sprite
                                // width 32 give 8192, twice size; it is used only by the rotated
                                // draw.
                                int scale = 4096 * actor.width / spriteWidth;

                                // A rotated sprite is drawn about the box centre. Rotation takes
                                // priority over translucency and plain or scaled drawing.
                                if (actor.spriteAngle != 0) {
                                    gameModel.drawRotated(scale, actor.height / 2 + actorDrawX, actorDrawY + actor.width / 2, actor.spriteAngle, guard - 93);
                                    if (!flag)
                                        continue;
                                }
                                if (opacity != 0) {
                                    gameModel.drawScaledTranslucent(actorDrawY, actorDrawX, actor.width, actor.height, 256 - (opacity & 0xff));
                                    if (!flag)
                                        continue;
                                }
                                // A sprite that already fits the box is drawn directly; any other
                                // size is stretched to the box.
                                if (actor.width == spriteWidth && actor.height == spriteHeight) {
                                    gameModel.draw(actorDrawY, actorDrawX);
                                    if (!flag)
                                        continue;
                                }
                                gameModel.drawScaled(actorDrawY, actorDrawX, actor.width, actor.height);
                                if (!flag)
                                    continue;
                            }
                            // The tile counts are rounded up. Example: width 100 and sprite width
                            // 32 give (99 + 32) / 32 = 4 columns, and the intersected clip cuts
                            // the last column.
                            int columns = (actor.width - 1 + spriteWidth) / spriteWidth;
                            int rows = (actor.height - 1 + spriteHeight) / spriteHeight;

                            // Tiles are clipped to the actor box until the clip is restored after
                            // the loop.
                            Rasterizer.intersectClip(actorDrawY, actorDrawX, actor.width + actorDrawY, actorDrawX + actor.height);
                            for (int x = 0; x < columns || flag && x == 0; x++) {
                                for (int y2 = 0; y2 < rows || flag && y2 == 0; y2++) {
                                    // Unrotated tiles are drawn translucent or solid; rotated
                                    // tiles are drawn about each tile's centre at scale 4096.
                                    if (actor.spriteAngle == 0) {
                                        if (opacity != 0) {
                                            gameModel.drawTranslucent(x * spriteWidth + actorDrawY, actorDrawX + spriteHeight * y2, 256 - (opacity & 0xff));
                                            if (!flag)
                                                continue;
                                        }
                                        gameModel.draw(actorDrawY + x * spriteWidth, y2 * spriteHeight + actorDrawX);
                                        if (!flag)
                                            continue;
                                    }
                                    gameModel.drawRotated(4096, actorDrawX + y2 * spriteHeight + spriteHeight / 2, spriteWidth * x + actorDrawY + spriteWidth / 2, actor.spriteAngle, -95);
                                }
                            }
                            Rasterizer.setClip(offsetLeft, offsetTop, scrollX, scrollY);
                            if (!flag)
                                continue;
                        }
                        // Reached when no sprite was found, or with flag set; the actor is then
                        // marked for another attempt when retryMissing is set.
                        if (!ScanlineBuffers.retryMissing)
                            continue;
                        GameUtil.markSceneEntry((byte) 29, actor);
                        if (!flag)
                            continue;
                    }
                    if (actor.type == 6) {
                        boolean active = IntLookup2.isMatch(true, actor);
                        Camera3 modelRenderer = null;

                        int modelId;
                        // isMatch chooses the active animation over the normal one; with flag set
                        // the active animation is chosen either way.
                        if (!active) {
                            modelId = actor.animation;
                            if (flag)
                                modelId = actor.activeAnimation;
                        } else
                            modelId = actor.activeAnimation;

                        int bobMultiplier = 0;

                        if (actor.itemId == -1) {
                            // Media type 5 shows a player appearance: a media id of -1 uses the
                            // local player's appearance with no animation.
                            if (actor.mediaType == 5) {
                                if (actor.mediaId == -1)
                                    modelRenderer = Archive.localPlayer.appearance.loadCombinedModel(-1, -1, (byte) -52, null, null);
                                else {
                                    // The low 11 bits of mediaId pick the walker. The local
                                    // player's own index is remapped to slot 2047.
                                    int modelKey = actor.mediaId & 0x7ff;
                                    if (modelKey == LocalPlayer.index)
                                        modelKey = 2047;
                                    ModelCache modelCache = ModelHolder.walkers[modelKey];

                                    FrameTable def2 = modelId == -1 ? null : FrameLoader.loadResource(modelId, (byte) 113);
                                    // The walker's model is used only when its encodeName value,
                                    // shifted left by 11, equals mediaId with the low 11 bits
                                    // cleared; otherwise nothing is drawn for this actor.
                                    if (modelCache != null && ((int) modelCache.name.encodeName(-69) << 11) == (~0x7ff & actor.mediaId))
                                        modelRenderer = modelCache.appearance.loadCombinedModel(actor.frameIndex, 0, (byte) -52, null, def2);
                                }
                            } else if (modelId == -1) {
                                // Without an animation the model is built unanimated; a null
                                // result is marked for another attempt when retryMissing is set.
                                modelRenderer = actor.getModel(Archive.localPlayer.appearance, active, null, -29797, -1);

                                if (modelRenderer == null && ScanlineBuffers.retryMissing) {
                                    GameUtil.markSceneEntry((byte) 29, actor);
                                }
                            } else {
                                FrameTable frameDef = FrameLoader.loadResource(modelId, (byte) 76);
                                modelRenderer = actor.getModel(Archive.localPlayer.appearance, active, frameDef, -29797, actor.frameIndex);

                                if (modelRenderer == null && ScanlineBuffers.retryMissing) {
                                    GameUtil.markSceneEntry((byte) 29, actor);
                                }
                            }
                        } else {
                            LocType location = LocTypeList.get(-68, actor.itemId);
                            if (location != null) {
                                modelRenderer = location.forAmount(123, actor.itemAmount).buildInstance(-17838, 0, 1, null);
                                if (modelRenderer != null) {
                                    // An item model's vertical offset is lowered by half its
                                    // getYaw value: 40 gives -20. Only the new-format setBounds
                                    // call uses this offset.
                                    bobMultiplier = -modelRenderer.getYaw() / 2;
                                    if (flag)
                                        GameUtil.markSceneEntry((byte) 29, actor);
                                } else
                                    GameUtil.markSceneEntry((byte) 29, actor);
                            }
                        }
                        // This continue is unconditional, so a missing model ends the actor's
                        // handling even with flag set.
                        if (modelRenderer == null)
                            continue;
                        // Java uses only the low five bits of an int shift count, so this and the
                        // next three shifts are by 8, a scale relative to 256. Example: width 64
                        // and modelWidth 32 give 16384 / 32 = 512, twice size; a modelWidth of 0
                        // or less gives 256 when flag is clear.
                        int x = actor.modelWidth <= 0 && !flag ? 256 : (actor.width << -2054693784) / actor.modelWidth;
                        // The view origin is the box centre, moved by the scaled model offset.
                        // Example: scale 512 and modelOffsetX 10 add 20 to actorDrawY + width / 2.
                        int y2 = (x * actor.modelOffsetX >> -616953208) + actorDrawY + actor.width / 2;
                        int z = actor.modelHeight <= 0 ? 256 : (actor.height << -1810622072) / actor.modelHeight;
                        if (flag)
                            z = 256;
                        int centerY = actorDrawX - (-(actor.height / 2) + -(z * actor.modelOffsetY >> 416459528));
                        SoftwareRasterizer.setViewOrigin(y2, centerY);

                        // These shifts are by 16 for the same reason. They turn the rotationX
                        // table entries and the zoom into the two depth terms passed to setBounds.
                        int zBias = SoftwareRasterizer.sinTable[actor.rotationX] * actor.modelZoom >> 503567984;
                        int centerZ = SoftwareRasterizer.cosTable[actor.rotationX] * actor.modelZoom >> 745147952;

                        // Old-format models ignore rotationZ, tilt, the model offset and the item
                        // offset.
                        if (!actor.newFormat)
                            modelRenderer.setBounds(0, actor.rotationY, 0, actor.rotationX, 0, zBias, centerZ);
                        if (actor.newFormat || flag) {
                            if (!actor.orthographic)
                                modelRenderer.setBounds(0, actor.rotationY, actor.rotationZ, actor.rotationX, actor.modelTilt, actor.modelOffsetZ + bobMultiplier + zBias, actor.modelOffsetZ + centerZ);
                            // Orthographic actors are projected with the zoom. Their model must be
                            // a Model4, because any other Camera3 throws ClassCastException here,
                            // which the catch wraps.
                            if (actor.orthographic || flag)
                                ((Model4) modelRenderer).projectVerticesAlt(0, actor.rotationY, actor.rotationZ, actor.rotationX, actor.modelTilt,
                                        bobMultiplier + (zBias + actor.modelOffsetZ), actor.modelOffsetZ + centerZ, actor.modelZoom);
                        }
                        // Recentres the view origin after the model is drawn, so later actors
                        // start from the same origin.
                        SoftwareRasterizer.centerViewOrigin();
                        if (!flag)
                            continue;
                    }
                    if (actor.type == 7) {
                        // A missing font marks the actor for another attempt when retryMissing is
                        // set; otherwise the grid is not drawn this pass.
                        PathCoords font = actor.getFont(SoundEnvelope.segmentBuffers, (byte) -6);

                        if (font == null) {
                            if (!ScanlineBuffers.retryMissing)
                                continue;
                            GameUtil.markSceneEntry((byte) 29, actor);
                            if (!flag)
                                continue;
                        }
                        int slotId = 0;

                        for (int row = 0; row < actor.baseHeight || flag && row == 0; row++) {
                            for (int col = 0; col < actor.baseWidth || flag && col == 0; col++, slotId++) {
                                // Only filled slots get a label; as in type 2 grids, itemIds holds
                                // the id plus one.
                                if (actor.itemIds[slotId] > 0) {
                                    LocType itemDef = LocTypeList.get(127, actor.itemIds[slotId] - 1);
                                    GameException label;
                                    // A non-stackable single item shows its name followed by
                                    // SceneObject.nameEnd. Any other item shows the name, the
                                    // amount prefix and the amount text.
                                    if (itemDef.hasOrigin != 1 && actor.itemAmounts[slotId] == 1) {
                                        label = StringConcat.concat(
                                                new GameException[]{Interpolator.nameColor, itemDef.name, SceneObject.nameEnd},
                                                guard - 69);
                                        if (flag)
                                            label = StringConcat.concat(
                                                    new GameException[]{Interpolator.nameColor, itemDef.name, Palette.amountPrefix,
                                                            ReferenceBinder.buildTextParts(actor.itemAmounts[slotId], guard - 13523)},
                                                    -97);
                                    } else
                                        label = StringConcat.concat(
                                                new GameException[]{Interpolator.nameColor, itemDef.name, Palette.amountPrefix,
                                                        ReferenceBinder.buildTextParts(actor.itemAmounts[slotId], guard - 13523)},
                                                -97);
                                    // Cells are 115 wide plus paddingX, and 12 high plus paddingY.
                                    // Example: column 1, row 2, paddingX 5 and paddingY 3 put the
                                    // label 120 along actorDrawY and 30 along actorDrawX.
                                    int textX = (actor.paddingX + 115) * col + actorDrawY;
                                    int textY = actorDrawX + row * (12 + actor.paddingY);
                                    // Alignment 0 draws from the left edge of the cell, 1 centres
                                    // at offset 57, and any other value right-aligns at offset
                                    // 114.
                                    if (actor.horizontalAlign != 0) {
                                        if (actor.horizontalAlign != 1) {
                                            font.drawRight(label, textX + 115 - 1, textY, actor.color, actor.shadowed ? 0 : -1);
                                            if (!flag)
                                                continue;
                                        }
                                        font.drawCentered(label, textX + 57, textY, actor.color, actor.shadowed ? 0 : -1);
                                        if (flag)
                                            font.drawLeft(label, textX, textY, actor.color, actor.shadowed ? 0 : -1);
                                    } else
                                        font.drawLeft(label, textX, textY, actor.color, actor.shadowed ? 0 : -1);
                                }
                            }
                        }
                    }
                    // The tooltip is drawn only for the current tooltip widget and only when the
                    // tooltip timer has reached the delay.
                    if (actor.type == 8 && ResourceLoader2.tooltipWidget == actor && WidgetUpdater.tooltipDelay == Archive.tooltipTimer) {
                        int boxWidth = 0;
                        int boxHeight = 0;
                        PathCoords tooltipFont = Fonts.regular;
                        // The first loop measures the formatted text; the second loop formats it
                        // again and draws it line by line.
                        GameException remaining = ResourceLoader.formatText(12445, actor, actor.text);
                        // measure the tooltip lines
                        for (boolean first = true; first && flag || remaining.length(guard - 60) > 0; first = false) {
                            // The text is split at each SceneLoader.lineBreak position; the
                            // remainder resumes four characters past that position.
                            int lineEnd = remaining.indexOf(95, SceneLoader.lineBreak);
                            GameException line;
                            if (lineEnd != -1) {
                                line = remaining.substring(lineEnd, 0, true);
                                remaining = remaining.substringFrom((byte) 91, 4 + lineEnd);
                                if (flag) {
                                    line = remaining;
                                    remaining = SlotCache.emptyText;
                                }
                            } else {
                                line = remaining;
                                remaining = SlotCache.emptyText;
                            }
                            int lineWidth = tooltipFont.getTextWidth(line);
                            // Each line adds its font line height plus 1 to the box height, and
                            // the widest line sets the width.
                            boxHeight += 1 + tooltipFont.lineHeight;
                            if (lineWidth > boxWidth)
                                boxWidth = lineWidth;
                        }
                        // Example: two lines at line height 12 with widths 40 and 60 give a box
                        // height of 13 + 13 + 7 = 33 and, after the padding below, a width of 66.
                        boxHeight += 7;
                        // The box is placed 5 below the actor and lifted to end at scrollY when it
                        // would overflow. Example: actorDrawX 100, height 20 and box height 33
                        // give 125; a scrollY of 150 lifts it to 117.
                        int boxY = actorDrawX + actor.height + 5;
                        if (scrollY < boxY + boxHeight)
                            boxY = scrollY - boxHeight;
                        boxWidth += 6;
                        // The box's right edge is placed 5 inside the actor's right edge, but the
                        // box starts no earlier than 5 past the actor's start, and it is pulled
                        // back when it would pass scrollX. Example: actorDrawY 50, width 30 and
                        // box width 66 give 9, then 55, and with scrollX 100, 34.
                        int boxX = actorDrawY + actor.width - boxWidth - 5;
                        if (5 + actorDrawY > boxX)
                            boxX = 5 + actorDrawY;
                        if (scrollX < boxWidth + boxX)
                            boxX = scrollX - boxWidth;
                        // The box is filled first and then outlined with 0, so the outline lies
                        // over the fill edge.
                        Rasterizer.fillRect(boxX, boxY, boxWidth, boxHeight, 0xffffa0);
                        Rasterizer.drawRect(boxX, boxY, boxWidth, boxHeight, 0);
                        // The first line is drawn 2 below the top plus one line height, and each
                        // later line one line height plus 1 further down.
                        int lineY = boxY + tooltipFont.lineHeight + 2;
                        GameException lines = ResourceLoader.formatText(12445, actor, actor.text);
                        for (boolean first = true; first && flag || lines.length(guard - 60) > 0; first = false) {
                            int lineEnd = lines.indexOf(104, SceneLoader.lineBreak);
                            GameException line;
                            if (lineEnd == -1) {
                                line = lines;
                                lines = SlotCache.emptyText;
                                if (flag) {
                                    line = lines.substring(lineEnd, 0, true);
                                    lines = lines.substringFrom((byte) 109, lineEnd + 4);
                                }
                            } else {
                                line = lines.substring(lineEnd, 0, true);
                                lines = lines.substringFrom((byte) 109, lineEnd + 4);
                            }
                            tooltipFont.drawLeft(line, boxX + 3, lineY, 0, -1);
                            lineY += 1 + tooltipFont.lineHeight;
                        }
                    }
                    if (actor.type == 9) {
                        int leftX;
                        int rightX;
                        int topY;
                        int bottomY;
                        // A flipped line runs from the bottom of the box at actorDrawY to the top
                        // at the far end; an unflipped line runs from top to bottom.
                        if (!actor.lineFlipped && !flag) {
                            leftX = actorDrawY;
                            rightX = actor.width + actorDrawY;
                            topY = actorDrawX;
                            bottomY = actorDrawX + actor.height;
                        } else {
                            leftX = actorDrawY;
                            rightX = actorDrawY + actor.width;
                            topY = actor.height + actorDrawX;
                            bottomY = actorDrawX;
                        }
                        // A width other than 1 uses the thick-line routine.
                        if (actor.lineWidth != 1) {
                            Rasterizer.drawThickLine(leftX, topY, rightX, bottomY, actor.color, actor.lineWidth);
                            if (flag)
                                Rasterizer.drawLine(leftX, topY, rightX, bottomY, actor.color);
                        } else
                            Rasterizer.drawLine(leftX, topY, rightX, bottomY, actor.color);
                    }
                }
            }
            // Reached after every actor in the pass, including the branches that skipped actors
            // with continue.
            renderCount++;
        } catch (RuntimeException runtimeexception) {
            // Arrays are shown as {...} or null rather than listing their contents.
            throw GameException.wrapException(runtimeexception, "ua.D("
                    + offsetLeft + ',' + offsetTop + ','
                    + (actors != null ? "{...}" : "null") + ','
                    + j + ',' + scrollY + ',' + selfIndex
                    + ',' + scrollX + ',' + planeIndex + ','
                    + y + ',' + guard + ')');
        }
    }

    /**
     * Stores the two archives and the two flags in static fields used elsewhere, and replaces
     * ReferenceBinder.cachedLoader with a new cache built with 30.
     */
    final static void initSession(Archive objectDef, boolean reduced, Archive locationDef, byte flags, boolean sceneReady) {
        try {
            TriangleRasterizer.cacheHandle = objectDef;
            ModelArchive.locations = locationDef;
            SceneRenderer.sceneReady = sceneReady;
            ViewState.reduced = reduced;
            ReferenceBinder.cachedLoader = new ReferenceCache(30);
            // Only flags -57 skips the nested call; the nested call passes null archives, reduced
            // true, sceneReady false and -10.
            if (flags != -57) {
                initSession(null, true, null, (byte) -10, false);
            }
            // Incremented after any nested call returns, so a nested call is counted before the
            // outer one.
            initCount++;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ua.A("
                    + (objectDef != null ? "{...}" : "null") + ','
                    + reduced + ','
                    + (locationDef != null ? "{...}" : "null")
                    + ',' + flags + ',' + sceneReady + ')');
        }
    }
}
