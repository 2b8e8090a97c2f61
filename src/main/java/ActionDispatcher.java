/**
 * Turns the menu entry at one index into client actions and outgoing packets, and holds the text
 * fields and settings helpers that go with it. executeAction reads one index from four parallel
 * menu arrays and folds opType values of 2000 and up down by 2000. It then runs a chain of plain
 * if blocks: most write one opcode and its fields through SceneObject.polygonPool, many first
 * route the local player with LruCache.findRoute or Palette.walkToLoc and set the shared cross
 * state, and several record a definition in RegionOverlay.selectedLoc for the tail to mark.
 * applySetting, reached from two script cases, copies a VarStore value into brightness, music,
 * volume or menu state according to the var's type. writeFixedBlock mirrors a fixed 24-byte block
 * from a BitReader into the model cache, verifyPlayerCache runs three decoders and then checks
 * entity and packet-size consistency, and the static text fields start from shared encoded strings
 * that clearStaticFields later nulls.
 */
final class ActionDispatcher extends ClientModule {
	
	/**
	 * selectedEntry and hoverTarget start as emptyText in the static block and are among the
	 * fields clearStaticFields sets to null; entryLimit starts at 10.
	 */
	static GameException selectedEntry;
	static int entryLimit;
	static GameException hoverTarget;
	
	/**
	 * Counts the call, mirrors the next 24 bytes of reader.buffer, starting at reader.position,
	 * into SceneObject.modelCache when that cache exists, and then skips those bytes in the
	 * reader. The reader always moves by 24, so the caller's parse position is the same whether
	 * the cache is present, absent or failing.
	 */
	static final void writeFixedBlock(byte mode, BitReader reader) {
		try {
			// Any mode other than -126 also clears promptLabel as a side effect of the call.
			if (mode != -126)
				promptLabel = null;
			
			pendingEventCount++;
			
			if (SceneObject.modelCache != null) {
				// Exceptions from the seek or the write are swallowed here, so a cache failure
				// never interrupts parsing.
				try {
					SceneObject.modelCache.seek(0L, -11320);
					SceneObject.modelCache.write(reader.position, reader.buffer, mode + 125, 24);
				} catch (Exception exception) {
				}
			}
			
			// Kept outside the inner try so the 24 bytes are consumed even when the cache is null
			// or the write throws; moving it inside would leave the reader out of step.
			reader.position += 24;
		} catch (RuntimeException runtimeexception) {
			// RuntimeExceptions are rethrown wrapped with a signature string holding the
			// arguments; object arguments appear only as {...} or null, never their contents.
			// Every method here follows the same pattern.
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.D(").append(mode).append(',')
					.append(reader != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	/**
	 * Performs the action of the menu entry at index. The blocks are plain ifs rather than
	 * else-if, so after one matches the rest are still tested; only opTypes 18 and 9 return early,
	 * which skips the selection and selectedLoc handling at the end.
	 */
	static final void executeAction(byte mode, int index) {
		try {
			executeCount++;
			
			// A negative index means no entry; returning here, after the counter, keeps the array
			// reads below from throwing.
			if (index < 0)
				return;
			
			// All four menu arrays are read at the same index, so they must stay parallel and hold
			// at least index + 1 entries.
			int argA = Viewport.menuFirstArgs[index];
			int argB = MapRegionLoader.menuSecondArgs[index];
			int opType = MenuOpcodes.values[index];
			// Casting the long key to int keeps its low 32 bits; this value indexes the entity
			// tables and is also written as a packet field.
			int entity = (int) EntityQueue.menuKeys[index];
			
			// Values of 2000 and above share the lower handlers, e.g. 2025 runs the opType 25
			// block; the values 1001 to 1007 stay below 2000 and are left as they are.
			if (opType >= 2000)
				opType -= 2000;
			
			// The full key is kept for the location cases, which send its high half: every shift
			// distance used on it below reduces modulo 64 to 32, and the 0x7FFFFFFF mask clears
			// the sign bit. For a key of 0x0000000500000009 the high field is 5 and entity is 9.
			long packed = EntityQueue.menuKeys[index];
			
			// Slot pattern, shared by opTypes 50, 11, 28, 8, 47, 20, 1007, 6, 51, 24, 26, 7 and
			// 36: after any packet, refreshMode becomes 0, selectedLoc becomes
			// Scene2.getLocDef(argB) and selectedSlot becomes argA, so the tail of this method
			// passes that definition to markSceneEntry.
			if (opType == 50) {
				Model3.packet233Count++;
				
				SceneObject.polygonPool.writeOpcode(233, 2976);
				SceneObject.polygonPool.writeShortA(mode - 16, argA);
				SceneObject.polygonPool.writeShortLe(entity, mode ^ 0x51c26906);
				SceneObject.polygonPool.writeInt(argB, mode ^ 0x43d2e3b6);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// ~x == -1005 holds only for x == 1004; every complement test in this file reads the
			// same way, ~x == -n meaning x == n - 1. Here the cross state is set even when the
			// entity slot is empty, and no route is requested.
			if (~opType == -1005) {
				TaskRunner.crossX = InputState.rowCount;
				SceneObject.crossType = 2;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				
				SceneRenderer renderer = EntityTable.entities[entity];
				if (renderer != null) {
					ModelDefinition def = renderer.scene;
					
					// When the definition has stackIds, getTarget supplies the one to report, and
					// a null result means nothing is sent.
					if (def.stackIds != null)
						def = def.getTarget(674);
					
					if (def != null) {
						ClickStats.packet237Count++;
						
						SceneObject.polygonPool.writeOpcode(237, 2976);
						SceneObject.polygonPool.writeShort(def.cacheKey, (byte) 51);
					}
				}
			}
			
			// Entity-route pattern: with a non-null walker, route using the walker's and the local
			// player's first path entries, set crossX, crossY, crossType 2 and crossCycle 0, then
			// send the opcode with entity. An empty slot skips everything, the cross included.
			if (opType == 25) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					EntityQueue.packet214Count++;
					
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					TaskRunner.crossX = InputState.rowCount;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					
					SceneObject.polygonPool.writeOpcode(214, 2976);
					SceneObject.polygonPool.writeShortA(-33, entity);
				}
			}
			
			// opType 11: slot pattern with argB written as a full int ahead of entity and argA.
			if (opType == 11) {
				SceneLayer.packet60Count++;
				
				SceneObject.polygonPool.writeOpcode(60, 2976);
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				SceneObject.polygonPool.writeShort(entity, (byte) 51);
				SceneObject.polygonPool.writeShortA(108, argA);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 39: walkToLoc is called and its result ignored, unlike opTypes 42 and 14,
			// which send only when it returns true. Coordinates go out absolute: argA -
			// -Shapes.baseX is argA + baseX, so tile 10 with a baseX of 3200 is sent as 3210.
			if (~opType == -40) {
				Palette.walkToLoc(true, argA, packed, argB);
				GameConfig.packet28Count++;
				
				SceneObject.polygonPool.writeOpcode(28, 2976);
				SceneObject.polygonPool.writeShortSub(argA - -Shapes.baseX, 14982);
				SceneObject.polygonPool.writeShortA(127, argB + MapOrigin.baseY);
				SceneObject.polygonPool.writeShortLe((int) (packed >>> -320424864) & 0x7FFFFFFF, -1371695448);
			}
			
			// opType 10: same inputs as 39 but a different opcode and field order (Y, X, then the
			// key's high half).
			if (opType == 10) {
				Palette.walkToLoc(true, argA, packed, argB);
				ScrollState.packet217Count++;
				
				// mode + 3058 equals the 2976 the other blocks pass only when mode is -82; every
				// mode-derived argument in this method depends on the caller's mode in the same
				// way.
				SceneObject.polygonPool.writeOpcode(217, mode + 3058);
				SceneObject.polygonPool.writeShort(MapOrigin.baseY + argB, (byte) 51);
				SceneObject.polygonPool.writeShort(argA - -Shapes.baseX, (byte) 51);
				SceneObject.polygonPool.writeShortSub((int) (packed >>> 2104358048) & 0x7FFFFFFF, mode + 15064);
			}
			
			// opType 1001: location pattern with the key's high half written first.
			if (~opType == -1002) {
				RouteStats.packet152Count++;
				
				Palette.walkToLoc(true, argA, packed, argB);
				
				SceneObject.polygonPool.writeOpcode(152, mode + 3058);
				SceneObject.polygonPool.writeShortLe(0x7FFFFFFF & (int) (packed >>> 851106848), -1371695448);
				SceneObject.polygonPool.writeShortSub(Shapes.baseX + argA, 14982);
				SceneObject.polygonPool.writeShortLe(argB + MapOrigin.baseY, mode ^ 0x51c26906);
			}
			
			// Tile-route pattern, shared by 33, 34, 17, 43, 35, 12 and 46: try findRoute toward
			// tile (argA, argB) with the last flags 0 and, if that fails, once more with them 1;
			// the cross is set and the packet sent whether or not either attempt succeeds.
			if (opType == 33) {
				Renderable.packet189Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				TaskRunner.crossX = InputState.rowCount;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				SceneObject.crossType = 2;
				
				SceneObject.polygonPool.writeOpcode(189, 2976);
				SceneObject.polygonPool.writeShortLe(Shapes.baseX + argA, -1371695448);
				SceneObject.polygonPool.writeShortA(-59, argB + MapOrigin.baseY);
				SceneObject.polygonPool.writeShortLe(entity, mode - 1371695366);
			}
			
			// opType 28: slot pattern, argB again as a full int.
			if (opType == 28) {
				MathUtil.packet243Count++;
				
				SceneObject.polygonPool.writeOpcode(243, 2976);
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				SceneObject.polygonPool.writeShortA(-59, entity);
				SceneObject.polygonPool.writeShortLe(argA, -1371695448);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 1005: sets the cross and sends entity without any route and without looking
			// up a table.
			if (opType == 1005) {
				SceneObject.crossType = 2;
				TileScene.packet88Count++;
				TaskRunner.crossX = InputState.rowCount;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				ModelLoader3.crossCycle = 0;
				
				SceneObject.polygonPool.writeOpcode(88, 2976);
				SceneObject.polygonPool.writeShortA(105, entity);
			}
			
			// opType 34: tile-route pattern with the first attempt's result kept in routed.
			if (opType == 34) {
				boolean routed = LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0);
				TextureCache.packet169Count++;
				
				if (!routed)
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				SceneObject.crossType = 2;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				TaskRunner.crossX = InputState.rowCount;
				
				SceneObject.polygonPool.writeOpcode(169, 2976);
				SceneObject.polygonPool.writeShortSub(Shapes.baseX + argA, 14982);
				SceneObject.polygonPool.writeShort(argB - -MapOrigin.baseY, (byte) 51);
				SceneObject.polygonPool.writeShortLe(entity, -1371695448);
			}
			
			// opType 1: entity-route pattern on EntityTable.entities. opTypes 1, 48, 45, 32, 58,
			// 21 and 31 read that table, while 25, 2, 4, 40, 44, 41, 16, 38, 3 and 22 read
			// ModelHolder.walkers.
			if (~opType == -2) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					TaskRunner.crossX = InputState.rowCount;
					LruCache.packet241Count++;
					
					SceneObject.polygonPool.writeOpcode(241, 2976);
					SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				}
			}
			
			// ~opType == -1003 is opType 1002. Both 19 and 1002 hand the entry's menuTargets
			// value, argA, argB and entity to SoundPlayer.playSound; no packet is written here.
			if (opType == 19 || ~opType == -1003)
				SoundPlayer.playSound(TextureArchive.menuTargets[index], (byte) -55, argA, argB, entity);
			
			// opType 48, on EntityTable.entities.
			if (~opType == -49) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SceneObject.crossType = 2;
					GameConfig.packet239Count++;
					TaskRunner.crossX = InputState.rowCount;
					ModelLoader3.crossCycle = 0;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					
					SceneObject.polygonPool.writeOpcode(239, 2976);
					SceneObject.polygonPool.writeShort(entity, (byte) 51);
				}
			}
			
			// opType 2, on ModelHolder.walkers.
			if (~opType == -3) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					EntityState.packet185Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					TaskRunner.crossX = InputState.rowCount;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					
					SceneObject.polygonPool.writeOpcode(185, 2976);
					SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				}
			}
			
			// opType 8: slot pattern; entity and argA go through writeShortSub, argB through
			// writeShortNeg.
			if (~opType == -9) {
				ObjectStats.packet157Count++;
				
				SceneObject.polygonPool.writeOpcode(157, mode + 3058);
				SceneObject.polygonPool.writeShortSub(entity, mode ^ 0xFFFFC528);
				SceneObject.polygonPool.writeShortSub(argA, mode ^ 0xFFFFC528);
				SceneObject.polygonPool.writeShortNeg((byte) -101, argB);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 47: slot pattern with argA first.
			if (~opType == -48) {
				GameConfig.packet170Count++;
				
				SceneObject.polygonPool.writeOpcode(170, mode + 3058);
				SceneObject.polygonPool.writeShortSub(argA, 14982);
				SceneObject.polygonPool.writeShortA(mode + 190, entity);
				SceneObject.polygonPool.writeShortNeg((byte) -79, argB);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 45, on EntityTable.entities.
			if (~opType == -46) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					HudBase.packet197Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					SceneObject.crossType = 2;
					TaskRunner.crossX = InputState.rowCount;
					ModelLoader3.crossCycle = 0;
					
					SceneObject.polygonPool.writeOpcode(197, 2976);
					SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				}
			}
			
			// opType 5 passes LocType.defaultTarget and both args to ScrollState.processOption;
			// nothing is sent from here.
			if (opType == 5)
				ScrollState.processOption(LocType.defaultTarget, argA, argB);
			
			// opType 20: slot pattern under opcode 57; its counter is bumped after the writes,
			// which changes nothing since all run in the same call.
			if (~opType == -21) {
				SceneObject.polygonPool.writeOpcode(57, 2976);
				SceneObject.polygonPool.writeShortA(-33, entity);
				SceneObject.polygonPool.writeShortA(77, argA);
				SceneObject.polygonPool.writeShortLeA(argB, (byte) 66);
				
				SlotCache.refreshMode = 0;
				PlayerStats.packet57Count++;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 1007: ~amount > -100001 means amount < 100000, and the null test comes first
			// so itemAmounts is not read without a definition. Below 100000 the packet is sent and
			// the message shows only when client.fastPath is set; at 100000 or more no packet is
			// sent and the message always shows. E.g. 250000 shows the message only, 500 sends the
			// packet.
			if (~opType == -1008) {
				Actor actor = Scene2.getLocDef(argB, (byte) 111);
				boolean showAmount = true;
				
				if (actor == null || ~actor.itemAmounts[argA] > -100001) {
					SceneLayer.packet254Count++;
					
					SceneObject.polygonPool.writeOpcode(254, mode ^ 0xFFFFF40E);
					SceneObject.polygonPool.writeShort(entity, (byte) 51);
					
					// the amount message follows here only under the alternate flow flag
					showAmount = client.fastPath;
				}
				
				// The message is the formatted amount, amountSeparator and the name from
				// LocTypeList.get(entity), queued through TileRenderer2.queueSpriteRender with
				// SlotCache.messageSender.
				if (showAmount)
					TileRenderer2.queueSpriteRender(0, -1, StringConcat.concat(new GameException[] { Minimap.formatNumber((byte) -9, actor.itemAmounts[argA], true),
							TextConstants.amountSeparator, LocTypeList.get(mode ^ 0xFFFFFFD4, entity).name }, mode ^ 0x5F), SlotCache.messageSender);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 4, on ModelHolder.walkers.
			if (~opType == -5) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					MenuStats.packet242Count++;
					TaskRunner.crossX = InputState.rowCount;
					SceneObject.crossType = 2;
					
					SceneObject.polygonPool.writeOpcode(242, 2976);
					SceneObject.polygonPool.writeShortSub(entity, 14982);
				}
			}
			
			// opType 57: the packet goes first; then, when the definition's first script starts
			// with op 5 (~v == -6), the VarStore value it names is flipped with 1 - v, 0 becoming
			// 1 and 1 becoming 0, and applied. Passing 16428 makes applySetting skip its
			// findMatchingEntries call.
			if (~opType == -58) {
				SceneObject.polygonPool.writeOpcode(180, 2976);
				TextureCache.packet180Count++;
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				
				Actor actor = Scene2.getLocDef(argB, (byte) 111);
				
				if (actor.scripts != null && ~actor.scripts[0][0] == -6) {
					int slot = actor.scripts[0][1];
					VarStore.values[slot] = 1 - VarStore.values[slot];
					applySetting(16428, slot);
				}
			}
			
			// opType 17: tile-route pattern with Y written first.
			if (opType == 17) {
				AssetsHolder.packet109Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				TaskRunner.crossX = InputState.rowCount;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				SceneObject.crossType = 2;
				
				SceneObject.polygonPool.writeOpcode(109, 2976);
				SceneObject.polygonPool.writeShortA(125, MapOrigin.baseY + argB);
				SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				SceneObject.polygonPool.writeShortLe(argA - -Shapes.baseX, mode ^ 0x51c26906);
			}
			
			// opType 37: location pattern with the key's high half written last.
			if (opType == 37) {
				NpcStats.packet67Count++;
				
				Palette.walkToLoc(true, argA, packed, argB);
				
				SceneObject.polygonPool.writeOpcode(67, 2976);
				SceneObject.polygonPool.writeShortSub(Shapes.baseX + argA, mode ^ 0xFFFFC528);
				SceneObject.polygonPool.writeShortLe(argB - -MapOrigin.baseY, -1371695448);
				SceneObject.polygonPool.writeShort(0x7FFFFFFF & (int) (packed >>> 1837752224), (byte) 51);
			}
			
			// opType 43: tile-route pattern that also sends the selection stored by opType 18
			// (itemId, interfaceId and slot).
			if (opType == 43) {
				Archive.packet89Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				ModelLoader3.crossCycle = 0;
				TaskRunner.crossX = InputState.rowCount;
				SceneObject.crossType = 2;
				
				SceneObject.polygonPool.writeOpcode(89, mode + 3058);
				SceneObject.polygonPool.writeShortSub(entity, mode ^ 0xFFFFC528);
				SceneObject.polygonPool.writeShortSub(Shapes.baseX + argA, 14982);
				SceneObject.polygonPool.writeShortSub(argB + MapOrigin.baseY, 14982);
				SceneObject.polygonPool.writeShortLe(SelectionDefaults.itemId, -1371695448);
				SceneObject.polygonPool.writeShortNeg((byte) -111, Selection.interfaceId);
				SceneObject.polygonPool.writeShortSub(DecodeState.slot, mode + 15064);
			}
			
			// opType 35: tile-route pattern that also sends the current
			// FrameLoader.selectedSpellId and Config2.selectedSpellFlags.
			if (~opType == -36) {
				NpcStats.packet55Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				ModelLoader3.crossCycle = 0;
				TaskRunner.crossX = InputState.rowCount;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				SceneObject.crossType = 2;
				
				SceneObject.polygonPool.writeOpcode(55, 2976);
				SceneObject.polygonPool.writeShortAdd(FrameLoader.selectedSpellId, (byte) -67);
				SceneObject.polygonPool.writeShortSub(argA + Shapes.baseX, 14982);
				SceneObject.polygonPool.writeShortA(102, MapOrigin.baseY + argB);
				SceneObject.polygonPool.writeShortSub(Config2.selectedSpellFlags, 14982);
				SceneObject.polygonPool.writeShort(entity, (byte) 51);
			}
			
			// opType 13 only calls BitReader.closeModal.
			if (~opType == -14)
				BitReader.closeModal(-7602);
			
			// opType 40: entity-route pattern plus the selection fields stored by opType 18.
			if (opType == 40) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					PacketCounters.packet61Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					TaskRunner.crossX = InputState.rowCount;
					SceneObject.crossType = 2;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					
					SceneObject.polygonPool.writeOpcode(61, 2976);
					SceneObject.polygonPool.writeInt(Selection.interfaceId, -1137894376);
					SceneObject.polygonPool.writeShort(SelectionDefaults.itemId, (byte) 51);
					SceneObject.polygonPool.writeShortLe(DecodeState.slot, mode ^ 0x51c26906);
					SceneObject.polygonPool.writeShortA(-83, entity);
				}
			}
			
			// opType 32: like 40 but on EntityTable.entities and with another field order.
			if (opType == 32) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					WidgetData.packet58Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					TaskRunner.crossX = InputState.rowCount;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					
					SceneObject.polygonPool.writeOpcode(58, 2976);
					SceneObject.polygonPool.writeShortSub(SelectionDefaults.itemId, 14982);
					SceneObject.polygonPool.writeShortLeA(Selection.interfaceId, (byte) 66);
					SceneObject.polygonPool.writeShortA(-113, DecodeState.slot);
					SceneObject.polygonPool.writeShortSub(entity, 14982);
				}
			}
			
			// opType 15 acts only while Config2.pendingLoc is null, so a repeat does nothing until
			// something clears it; it records (argA, argB), stores the KeyState.lookup result and
			// marks it.
			if (~opType == -16 && Config2.pendingLoc == null) {
				FrameLoader.writeRecord((byte) 104, argA, argB);
				Config2.pendingLoc = KeyState.lookup(argB, argA, (byte) -35);
				GameUtil.markSceneEntry((byte) 29, Config2.pendingLoc);
			}
			
			// opType 30: ~confirmMode < -1 means confirmMode > 0; such definitions send only when
			// SceneRenderer.matchesId agrees, others send at once. Opcode 180 and its counter are
			// shared with opTypes 57 and 23.
			if (opType == 30) {
				Actor actor = Scene2.getLocDef(argB, (byte) 111);
				boolean allowed = true;
				
				if (~actor.confirmMode < -1)
					allowed = SceneRenderer.matchesId(actor, mode + 287);
				
				if (allowed) {
					TextureCache.packet180Count++;
					SceneObject.polygonPool.writeOpcode(180, mode + 3058);
					SceneObject.polygonPool.writeInt(argB, mode - 1137894294);
				}
			}
			
			// opType 18 starts a selection: argB, argA and entity become interfaceId, slot and
			// itemId, selectionActive becomes 1, and selectedName is built from usePrefix, the
			// name from LocTypeList.get(entity) and suffixText, with fallbackName when concat
			// gives null.
			if (opType == 18) {
				PixelBlender.resetSelection(1);
				
				Actor actor = Scene2.getLocDef(argB, (byte) 111);
				Selection.interfaceId = argB;
				DecodeState.slot = argA;
				SceneRenderer.selectionActive = 1;
				SelectionDefaults.itemId = entity;
				
				GameUtil.markSceneEntry((byte) 29, actor);
				ItemDefinition.selectedName = StringConcat.concat(new GameException[] { Interpolator.usePrefix, LocTypeList.get(-117, entity).name, SoundEnvelope.suffixText }, -99);
				
				if (ItemDefinition.selectedName == null)
					ItemDefinition.selectedName = DefaultTexts.fallbackName;
				
				// Returning here is what keeps the selection: the tail below would reset
				// selectionActive to 0.
				return;
			}
			
			// opType 9: when KeyState.lookup finds a definition, it clears any selection, opens
			// the panel with the mask from its flags, sets selectionActive to 0, fills actionText
			// or its default, and sets lastError to spellPrefix + spellName + suffixText, or to
			// titleText + suffixText when customTitle is set.
			if (~opType == -10) {
				Actor actor = KeyState.lookup(argB, argA, (byte) -56);
				if (actor != null) {
					PixelBlender.resetSelection(mode ^ 0xFFFFFFAF);
					Overlays.openPanel(5087, Sprites.getTargetMask(-34, WidgetFlags.getFlags(actor, 117)), argB, argA);
					SceneRenderer.selectionActive = 0;
					Selection.actionText = RenderFlags.lookupText((byte) -126, actor);
					
					if (Selection.actionText == null)
						Selection.actionText = SelectionDefaults.defaultActionText;
					
					if (!actor.customTitle)
						TriangleRasterizer.lastError = StringConcat.concat(new GameException[] { SceneConfig.spellPrefix, actor.spellName, SoundEnvelope.suffixText }, -64);
					else
						TriangleRasterizer.lastError = StringConcat.concat(new GameException[] { actor.titleText, SoundEnvelope.suffixText }, -74);
				}
				
				// The return holds whether or not lookup found anything, so opType 9 never reaches
				// the tail.
				return;
			}
			
			// opType 12: tile-route pattern with Y, entity, then X.
			if (opType == 12) {
				InventoryStats.packet141Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				SceneObject.crossType = 2;
				TaskRunner.crossX = InputState.rowCount;
				
				SceneObject.polygonPool.writeOpcode(141, mode ^ 0xFFFFF40E);
				SceneObject.polygonPool.writeShortA(mode ^ 0x5, MapOrigin.baseY + argB);
				SceneObject.polygonPool.writeShortA(94, entity);
				SceneObject.polygonPool.writeShortLe(Shapes.baseX + argA, -1371695448);
			}
			
			// opType 44, on ModelHolder.walkers.
			if (~opType == -45) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					RegionLoader.packet228Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SceneObject.crossType = 2;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					TaskRunner.crossX = InputState.rowCount;
					ModelLoader3.crossCycle = 0;
					
					SceneObject.polygonPool.writeOpcode(228, 2976);
					SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				}
			}
			
			// opType 58, on EntityTable.entities.
			if (opType == 58) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SceneObject.crossType = 2;
					TaskRunner.crossX = InputState.rowCount;
					ModelLoader3.crossCycle = 0;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					Definitions.packet182Count++;
					
					SceneObject.polygonPool.writeOpcode(182, 2976);
					SceneObject.polygonPool.writeShortA(-82, entity);
				}
			}
			
			// opType 42: && evaluates walkToLoc only for this opType, and the packet, carrying the
			// spell selection, goes out only when it returns true.
			if (~opType == -43 && Palette.walkToLoc(true, argA, packed, argB)) {
				SceneObject.polygonPool.writeOpcode(191, 2976);
				SceneObject.polygonPool.writeShort(Config2.selectedSpellFlags, (byte) 51);
				LocType.packet191Count++;
				SceneObject.polygonPool.writeShortSub(MapOrigin.baseY + argB, 14982);
				SceneObject.polygonPool.writeInt(FrameLoader.selectedSpellId, mode ^ 0x43D2E3B6);
				SceneObject.polygonPool.writeShort(argA - -Shapes.baseX, (byte) 51);
				SceneObject.polygonPool.writeShortSub((int) (packed >>> 2000695456) & 0x7FFFFFFF, mode + 15064);
			}
			
			// opType 1003: same opcode 254 and counter as the 1007 path, sent after setting the
			// cross and with no route.
			if (~opType == -1004) {
				SceneLayer.packet254Count++;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				TaskRunner.crossX = InputState.rowCount;
				SceneObject.crossType = 2;
				
				SceneObject.polygonPool.writeOpcode(254, 2976);
				SceneObject.polygonPool.writeShort(entity, (byte) 51);
			}
			
			// opType 23: like 57, but it sets the var to the definition's first scriptValues entry
			// and calls applySetting only when that changes the stored value. mode + 16510 equals
			// 16428 only when mode is -82, which decides whether applySetting calls
			// findMatchingEntries.
			if (~opType == -24) {
				SceneObject.polygonPool.writeOpcode(180, 2976);
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				TextureCache.packet180Count++;
				
				Actor actor = Scene2.getLocDef(argB, (byte) 111);
				if (actor.scripts != null && ~actor.scripts[0][0] == -6) {
					int slot = actor.scripts[0][1];
					
					if (actor.scriptValues[0] != VarStore.values[slot]) {
						VarStore.values[slot] = actor.scriptValues[0];
						applySetting(mode + 16510, slot);
					}
				}
			}
			
			// opType 29: location pattern with X, the key's high half, then Y.
			if (opType == 29) {
				GroundItemStats.packet50Count++;
				Palette.walkToLoc(true, argA, packed, argB);
				
				SceneObject.polygonPool.writeOpcode(50, mode + 3058);
				SceneObject.polygonPool.writeShortLe(argA + Shapes.baseX, mode ^ 0x51c26906);
				SceneObject.polygonPool.writeShort(0x7FFFFFFF & (int) (packed >>> -1388064032), (byte) 51);
				SceneObject.polygonPool.writeShort(argB + MapOrigin.baseY, (byte) 51);
			}
			
			// opType 41, on ModelHolder.walkers.
			if (opType == 41) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					TaskRunner.crossX = InputState.rowCount;
					InventoryStats.packet105Count++;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					
					SceneObject.polygonPool.writeOpcode(105, 2976);
					SceneObject.polygonPool.writeShort(entity, (byte) 51);
				}
			}
			
			// opType 6: slot pattern sent under opcode 20.
			if (opType == 6) {
				SceneObject.polygonPool.writeOpcode(20, mode ^ 0xFFFFF40E);
				LruCache.packet20Count++;
				SceneObject.polygonPool.writeShortSub(entity, 14982);
				SceneObject.polygonPool.writeShort(argA, (byte) 51);
				SceneObject.polygonPool.writeShortAdd(argB, (byte) -67);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 49: sends the spell selection with argA and argB, with no route and no slot
			// bookkeeping.
			if (~opType == -50) {
				MenuStats.packet108Count++;
				
				SceneObject.polygonPool.writeOpcode(108, 2976);
				SceneObject.polygonPool.writeShort(Config2.selectedSpellFlags, (byte) 51);
				SceneObject.polygonPool.writeShortA(118, argA);
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				SceneObject.polygonPool.writeShortAdd(FrameLoader.selectedSpellId, (byte) -67);
			}
			
			// Any mode other than -82 clears warningLabel here, midway through the dispatch.
			if (mode != -82)
				warningLabel = null;
			
			// opType 16, on ModelHolder.walkers.
			if (~opType == -17) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					Scene2.packet52Count++;
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					ModelLoader3.crossCycle = 0;
					SceneObject.crossType = 2;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					TaskRunner.crossX = InputState.rowCount;
					
					SceneObject.polygonPool.writeOpcode(52, 2976);
					SceneObject.polygonPool.writeShortSub(entity, 14982);
				}
			}
			
			// opType 46: tile-route pattern with entity first.
			if (opType == 46) {
				BgLoader.packet85Count++;
				
				if (!LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0))
					LruCache.findRoute(0, argB, 2, argA, false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
				
				SceneObject.crossType = 2;
				TaskRunner.crossX = InputState.rowCount;
				ModelLoader3.crossCycle = 0;
				SoundPlayer.crossY = ReferenceBinder.lastClickY;
				
				SceneObject.polygonPool.writeOpcode(85, 2976);
				SceneObject.polygonPool.writeShortSub(entity, mode + 15064);
				SceneObject.polygonPool.writeShortSub(MapOrigin.baseY + argB, 14982);
				SceneObject.polygonPool.writeShort(argA - -Shapes.baseX, (byte) 51);
			}
			
			// opType 51: slot pattern under opcode 145.
			if (opType == 51) {
				SceneObject.polygonPool.writeOpcode(145, 2976);
				SceneObject.polygonPool.writeShortAdd(argB, (byte) -67);
				SceneObject.polygonPool.writeShortA(mode - 29, entity);
				SceneObject.polygonPool.writeShortSub(argA, 14982);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				PacketCounters.packet145Count++;
				Model2.selectedSlot = argA;
			}
			
			// opType 38: entity-route pattern plus the spell selection.
			if (opType == 38) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SceneObject.crossType = 2;
					Dialog.packet139Count++;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					TaskRunner.crossX = InputState.rowCount;
					ModelLoader3.crossCycle = 0;
					
					SceneObject.polygonPool.writeOpcode(139, mode + 3058);
					SceneObject.polygonPool.writeShort(entity, (byte) 51);
					SceneObject.polygonPool.writeShortLeA(FrameLoader.selectedSpellId, (byte) 66);
					SceneObject.polygonPool.writeShort(Config2.selectedSpellFlags, (byte) 51);
				}
			}
			
			// opType 24: slot pattern plus the spell selection.
			if (opType == 24) {
				SceneObject.polygonPool.writeOpcode(251, mode + 3058);
				SceneObject.polygonPool.writeShortLe(argA, -1371695448);
				Base37Codec.packet251Count++;
				SceneObject.polygonPool.writeInt(FrameLoader.selectedSpellId, -1137894376);
				SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				SceneObject.polygonPool.writeShortLeA(argB, (byte) 66);
				SceneObject.polygonPool.writeShortA(115, Config2.selectedSpellFlags);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 26: slot pattern plus the selection stored by opType 18.
			if (opType == 26) {
				Definitions.packet188Count++;
				
				SceneObject.polygonPool.writeOpcode(188, 2976);
				SceneObject.polygonPool.writeInt(argB, -1137894376);
				SceneObject.polygonPool.writeShortA(118, entity);
				SceneObject.polygonPool.writeShortLe(argA, mode - 1371695366);
				SceneObject.polygonPool.writeShortSub(SelectionDefaults.itemId, 14982);
				SceneObject.polygonPool.writeShort(DecodeState.slot, (byte) 51);
				SceneObject.polygonPool.writeShortNeg((byte) -123, Selection.interfaceId);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 21: EntityTable entity plus the spell selection.
			if (~opType == -22) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					PlayerStats.packet248Count++;
					SceneObject.crossType = 2;
					ModelLoader3.crossCycle = 0;
					TaskRunner.crossX = InputState.rowCount;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					
					SceneObject.polygonPool.writeOpcode(248, 2976);
					SceneObject.polygonPool.writeShortA(mode + 205, entity);
					SceneObject.polygonPool.writeShortA(83, Config2.selectedSpellFlags);
					SceneObject.polygonPool.writeShortLeA(FrameLoader.selectedSpellId, (byte) 66);
				}
			}
			
			// opType 7: slot pattern under opcode 236.
			if (opType == 7) {
				SceneObject.polygonPool.writeOpcode(236, 2976);
				ItemStats.packet236Count++;
				SceneObject.polygonPool.writeShortSub(argA, 14982);
				SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				SceneObject.polygonPool.writeShortLeA(argB, (byte) 66);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// opType 3, on ModelHolder.walkers.
			if (opType == 3) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					LocArchive.packet249Count++;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					TaskRunner.crossX = InputState.rowCount;
					SceneObject.crossType = 2;
					
					SceneObject.polygonPool.writeOpcode(249, 2976);
					SceneObject.polygonPool.writeShortLe(entity, -1371695448);
				}
			}
			
			// opType 14: sent only when walkToLoc returns true, carrying the opType 18 selection
			// and the key's high half.
			if (~opType == -15 && Palette.walkToLoc(true, argA, packed, argB)) {
				SceneObject.polygonPool.writeOpcode(122, 2976);
				SceneObject.polygonPool.writeShort(Shapes.baseX + argA, (byte) 51);
				SceneObject.polygonPool.writeShort(DecodeState.slot, (byte) 51);
				SceneObject.polygonPool.writeShortAdd(Selection.interfaceId, (byte) -67);
				SceneObject.polygonPool.writeShortSub(SelectionDefaults.itemId, mode ^ 0xFFFFC528);
				SceneObject.polygonPool.writeShortLe(argB - -MapOrigin.baseY, -1371695448);
				EntityTable.packet122Count++;
				SceneObject.polygonPool.writeShortSub(0x7FFFFFFF & (int) (packed >>> -2127158496), mode ^ 0xFFFFC528);
			}
			
			// opType 31, on EntityTable.entities.
			if (opType == 31) {
				PathWalker walker = EntityTable.entities[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					TaskRunner.crossX = InputState.rowCount;
					SceneObject.crossType = 2;
					Config.packet82Count++;
					
					SceneObject.polygonPool.writeOpcode(82, mode + 3058);
					SceneObject.polygonPool.writeShortLe(entity, mode - 1371695366);
				}
			}
			
			// opType 22, on ModelHolder.walkers.
			if (~opType == -23) {
				PathWalker walker = ModelHolder.walkers[entity];
				if (walker != null) {
					LruCache.findRoute(0, walker.pathY[0], 2, walker.pathX[0], false, false, 0, 0, Archive.localPlayer.pathX[0], 1, Archive.localPlayer.pathY[0], 1);
					SceneObject.crossType = 2;
					EntityQueue.packet245Count++;
					TaskRunner.crossX = InputState.rowCount;
					SoundPlayer.crossY = ReferenceBinder.lastClickY;
					ModelLoader3.crossCycle = 0;
					
					SceneObject.polygonPool.writeOpcode(245, 2976);
					SceneObject.polygonPool.writeShort(entity, (byte) 51);
				}
			}
			
			// opType 36: slot pattern with argB through writeShortNeg.
			if (opType == 36) {
				WidgetData.packet133Count++;
				
				SceneObject.polygonPool.writeOpcode(133, 2976);
				SceneObject.polygonPool.writeShortNeg((byte) -128, argB);
				SceneObject.polygonPool.writeShort(argA, (byte) 51);
				SceneObject.polygonPool.writeShortLe(entity, mode ^ 0x51c26906);
				
				SlotCache.refreshMode = 0;
				RegionOverlay.selectedLoc = Scene2.getLocDef(argB, (byte) 111);
				Model2.selectedSlot = argA;
			}
			
			// Case 27, Walk here: the picked tile (argA, argB) becomes the walk target the game
			// tick routes.
			if (opType == 27) {
				Scene.walkTarget = argA;
				SceneState.pathMode = argB;
			}
			
			// Any opType reaching this point ends an active selection and marks the definition of
			// the stored interfaceId; opTypes 18 and 9 returned above and skip it.
			if (SceneRenderer.selectionActive != 0) {
				SceneRenderer.selectionActive = 0;
				GameUtil.markSceneEntry((byte) 29, Scene2.getLocDef(Selection.interfaceId, (byte) 111));
			}
			
			// With LocDefinition.debugFlag set, resetSelection(1) runs after every action that
			// gets this far.
			if (LocDefinition.debugFlag)
				PixelBlender.resetSelection(1);
			
			// selectedLoc and refreshMode are statics, so this test also sees values left by
			// earlier calls when the current opType set neither.
			if (RegionOverlay.selectedLoc == null || SlotCache.refreshMode != 0)
				return;
			
			GameUtil.markSceneEntry((byte) 29, RegionOverlay.selectedLoc);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.G(").append(mode).append(',')
					.append(index).append(')').toString());
		}
	}
	
	/**
	 * Counts the call, clears this class's text fields when clearFirst is false, then asks
	 * SpriteLoader.load for key and flags in archive. It returns null when the load reports
	 * failure, otherwise the array from Component2.createRegions; applySetting passes true, so its
	 * call never clears.
	 */
	static final Region[] findMatchingEntries(int key, Archive archive, boolean clearFirst, int flags) {
		try {
			resolveCount++;
			
			if (!clearFirst)
				clearStaticFields((byte) 121);
			
			// A false load result returns before any regions are created, so callers must handle
			// null.
			if (!SpriteLoader.load(archive, flags, key, 0))
				return null;
			
			return Component2.createRegions(112);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.I(").append(key).append(',')
					.append(archive != null ? "{...}" : "null").append(',').append(clearFirst).append(',').append(flags)
					.append(')').toString());
		}
	}
	
	/**
	 * Runs three decode steps and, for id 7966 only, drops stale entity slots and checks that the
	 * decoded data fits the packet; any other id decodes without checks.
	 */
	static final void verifyPlayerCache(int id) {
		boolean flag = client.fastPath;
		
		try {
			// Both counts are zeroed before decoding, so any entries the loops below walk were
			// recorded later in this same call.
			LoadScreen.removedCount = 0;
			Overlays.pendingCount = 0;
			verifyCount++;
			
			SettingValues.decodeMovement(7028);
			Model3.decodeAdditions(false);
			EntityState.decodeMasks((byte) 41);
			
			if (id == 7966) {
				// with the alternate flow flag set, the first entry is handled before the bound is checked
				for (int slot = 0; flag && slot == 0 || ~slot > ~LoadScreen.removedCount; slot++) {
					// ~slot > ~removedCount means slot < removedCount; e.g. a count of 3 visits
					// slots 0, 1 and 2 of RemovalList.indices.
					int pos = RemovalList.indices[slot];
					
					// ~a != ~b is a != b: an entity not stamped with the current Engine.loopCycle
					// loses its scene and then its table slot.
					if (~Engine.loopCycle != ~EntityTable.entities[pos].lastCycle) {
						EntityTable.entities[pos].scene = null;
						EntityTable.entities[pos] = null;
					}
				}
				
				// The packet must be consumed exactly; a read position that differs from
				// ModelHolder.packetSize throws gnp1 with both values.
				if (~ModelHolder.packetSize != ~BitReaderHolder.cache.position)
					throw new RuntimeException("gnp1 pos:" + BitReaderHolder.cache.position + " psize:" + ModelHolder.packetSize);
				
				// ~pendingCount < ~pos means pos < pendingCount. Every index in
				// TileData.updateIndices must point at a live entity, so one null slot, including
				// one just dropped above, throws gnp2.
				for (int pos = 0; flag && pos == 0 || ~Overlays.pendingCount < ~pos; pos++) {
					if (EntityTable.entities[TileData.updateIndices[pos]] == null)
						throw new RuntimeException("gnp2 pos:" + pos + " size:" + Overlays.pendingCount);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.F(").append(id).append(')').toString());
		}
	}
	
	/**
	 * Must stay above the initializers and static block that read it, since static initialization
	 * runs in textual order. Nulling it later leaves the fields already set from it holding their
	 * own reference.
	 */
	private static GameException emptyText = StringDecoder.encodeString((byte) 86, "");
	
	static GameException headerText;
	static GameException footerText;
	static GameException captionText;
	/**
	 * settingsChangeCount, resolveCount, executeCount, verifyCount and pendingEventCount go up by
	 * one on entry to applySetting, findMatchingEntries, executeAction, verifyPlayerCache and
	 * writeFixedBlock respectively.
	 */
	static int settingsChangeCount;
	static GameException statusText;
	static GameException tooltipText;
	static GameException menuText;
	static GameException optionText;
	static int resolveCount;
	static GameException commandText;
	static int executeCount;
	static GameException targetText;
	static GameException noticeText;
	static Actor activeWidget;
	static GameException warningLabel;
	static GameException hintText;
	static GameException infoText;
	static GameException errorText;
	static int verifyCount;
	static GameException loadingText;
	static GameException welcomeText;
	static GameException titleText;
	static GameException subtitleText;
	static GameException labelText;
	static GameException nameText;
	static GameException descriptionText;
	static GameException detailText;
	static GameException summaryText;
	static GameException bannerText;
	static GameException alertText;
	static GameException confirmText;
	static int idleCount;
	static GameException cancelText;
	static int pendingEventCount;
	static GameException closeText;
	static GameException backText;
	static GameException promptLabel;
	static GameException helpText;
	static GameException notesText;
	static int selectedIndex;
	static GameException continueOption;
	static GameException scoreText;
	static GameException rankText;
	static GameException levelText;
	static GameException examineOption;
	private static GameException continueText;
	private static GameException examineText;
	/**
	 * All of these start from the one emptyText reference, and clearStaticFields leaves them
	 * alone, so they keep it after emptyText is nulled.
	 */
	static GameException opcodeMinus3Line1 = emptyText, opcodeMinus2Line1 = emptyText, opcodeMinus2Line3 = emptyText, opcodeMinus1Line1 = emptyText, opcode3Line1 = emptyText, opcode3Line3 = emptyText, opcode4Line1 = emptyText, opcode5Line1 = emptyText, opcode6Line1 = emptyText, opcode7Line1 = emptyText, opcode8Line1 = emptyText, opcode9Line1 = emptyText, opcode10Line1 = emptyText, opcode11Line1 = emptyText, opcode12Line1 = emptyText, opcode13Line1 = emptyText, opcode14Line1 = emptyText, opcode16Line1 = emptyText, opcode17Line1 = emptyText, opcode18Line1 = emptyText, opcode20Line1 = emptyText, opcode22Line1 = emptyText, opcode23Line1 = emptyText, opcode24Line1 = emptyText, opcode25Line1 = emptyText, opcode26Line1 = emptyText, opcode27Line1 = emptyText, opcode27Line3 = emptyText, defaultLine1 = emptyText;
	/**
	 * No initializer and no assignment in this class, so these stay null unless set elsewhere.
	 */
	static GameException titleLabel, subtitleLabel, linkLabel, continueLabel, listLabel, defaultLabel, nameLabel, serverLabel, errorLabel, tooltipLabel, bannerLabel, overlayLabel, iconLabel, footerLabel, worldLabel, statusLabel, headerLabel, inputLabel, noticeLabel, buttonLabel, rowLabel, dialogLabel, hintLabel, detailLabel, exitLabel;
	/**
	 * Outer lines of the login box's messages (NodeRing), empty like promptLabel; the middle
	 * lines hold the message. The German set (ReferenceBinder.bindReferences) fills only
	 * passwordLabel, the third line when the box opens.
	 */
	static GameException loginLabel = emptyText, captionLabel = emptyText, chatLabel = emptyText, scrollLabel = emptyText, menuLabel = emptyText, sideLabel = emptyText, passwordLabel = emptyText;
	
	static {
		// Runs after the field initializers above, so emptyText is already set; most text fields
		// share that single reference.
		labelText = emptyText;
		noticeText = emptyText;
		captionText = emptyText;
		headerText = emptyText;
		entryLimit = 10;
		bannerText = emptyText;
		closeText = emptyText;
		menuText = emptyText;
		tooltipText = emptyText;
		commandText = emptyText;
		subtitleText = emptyText;
		infoText = emptyText;
		statusText = emptyText;
		loadingText = emptyText;
		summaryText = emptyText;
		notesText = emptyText;
		optionText = emptyText;
		selectedIndex = -1;
		// Reading SoundPlayer.label triggers SoundPlayer's class initialization if it has not yet
		// run.
		cancelText = SoundPlayer.label;
		levelText = emptyText;
		confirmText = emptyText;
		warningLabel = emptyText;
		alertText = emptyText;
		promptLabel = emptyText;
		welcomeText = emptyText;
		scoreText = emptyText;
		errorText = emptyText;
		nameText = emptyText;
		footerText = emptyText;
		backText = emptyText;
		targetText = emptyText;
		hintText = emptyText;
		// continueText and examineText are encoded before being copied into continueOption and
		// examineOption, so each pair starts as one shared reference; reversing the order would
		// copy null.
		continueText = StringDecoder.encodeString((byte) 86, "Continue");
		examineText = StringDecoder.encodeString((byte) 86, "Examine");
		continueOption = continueText;
		descriptionText = emptyText;
		hoverTarget = emptyText;
		helpText = emptyText;
		examineOption = examineText;
		rankText = emptyText;
		detailText = emptyText;
		selectedEntry = emptyText;
		titleText = emptyText;
	}
	
	/**
	 * Sets most of this class's reference fields to null; the counters, entryLimit, selectedIndex
	 * and the opcode and label groups are left as they are. emptyText is nulled too, and since the
	 * static block never runs again, nothing here can restore the fields from it.
	 */
	public static void clearStaticFields(byte mode) {
		try {
			targetText = null;
			emptyText = null;
			summaryText = null;
			alertText = null;
			labelText = null;
			rankText = null;
			captionText = null;
			cancelText = null;
			promptLabel = null;
			titleText = null;
			headerText = null;
			helpText = null;
			backText = null;
			continueText = null;
			selectedEntry = null;
			examineOption = null;
			nameText = null;
			descriptionText = null;
			tooltipText = null;
			errorText = null;
			detailText = null;
			commandText = null;
			levelText = null;
			optionText = null;
			infoText = null;
			hoverTarget = null;
			notesText = null;
			bannerText = null;
			
			// Below 74 the method recurses once with 121, which is at least 74, so the recursion
			// stops after one level; the nulls after it then run twice, which changes nothing.
			if (mode < 74)
				clearStaticFields((byte) 121);
			
			welcomeText = null;
			examineText = null;
			activeWidget = null;
			loadingText = null;
			warningLabel = null;
			subtitleText = null;
			statusText = null;
			confirmText = null;
			menuText = null;
			footerText = null;
			closeText = null;
			hintText = null;
			noticeText = null;
			scoreText = null;
			continueOption = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.E(").append(mode).append(')').toString());
		}
	}
	
	/**
	 * Applies the VarStore value at index according to the type of its var definition. Each type
	 * is tested by its own if; a given type matches at most one block.
	 */
	final static void applySetting(int settingId, int index) {
		boolean flag = client.fastPath;
		
		try {
			settingsChangeCount++;
			// These two calls run on every call, even when the type turns out to be 0.
			client.resetState((byte) 102);
			SceneAssets.processQueue(25);
			
			int kind = ZoneHandler.getVarDef(-50, index).type;
			
			// ~kind == -1 is type 0, which changes nothing further.
			if (~kind == -1)
				return;
			
			// Any settingId other than 16428 first calls findMatchingEntries(-2, null, true, 65);
			// with clearFirst true it leaves the text fields alone.
			if (settingId != 16428)
				findMatchingEntries(-2, null, true, 65);
			
			int value = VarStore.values[index];
			
			// Type 1: values 1 to 4 set gamma to 0.9, 0.8, 0.7 and 0.6; any other value still
			// stores brightness and flushes messages but keeps the old gamma.
			if (~kind == -2) {
				PixelDrawer.brightness = value;
				
				if (~PixelDrawer.brightness == -2)
					SoftwareRasterizer.setGamma(0.9F);
				
				if (PixelDrawer.brightness == 2)
					SoftwareRasterizer.setGamma(0.8F);
				
				if (PixelDrawer.brightness == 3)
					SoftwareRasterizer.setGamma(0.7F);
				
				if (PixelDrawer.brightness == 4)
					SoftwareRasterizer.setGamma(0.6F);
				
				GroundTileRenderer.flushMessages((byte) 127);
			}
			
			// Type 3 maps values 0 to 4 onto levels 255, 192, 128, 64 and 0; any other value also
			// gives 0. Nothing happens when the level equals the current
			// MinimapRenderer.alphaLimit.
			if (kind == 3) {
				int level = 0;
				
				if (~value == -1)
					level = 255;
				
				if (value == 1)
					level = 192;
				
				if (value == 2)
					level = 128;
				
				if (~value == -4)
					level = 64;
				
				if (~value == -5)
					level = 0;
				
				if (level != MinimapRenderer.alphaLimit) {
					// Playback restarts when the current limit is 0 and lastFlag is not -1; & on
					// booleans gives the same result as && here. E.g. limit 0, lastFlag 5 and
					// value 1 give level 192 and start the song at that level.
					boolean restarted = MinimapRenderer.alphaLimit == 0 & Base37Codec.lastFlag != -1;
					
					if (restarted) {
						Palette.playSong(Base37Codec.lastFlag, TextureCache.musicIndex, 1, 0, level, false);
						Archive.verboseFlag = false;
					}
					
					// under the alternate flow flag the level is applied after a restart as well
					if (!restarted || flag) {
						// Without a restart, a nonzero level goes to BitMath.applyIndex and level
						// 0 stops the song, e.g. limit 255 with value 4.
						if (~level != -1) {
							BitMath.applyIndex(level, 110);
							
							if (flag) {
								Config.stopSong(false);
								Archive.verboseFlag = false;
							}
						} else {
							Config.stopSong(false);
							Archive.verboseFlag = false;
						}
					}
					
					// Stored last, so the comparison and restart test above see the previous
					// level.
					MinimapRenderer.alphaLimit = level;
				}
			}
			
			// Type 6 copies value into ChatSettings.effectsDisabled.
			if (~kind == -7)
				ChatSettings.effectsDisabled = value;
			
			// Type 4 maps values 0 to 4 onto soundVolume 127, 96, 64, 32 and 0; unlike type 3, any
			// other value leaves the volume as it was.
			if (kind == 4) {
				if (value == 0)
					ModelHolder.soundVolume = 127;
				
				if (value == 1)
					ModelHolder.soundVolume = 96;
				
				if (value == 2)
					ModelHolder.soundVolume = 64;
				
				if (~value == -4)
					ModelHolder.soundVolume = 32;
				
				if (~value == -5)
					ModelHolder.soundVolume = 0;
			}
			
			// Types 5 and 9 copy value straight into TileRenderer2.menuMode and Settings.value.
			if (~kind == -6)
				TileRenderer2.menuMode = value;
			
			if (~kind == -10)
				Settings.value = value;
			
			// Type 10 uses the same table as type 4, for ambientVolume.
			if (~kind == -11) {
				if (value == 0)
					TileData2.ambientVolume = 127;
				
				if (~value == -2)
					TileData2.ambientVolume = 96;
				
				if (value == 2)
					TileData2.ambientVolume = 64;
				
				if (value == 3)
					TileData2.ambientVolume = 32;
				
				if (value == 4)
					TileData2.ambientVolume = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, new StringBuffer("od.H(").append(settingId).append(',')
					.append(index).append(')').toString());
		}
	}
}
