/**
 * Handles the mouse and key input of the interface components once per game tick, walking the
 * component tree as EntityRenderer.drawEntities does (same parentId, hidden, position, clip and
 * sub-interface rules). It records the hovered and tooltip components, the world-map component,
 * the drag state that GameException.processPending reads, the old-format scrollbars, and queues
 * the components' script events (mouse, key, timer, the changes of variables, inventories
 * and skills the packets queue, and those of the friends and ignores, the clan channel, the run
 * energy, weight and system update, and the exchange offers, which the packets stamp with their
 * cycle) for the game tick to run.
 */
final class WidgetProcessor {
	/** Mouse position and held button of the previous tick, for the enter, leave and release tests. */
	private static int lastMouseX = -1;
	private static int lastMouseY = -1;
	private static int lastButton;
	/** Where the held button was pressed. */
	private static int pressX = -1;
	private static int pressY = -1;

	/**
	 * Processes the root components of interface rootId inside the clip (clipLeft, clipTop) to
	 * (clipRight, clipBottom), with the view origin (originX, originY). The check is not used.
	 */
	static final void process(int clipRight, int rootId, int originX, int check, int clipLeft, int originY, int clipTop,
			int clipBottom) {
		if (Config.clickButton != 0) {
			// Taken on the tick a button goes down and kept until the next press, for the hold and
			// release tests.
			pressX = InputState.rowCount;
			pressY = ReferenceBinder.lastClickY;
		}
		// An interface that is not loaded yet gets no input this tick; the last mouse state is
		// still saved.
		if (TileData.ensureModelLoaded(-10924, rootId))
			processLayer(TileScene2.locCache[rootId], -1, clipLeft, clipTop, clipRight, clipBottom, originX, originY);
		// Saved after the walk, so next tick's enter, leave and release tests compare against this
		// tick.
		lastMouseX = StringConcat.mouseX;
		lastMouseY = RegionOffsetX.mouseY;
		lastButton = SoundEngine.mode;
	}

	private static boolean inside(int x, int y, int left, int top, int right, int bottom) {
		return x >= left && y >= top && x < right && y < bottom;
	}

	private static void queue(Cache queue, Actor widget, Object[] handler, int x, int y) {
		LoginScreen event = new LoginScreen();
		event.widgetRef = widget;
		event.cachedItems = handler;
		event.rowIndex = x;
		event.scrollOffset = y;
		// x and y are the mouse position relative to the component's corner.
		queue.addLast(event, 0);
	}

	/**
	 * Whether one of the ids queued in the ring of 32 from count seen to count now is one of the
	 * triggers; with no triggers, or more changes than the ring holds, any change counts.
	 */
	private static boolean changed(int[] triggers, int[] ring, int seen, int now) {
		// The mask needs a power-of-two ring: seen 10 and now 50 is 40 changes, more than 32, so
		// older ids are overwritten and any change counts.
		if (triggers == null || now - seen > ring.length)
			return true;
		for (int change = seen; change < now; change++)
			for (int trigger : triggers)
				if (ring[change & ring.length - 1] == trigger)
					return true;
		return false;
	}

	private static void processLayer(Actor[] widgets, int parentId, int left, int top, int right, int bottom, int originX,
			int originY) {
		// The whole array is scanned for each parent; -1 marks the root components.
		for (int index = 0; index < widgets.length; index++) {
			Actor widget = widgets[index];
			if (widget == null || widget.parentId != parentId)
				continue;
			// New-format hidden components and all below them get no input; old-format ones are
			// tested at type 0 below.
			if (widget.newFormat && WidgetVisibility.isHidden(true, widget))
				continue;
			int absX = originX + widget.x;
			int absY = originY + widget.y;
			int clipLeft;
			int clipTop;
			int clipRight;
			int clipBottom;
			// Type 2 keeps its parent's clip unchanged.
			if (widget.type == 2) {
				clipLeft = left;
				clipTop = top;
				clipRight = right;
				clipBottom = bottom;
			} else {
				// The clip is the parent's clip cut to the component's box.
				clipLeft = left < absX ? absX : left;
				clipTop = top < absY ? absY : top;
				clipRight = absX + widget.width;
				clipBottom = absY + widget.height;
				// Type 9 takes one more pixel on the right and bottom.
				if (widget.type == 9) {
					clipRight++;
					clipBottom++;
				}
				if (clipRight > right)
					clipRight = right;
				if (clipBottom > bottom)
					clipBottom = bottom;
			}
			// The dragged component and its drag area were seen this tick, at these positions.
			if (widget == TerrainSmoother.cachedModel) {
				JusticePrompt.flagged = true;
				RegionOffsetX.pressX = absX;
				Minimap.lastIndex = absY;
			}
			if (widget == Actor.container)
				CollisionMap.ready = true;
			// A new-format component with an empty clip is skipped with its subtree; old-format
			// ones go on.
			if (widget.newFormat && !(clipLeft < clipRight && clipTop < clipBottom))
				continue;
			if (widget.contentType == 1400)
				ClickState.target = widget;
			// The walk point is given relative to the component's corner, and only for a press
			// inside the clip.
			if (widget.contentType == 1338 && Config.clickButton == 1 && !MapFileData.menuOpen
					&& inside(pressX, pressY, clipLeft, clipTop, clipRight, clipBottom))
				ScrollOffset.walk(widget, pressX - absX, pressY - absY);

			int mouseX = StringConcat.mouseX;
			int mouseY = RegionOffsetX.mouseY;
			// While the right-click menu is open, no component is hovered, entered or left.
			boolean mouseInside = !MapFileData.menuOpen && inside(mouseX, mouseY, clipLeft, clipTop, clipRight, clipBottom);
			boolean wasInside = !MapFileData.menuOpen
					&& inside(lastMouseX, lastMouseY, clipLeft, clipTop, clipRight, clipBottom);

			if (!widget.newFormat) {
				if (mouseInside) {
					HoverState.widget = widget;
					if (widget.type == 8)
						ResourceLoader2.tooltipWidget = widget;
				}
			} else {
				boolean pressedHere = inside(pressX, pressY, clipLeft, clipTop, clipRight, clipBottom);
				if (mouseInside && TerrainSmoother.cachedModel != null && widget != TerrainSmoother.cachedModel)
					Model3.targetWidget = widget;
				if (widget.onClickListener != null && Config.clickButton == 1 && !MapFileData.menuOpen && pressedHere)
					queue(PathSegment.events, widget, widget.onClickListener, pressX - absX, pressY - absY);
				// Hold fires while the button stays down after the press tick, release on the tick
				// it goes up; both need the press to have begun inside.
				if (widget.onHoldListener != null && SoundEngine.mode == 1 && Config.clickButton == 0 && pressedHere)
					queue(PathSegment.events, widget, widget.onHoldListener, mouseX - absX, mouseY - absY);
				if (widget.onReleaseListener != null && lastButton == 1 && SoundEngine.mode == 0 && pressedHere)
					queue(PathSegment.events, widget, widget.onReleaseListener, mouseX - absX, mouseY - absY);
				if (widget.onClickRepeatListener != null && SoundEngine.mode == 1 && mouseInside)
					queue(PathSegment.events, widget, widget.onClickRepeatListener, mouseX - absX, mouseY - absY);
				if (mouseInside && !wasInside) {
					if (widget.onMouseOverListener != null)
						queue(PathSegment.events, widget, widget.onMouseOverListener, mouseX - absX, mouseY - absY);
					if (widget.onTargetEnterListener != null && LocDefinition.debugFlag)
						queue(PathSegment.events, widget, widget.onTargetEnterListener, mouseX - absX, mouseY - absY);
				}
				if (wasInside && !mouseInside) {
					if (widget.onMouseLeaveListener != null)
						queue(PathSegment.events, widget, widget.onMouseLeaveListener, mouseX - absX, mouseY - absY);
					if (widget.items != null && LocDefinition.debugFlag)
						queue(PathSegment.events, widget, widget.items, mouseX - absX, mouseY - absY);
				}
				if (widget.onMouseRepeatListener != null && mouseInside)
					queue(PathSegment.events, widget, widget.onMouseRepeatListener, mouseX - absX, mouseY - absY);
				if (widget.onKeyListener != null) {
					// One event per key queued this tick, on its own queue apart from the mouse
					// events.
					for (int key = 0; key < PathWalker.queuedKeys; key++) {
						LoginScreen event = new LoginScreen();
						event.widgetRef = widget;
						event.cachedItems = widget.onKeyListener;
						event.keyCode = LoginScreen.keyCodes[key];
						event.keyChar = TileData.keyChars[key];
						ScriptValueEvaluator.events.addLast(event, 0);
					}
				}
				if (widget.onTimerListener != null)
					queue(DecodeUtil.bufferPool, widget, widget.onTimerListener, 0, 0);
				if (widget.onVarTransmitListener != null && widget.varChanges != Counters.varChangeCount) {
					if (changed(widget.varTransmitTriggers, VarQueue.ids, widget.varChanges, Counters.varChangeCount))
						queue(PathSegment.events, widget, widget.onVarTransmitListener, 0, 0);
					// The mark moves on even when no trigger matched, so each change is tested
					// once.
					widget.varChanges = Counters.varChangeCount;
				}
				if (widget.onInvTransmitListener != null && widget.invChanges != QueueCounts.containerCount) {
					if (changed(widget.invTransmitTriggers, SceneQueues.containerIds, widget.invChanges, QueueCounts.containerCount))
						queue(PathSegment.events, widget, widget.onInvTransmitListener, 0, 0);
					widget.invChanges = QueueCounts.containerCount;
				}
				if (widget.onStatTransmitListener != null && widget.statChanges != Engine.skillQueueCount) {
					if (changed(widget.statTransmitTriggers, UpdateQueues.skillQueue, widget.statChanges, Engine.skillQueueCount))
						queue(PathSegment.events, widget, widget.onStatTransmitListener, 0, 0);
					widget.statChanges = Engine.skillQueueCount;
				}
				if (widget.onFriendTransmitListener != null && ListState.friendsCycle > widget.friendCycle) {
					queue(PathSegment.events, widget, widget.onFriendTransmitListener, 0, 0);
					// The mark is SceneState.cycle, so the listener fires again only once
					// friendsCycle goes above it.
					widget.friendCycle = SceneState.cycle;
				}
				if (widget.onClanTransmitListener != null && Component2.channelCycle > widget.clanCycle) {
					queue(PathSegment.events, widget, widget.onClanTransmitListener, 0, 0);
					widget.clanCycle = SceneState.cycle;
				}
				if (widget.onMiscTransmitListener != null && Component2.statsCycle > widget.miscCycle) {
					queue(PathSegment.events, widget, widget.onMiscTransmitListener, 0, 0);
					widget.miscCycle = SceneState.cycle;
				}
				if (widget.onStockTransmitListener != null && ContainerState.redrawCycle > widget.stockCycle) {
					queue(PathSegment.events, widget, widget.onStockTransmitListener, 0, 0);
					widget.stockCycle = SceneState.cycle;
				}
			}

			if (widget.type == 0) {
				// An old-format hidden container is still walked while it is the hovered
				// component.
				if (!widget.newFormat && WidgetVisibility.isHidden(true, widget) && widget != HoverState.widget)
					continue;
				if (!widget.newFormat) {
					// Clamps scrollY to 0 to scrollHeight - height; content shorter than the box
					// gives 0.
					if (widget.scrollHeight - widget.height < widget.scrollY)
						widget.scrollY = widget.scrollHeight - widget.height;
					if (widget.scrollY < 0)
						widget.scrollY = 0;
					// The scrollbar sits right of the box and only shows when the content is
					// taller.
					if (widget.height < widget.scrollHeight)
						scrollbar(widget, absX + widget.width, absY, left, top, right, bottom);
				}
				// This array's components and the component's own children both take its id as
				// parent, its clip and its scroll offset.
				processLayer(widgets, widget.id, clipLeft, clipTop, clipRight, clipBottom, absX - widget.scrollX,
						absY - widget.scrollY);
				if (widget.children != null)
					processLayer(widget.children, widget.id, clipLeft, clipTop, clipRight, clipBottom, absX - widget.scrollX,
							absY - widget.scrollY);
				PendingTask task = (PendingTask) GameTables.openInterfaces.get((byte) 91, widget.id);
				// A sub-interface opened on this component starts at its corner, without the
				// scroll offset.
				if (task != null && TileData.ensureModelLoaded(-10924, task.interfaceId))
					processLayer(TileScene2.locCache[task.interfaceId], -1, clipLeft, clipTop, clipRight, clipBottom, absX, absY);
			}
		}
	}

	/**
	 * The old-format scrollbar that Lighting.drawScrollbar draws at (x, y), 16 pixels wide: while
	 * the left button is held on it, the arrows move the content and the track moves the thumb
	 * to the mouse.
	 */
	private static void scrollbar(Actor widget, int x, int y, int left, int top, int right, int bottom) {
		int mouseX = StringConcat.mouseX;
		int mouseY = RegionOffsetX.mouseY;
		// Only while the left button is held (mode 1), no menu is open and the mouse is on the
		// 16-pixel bar inside the clip.
		if (SoundEngine.mode != 1 || MapFileData.menuOpen || !inside(mouseX, mouseY, left, top, right, bottom)
				|| !inside(mouseX, mouseY, x, y, x + 16, y + widget.height))
			return;
		int range = widget.scrollHeight - widget.height;
		int scrollY = widget.scrollY;
		// The track is the height less the two 16-pixel arrows.
		int track = widget.height - 32;
		if (mouseY < y + 16)
			scrollY -= 4;
		else if (mouseY >= y + widget.height - 16)
			scrollY += 4;
		else if (track > 0) {
			// Thumb size follows the shown share: height 100, scrollHeight 400 gives track 68 and
			// thumb 17, kept between 8 and the track.
			int thumb = track * widget.height / widget.scrollHeight;
			if (thumb < 8)
				thumb = 8;
			if (thumb > track)
				thumb = track;
			if (track > thumb)
				scrollY = (mouseY - y - 16 - thumb / 2) * range / (track - thumb);
		}
		if (scrollY > range)
			scrollY = range;
		if (scrollY < 0)
			scrollY = 0;
		// The component is only marked when the offset changed.
		if (scrollY != widget.scrollY) {
			widget.scrollY = scrollY;
			GameUtil.markSceneEntry((byte) 29, widget);
		}
	}
}
