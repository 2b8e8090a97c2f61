/**
 * The zone packets of the packet loop (PacketHandler.processMessage) and what they add to the
 * scene each frame; also the varp definition loader.
 */
final class ZoneHandler {
	static int overlayId;

	/**
	 * Decodes one zone packet (opcode packetState.opcode, alone or inside the batch packet 52;
	 * layouts in LookupTables.packetSizes). Its tile is the position byte's x << 4 | y in the
	 * zone the zone base set (Minimap.zoneX, ModelCache.zoneY, local tiles) on the current plane.
	 * Ground item stacks go to the tile's list in SceneQueues.groundItems and its pile is built
	 * again; loc changes are queued for EntityQueue.processQueue (delays in ticks, -1 ids none);
	 * a loc animation starts on the loc's model in the scene; projectiles (Registry.nodes) and
	 * spot animations (EntityQueues.pending) start so many cycles from now, a projectile aimed at
	 * its target tile; a sound at a tile takes a slot of SoundEngine.updateSounds' queue.
	 */
	static final void handleZonePacket(int check) {
		// The shared buffer must sit at this packet's body; every field must be read in order.
		BitReader in = BitReaderHolder.cache;
		int opcode = PacketHandler.packetState.opcode;
		int plane = LocType.sceneLevel;
		// These loc opcodes carry an info byte first: type in bits 2 and up, rotation in bits 0
		// and 1.
		boolean loc = opcode == 77 || opcode == 125 || opcode == 134 || opcode == 214 || opcode == 238;
		int info = loc ? in.readUnsignedByte(-1797813752) : 0;
		int position = in.readUnsignedByte(-1797813752);
		// Position byte: x in bits 4 to 6, y in bits 0 to 2; 0x35 gives zone x + 3, y + 5.
		int x = Minimap.zoneX + (position >> 4 & 7);
		int y = ModelCache.zoneY + (position & 7);
		// Only the upper bound is tested; the tile must lie below 104 on both axes.
		boolean inScene = x < 104 && y < 104;
		if (loc) {
			// The loc type picks the scene layer from the table.
			int layer = ListState.layerTypes[info >> 2];
			// the loc, or for 134 the animation
			int id = opcode == 125 ? -1 : in.readUnsignedShort((byte) -100);
			if (id == 65535)
				id = -1;
			if (opcode == 134) {
				if (inScene)
					animateLoc(plane, x, y, layer, id);
				return;
			}
			// Only 214 carries a spawn delay and only 238 a revert delay; the others use 0 and -1.
			int spawnDelay = opcode == 214 ? in.readUnsignedShort((byte) -100) : 0;
			int revertDelay = opcode == 238 ? in.readUnsignedShort((byte) -100) : -1;
			// Rotation is info's low two bits, the type its upper six.
			EntityQueue.queueEntity(y, id, layer, plane, spawnDelay, revertDelay, -7593, info & 3, info >> 2, x);
			return;
		}
		if (opcode == 16 || opcode == 74) {
			GroundItem item = new GroundItem();
			item.id = in.readUnsignedShort((byte) -100);
			item.amount = in.readUnsignedShort((byte) -100);
			// The player index is read before the scene test so the buffer stays aligned; that
			// player does not get the item.
			if ((opcode == 74 && in.readUnsignedShort((byte) -100) == LocalPlayer.index) || !inScene)
				return;
			if (SceneQueues.groundItems[plane][x][y] == null)
				SceneQueues.groundItems[plane][x][y] = new Cache();
			SceneQueues.groundItems[plane][x][y].addLast(item, 0);
			GroundItems.refresh(x, y, (byte) 119);
			return;
		}
		if (opcode == 24 || opcode == 60) {
			// All fields are read before the scene test so the buffer stays aligned.
			int id = in.readUnsignedShort((byte) -100);
			int amount = opcode == 60 ? in.readUnsignedShort((byte) -100) : -1;
			int newAmount = opcode == 60 ? in.readUnsignedShort((byte) -100) : -1;
			Cache items = inScene ? SceneQueues.groundItems[plane][x][y] : null;
			if (items == null)
				return;
			for (GroundItem item = (GroundItem) items.first(0); item != null; item = (GroundItem) items.next((byte) -89)) {
				// Only the first match changes; amount -1 matches any stack.
				if (item.id == id && (amount == -1 || item.amount == amount)) {
					if (opcode == 24)
						item.unlink(0);
					else
						item.amount = newAmount;
					break;
				}
			}
			GroundItems.refresh(x, y, (byte) 119);
			return;
		}
		int sceneX = x * 128 + 64;
		int sceneY = y * 128 + 64;
		if (opcode == 138) {
			// Target offsets are signed tiles: x 10 with offset -3 gives tile 7, at 7 * 128 + 64 =
			// 960.
			int targetX = (x + in.readByte(-16933672)) * 128 + 64;
			int targetY = (y + in.readByte(-16933672)) * 128 + 64;
			int target = in.readSignedShort(true);
			int graphic = in.readUnsignedShort((byte) -100);
			int startHeight = in.readUnsignedByte(-1797813752);
			int endHeight = in.readUnsignedByte(-1797813752);
			// Start and end are cycles from now, so they are placed on loopCycle.
			int startCycle = Engine.loopCycle + in.readUnsignedShort((byte) -100);
			int endCycle = Engine.loopCycle + in.readUnsignedShort((byte) -100);
			int slope = in.readUnsignedByte(-1797813752);
			int distance = in.readUnsignedByte(-1797813752);
			// Heights are given above the ground, so they are taken from the sampled ground
			// height.
			Projectile projectile = new Projectile(graphic, plane, sceneX, sceneY,
					ShapeData.sampleHeight(plane, sceneX, sceneY, (byte) -38) - startHeight, startCycle, endCycle, slope,
					distance, target, endHeight);
			projectile.setTarget(startCycle, targetY, targetX,
					ShapeData.sampleHeight(plane, targetX, targetY, (byte) -38) - endHeight, 0);
			Registry.nodes.addLast(new GameUi(projectile), 0);
		} else if (opcode == 188) {
			int graphic = in.readUnsignedShort((byte) -100);
			int height = ShapeData.sampleHeight(plane, sceneX, sceneY, (byte) -38) - in.readUnsignedByte(-1797813752);
			int delay = in.readUnsignedShort((byte) -100);
			EntityQueues.pending.addLast(new GameUi(new StringDecoder(graphic, plane, sceneX, sceneY, height, delay,
					Engine.loopCycle)), 69);
		} else if (opcode == 198) {
			int effect = in.readUnsignedShort((byte) -100);
			int settings = in.readUnsignedByte(-1797813752);
			int delay = in.readUnsignedByte(-1797813752);
			// As MinimapRenderer.queueSprite queues a sound at a tile: tile x in bits 16 and up, y
			// in bits 8 and up, the range in tiles below.
			if (TileData2.ambientVolume == 0 || GameWindow.queueSize >= 50)
				return;
			LightLevels.soundIds[GameWindow.queueSize] = effect;
			SoundParams.volumes[GameWindow.queueSize] = settings & 15;
			ObjectSet.timers[GameWindow.queueSize] = delay;
			GameUtil.widgetCache[GameWindow.queueSize] = null;
			// Tile 10, 20 with range 5 packs to 0x0A1405.
			SoundSlots.flags[GameWindow.queueSize] = x << 16 | y << 8 | settings >> 4;
			GameWindow.queueSize++;
		}
	}

	/**
	 * Starts animation (-1 stops it) on the loc of layer on tile x, y, in the scene as
	 * MixerState.addLocation placed it: each of its models in the scene, with the shape and
	 * rotation it was built with.
	 */
	private static void animateLoc(int plane, int x, int y, int layer, int animation) {
		Tile tile = Scene2.regionDefs[plane][x][y];
		if (tile == null)
			return;
		if (layer == 0 && tile.particles != null) {
			Base37Codec wall = tile.particles;
			// Tag bits 14 to 18 hold the type, bits 20 and 21 the rotation.
			int type = (int) wall.tag >> 14 & 0x1f;
			int rotation = (int) wall.tag >> 20 & 3;
			// A type 2 wall is built with rotation + 4; its second model as type 2 with the next
			// rotation.
			wall.primaryModel = AnimatedLoc.start(wall.primaryModel, wall.tag, type, type == 2 ? rotation + 4 : rotation,
					plane, wall.pendingCount, wall.posZ, wall.posY, animation);
			if (wall.secondaryModel != null)
				wall.secondaryModel = AnimatedLoc.start(wall.secondaryModel, wall.tag, 2, rotation + 1 & 3, plane,
						wall.pendingCount, wall.posZ, wall.posY, animation);
		} else if (layer == 1 && tile.effects != null) {
			Model2 decoration = tile.effects;
			int type = (int) decoration.scratch >> 14 & 0x1f;
			decoration.renderable = AnimatedLoc.start(decoration.renderable, decoration.scratch, 4,
					type <= 5 ? decoration.rotation : decoration.rotation + 4, plane, decoration.fallback2,
					decoration.offsetZ, decoration.pairIndex, animation);
			if (decoration.fallback != null)
				decoration.fallback = AnimatedLoc.start(decoration.fallback, decoration.scratch, 4,
						(decoration.rotation + 2 & 3) + 4, plane, decoration.fallback2, decoration.offsetZ,
						decoration.pairIndex, animation);
		} else if (layer == 2) {
			for (int i = 0; i < tile.objectCount; i++) {
				ChatArchive object = tile.objects[i];
				// Only uid kind 2 on its origin tile, so an object over several tiles is started
				// once.
				if ((object.uid >> 29 & 3L) == 2L && object.tileX == x && object.tileY == y) {
					int type = (int) object.uid >> 14 & 0x1f;
					// Type 11 is started as type 10.
					object.model = AnimatedLoc.start(object.model, object.uid, type == 11 ? 10 : type,
							(int) object.uid >> 20 & 3, plane, object.x, object.y, object.z, animation);
					return;
				}
			}
		} else if (layer == 3 && tile.textTag != null) {
			Unpacker decoration = tile.textTag;
			decoration.model = AnimatedLoc.start(decoration.model, decoration.timeStamp, 22,
					(int) decoration.timeStamp >> 20 & 3, plane, decoration.x, decoration.z, decoration.y, animation);
		}
	}

	/**
	 * Adds the scene's moving entities for this frame: the projectiles (BitMath.updateEntities)
	 * and the spot animations (UiTextures.processPendingEntities), each moved on by the cycles
	 * gone by since the last frame.
	 */
	static final void addSceneEntities() {
		BitMath.updateEntities(60);
		UiTextures.processPendingEntities((byte) 32);
	}

	/**
	 * The definition of varp id (group 6 of the config archive), or null when the archive or the
	 * file is missing. Opcode 5 gives the type; other opcodes carry one unsigned short.
	 */
	static final VarDefinition getVarDef(int check, int id) {
		if (TileRenderer2.primaryCache == null)
			return null;
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 6);
		if (data == null)
			return null;
		VarDefinition definition = new VarDefinition();
		BitReader buffer = new BitReader(data);
		// Stops at opcode 0 or at the end of the data.
		while (buffer.position < data.length) {
			int opcode = buffer.readUnsignedByte(-1797813752);
			if (opcode == 0)
				break;
			// Every opcode carries one unsigned short; all but 5 are skipped.
			int value = buffer.readUnsignedShort((byte) -100);
			if (opcode == 5)
				definition.type = value;
		}
		return definition;
	}
}
