/**
 * The player update, packet 88, on the pattern of the NPC update (packet 87,
 * ActionDispatcher.verifyPlayerCache): in bits, the local player's record, the players in view
 * (GameUi.lookupTable, Camera.entryCount) kept, moved or removed, and the players that come into
 * view (ModelHolder.walkers); then, in bytes, a mask block for each player the bit part listed.
 * The layout is in the README.
 */
final class PlayerUpdate {

	static final void decode() {
		// Both counters are reset for every packet, before any bits are read.
		LoadScreen.removedCount = 0;
		Overlays.pendingCount = 0;
		SettingValues.startBitAccess();
		if (SettingValues.readBits(1) == 1)
			step(Archive.localPlayer, 2047, SettingValues.readBits(2));
		decodeMovement();
		decodeAdditions();
		SettingValues.endBitAccess();
		// Mask blocks are bytes after the bit part, so they are read only after endBitAccess.
		decodeMasks();
		// A removed player stays when the same update brought it back into view.
		for (int i = 0; i < LoadScreen.removedCount; i++) {
			int index = RemovalList.indices[i];
			// lastCycle equals the current cycle only for players kept or added in this update.
			if (ModelHolder.walkers[index].lastCycle != Engine.loopCycle)
				ModelHolder.walkers[index] = null;
		}
		// The packet must be used up exactly; any difference means it was misread.
		if (ModelHolder.packetSize != BitReaderHolder.cache.position)
			throw new RuntimeException("gpp1 pos:" + BitReaderHolder.cache.position + " psize:" + ModelHolder.packetSize);
		for (int i = 0; i < Overlays.pendingCount; i++) {
			if (ModelHolder.walkers[TileData.updateIndices[i]] == null)
				throw new RuntimeException("gpp2 pos:" + i + " size:" + Overlays.pendingCount);
		}
	}

	/**
	 * The count of players in view (8 bits) and a record for each: 0 unchanged, else a 2-bit kind
	 * (see step), kind 3 leaving the view.
	 */
	private static void decodeMovement() {
		int count = SettingValues.readBits(8);
		// Players beyond the new count are dropped from the end of the list. This happens before
		// the count is checked.
		for (int i = count; i < Camera.entryCount; i++)
			RemovalList.indices[LoadScreen.removedCount++] = GameUi.lookupTable[i];
		if (count > Camera.entryCount)
			throw new RuntimeException("gppov1");
		// The list is rebuilt in place; the write position never passes the read position, because
		// entries are only dropped.
		Camera.entryCount = 0;
		for (int i = 0; i < count; i++) {
			int index = GameUi.lookupTable[i];
			if (SettingValues.readBits(1) == 1) {
				int kind = SettingValues.readBits(2);
				// Kind 3 is removed and not copied back into the list.
				if (kind == 3) {
					RemovalList.indices[LoadScreen.removedCount++] = index;
					continue;
				}
				step(ModelHolder.walkers[index], index, kind);
			}
			GameUi.lookupTable[Camera.entryCount++] = index;
			ModelHolder.walkers[index].lastCycle = Engine.loopCycle;
		}
	}

	/**
	 * Kind 0: a mask block only; 1: one step (3-bit direction), 2: two steps run; kinds 1 and 2 end
	 * with a bit that asks for a mask block.
	 */
	private static void step(PathWalker player, int index, int kind) {
		if (kind == 0) {
			TileData.updateIndices[Overlays.pendingCount++] = index;
			return;
		}
		boolean run = kind == 2;
		// Reads a 3-bit direction.
		player.stepPathBack(SettingValues.readBits(3), run, -30438);
		if (run)
			player.stepPathBack(SettingValues.readBits(3), true, -30438);
		// The mask bit comes after the step bits and must be read in this order.
		if (SettingValues.readBits(1) == 1)
			TileData.updateIndices[Overlays.pendingCount++] = index;
	}

	/**
	 * The players that come into view: an 11-bit index (2047 ends the list), 5-bit signed
	 * offsets from the local player, a bit that clears the path and a bit that asks for a mask
	 * block.
	 */
	private static void decodeAdditions() {
		// Stops when fewer than 11 bits remain, so the list may end at the packet's end with no
		// 2047.
		while (SettingValues.bitPosition + 11 <= ModelHolder.packetSize * 8) {
			int index = SettingValues.readBits(11);
			if (index == 2047)
				break;
			// A slot still filled by a player removed earlier in this update is reused, which is
			// why removal waits for the end.
			if (ModelHolder.walkers[index] == null)
				ModelHolder.walkers[index] = new ModelCache();
			ModelCache player = ModelHolder.walkers[index];
			GameUi.lookupTable[Camera.entryCount++] = index;
			player.lastCycle = Engine.loopCycle;
			int dy = SettingValues.readBits(5);
			// 5-bit two's complement: 0 to 31 becomes -16 to 15, so 31 is -1. dy comes before dx.
			if (dy > 15)
				dy -= 32;
			int dx = SettingValues.readBits(5);
			if (dx > 15)
				dx -= 32;
			boolean teleport = SettingValues.readBits(1) == 1;
			if (SettingValues.readBits(1) == 1)
				TileData.updateIndices[Overlays.pendingCount++] = index;
			// The offsets are from the local player's first path tile.
			player.stepPathForward(Archive.localPlayer.pathX[0] + dx, (byte) -110, teleport, Archive.localPlayer.pathY[0] + dy);
		}
	}

	/**
	 * The mask blocks, with the NPC update's flags and encodings; flag 4 is the appearance (a
	 * length byte, then the block) where the NPC update has its transform, and flag 0x10 the
	 * player's public chat where the NPC update has a plain overhead text: its colour and effect
	 * (as the client's public chat packet 104 writes them) and the text in the chat codec, shown
	 * over the player (as Face draws it by the public chat mode) and added to the chat history as
	 * public chat (type 2) from the player's name unless that name is ignored.
	 */
	private static void decodeMasks() {
		BitReader in = BitReaderHolder.cache;
		for (int i = 0; i < Overlays.pendingCount; i++) {
			ModelCache player = ModelHolder.walkers[TileData.updateIndices[i]];
			// The flags fit in one byte, and the blocks come in a fixed order (0x1, 0x10, 0x20,
			// 0x4, 0x40, 0x80, 0x8, 0x2) that differs from numeric order.
			int mask = in.readUnsignedByte(-1797813752);
			if ((mask & 0x1) != 0) {
				player.addHit(10, in.readUnsignedShortAdd((byte) 82), in.readByteNegated(-75), Engine.loopCycle);
				// The health bar shows for 300 cycles after the hit.
				player.healthBarCycle = Engine.loopCycle + 300;
				player.healthWidth = in.readByteNegated(-75);
			}
			if ((mask & 0x10) != 0) {
				player.labelKind = in.readUnsignedByte(-1797813752);
				player.labelStyle = in.readUnsignedByte(-1797813752);
				player.label = TextFormatter.format(Scene2.readEncoded((byte) -80, in));
				player.overheadCycle = 100;
				if (!SlideEffect.isIgnored(0, player.name))
					TileRenderer2.queueSpriteRender(2, -1, player.label, player.name);
			}
			if ((mask & 0x20) != 0) {
				player.faceTileX = in.readUnsignedShortAdd((byte) 82);
				player.faceTileY = in.readUnsignedShort((byte) -100);
			}
			if ((mask & 0x4) != 0) {
				// A one-byte length, so the block is at most 255 bytes; it is parsed from its own
				// reader.
				byte[] block = new byte[in.readUnsignedByte(-1797813752)];
				in.readBytes(block.length, block, 87, 0);
				decodeAppearance(player, new BitReader(block));
			}
			if ((mask & 0x40) != 0) {
				player.targetIndex = in.readUnsignedShort((byte) -100);
				if (player.targetIndex == 65535)
					player.targetIndex = -1;
			}
			if ((mask & 0x80) != 0) {
				player.graphicId = in.readUnsignedShortAdd((byte) 82);
				int packed = in.readInt(120);
				if (player.graphicId == 65535)
					player.graphicId = -1;
				// The low 16 bits are a delay in cycles; the high 16 bits are the height. Frame -1
				// holds the graphic until it starts.
				player.graphicStart = (packed & 0xffff) + Engine.loopCycle;
				player.graphicHeight = packed >> 16;
				player.graphicFrameTicks = 0;
				player.graphicFrame = player.graphicStart > Engine.loopCycle ? -1 : 0;
			}
			if ((mask & 0x8) != 0) {
				int animation = in.readUnsignedShort((byte) -100);
				ShapeData.updatePathState(0, in.readUnsignedByte(-1797813752), animation == 65535 ? -1 : animation, player);
			}
			if ((mask & 0x2) != 0)
				player.addHit(10, in.readUnsignedByteNegate(125), in.readUnsignedShortAdd((byte) 82), Engine.loopCycle);
		}
	}

	/**
	 * The appearance block: flags (bit 0 female), the head and skull icons (signed bytes, -1 for
	 * none), twelve worn slots (u16: 0 empty, 0x8000 | identity kit, 0x4000 | item), five colour
	 * indexes (u8), the NPC the player is drawn as (u16, 65535 none), nine move animations (u16,
	 * 65535 none: stand, walk, turn around, turn right, turn left, run, run back, run right, run
	 * left), the name (0-ended) and the combat level (u8).
	 */
	private static void decodeAppearance(ModelCache player, BitReader in) {
		boolean female = (in.readUnsignedByte(-1797813752) & 1) != 0;
		player.headIcon = in.readByte(-16933672);
		player.skullIcon = in.readByte(-16933672);
		int[] slots = new int[12];
		for (int slot = 0; slot < 12; slot++) {
			int value = in.readUnsignedShort((byte) -121);
			// The two flag bits move to the top and the 14-bit id stays: 0x8005 becomes
			// 0x80000005.
			slots[slot] = (value & 0xc000) << 16 | value & 0x3fff;
		}
		int[] colours = new int[5];
		for (int i = 0; i < 5; i++)
			colours[i] = in.readUnsignedByte(-1797813752);
		int npc = optional(in);
		// The appearance object is kept and updated again by later blocks.
		if (player.appearance == null)
			player.appearance = new ModelLoader3();
		player.appearance.setSlots(female, -13, colours, npc, slots);
		player.standAnimation = optional(in);
		player.walkAnimation = optional(in);
		player.turnAroundAnimation = optional(in);
		player.turnRightAnimation = optional(in);
		player.turnLeftAnimation = optional(in);
		player.runAnimation = optional(in);
		player.runBackAnimation = optional(in);
		player.runRightAnimation = optional(in);
		player.runLeftAnimation = optional(in);
		player.name = in.readCString(2);
		player.combatLevel = in.readUnsignedByte(-1797813752);
	}

	/** A u16 id, 65535 for none (-1). */
	private static int optional(BitReader in) {
		int id = in.readUnsignedShort((byte) -121);
		return id == 65535 ? -1 : id;
	}
}
