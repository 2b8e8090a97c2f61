/*
 * Decodes server packets one at a time from the stream in Scene2.hashTable and applies each one to
 * client state held in static fields of other classes: interface components, chat and message
 * history, friend, ignore and channel lists, variables, item containers, camera, sound and scene
 * objects. processMessage reads a one-byte opcode and takes the packet size from
 * LookupTables.packetSizes or from one or two length bytes. It then copies the body into
 * BitReaderHolder.cache and dispatches on the opcode. Between packets packetState.opcode is -1,
 * and an incomplete packet keeps its opcode and ModelHolder.packetSize across calls. Instances
 * also link into a second list through previous2 and next2.
 */
import java.io.IOException;

class PacketHandler extends Decoder {

	/**
	 * Starts as the same text object as backLinkText, set in the static initializer; resetStatics
	 * sets it to null.
	 */
	static GameException linkText;

	/**
	 * Only cleared here, by resetStatics.
	 */
	static GlyphRenderer currentBuffer;
	/**
	 * Shared decoding state: opcode is -1 between packets, and separator is used by the
	 * game-message handler when it cuts names out of message text.
	 */
	static PacketState packetState = new PacketState();

	/**
	 * Encoded link text built in the static initializer; cleared by resetStatics, and also by
	 * processMessage for any key other than 20044.
	 */
	private static GameException backLinkText;

	static int frameCounter = 0;

	/**
	 * Backward link in the second list; previous2 and next2 are set and cleared together by
	 * unlinkSecondary.
	 */
	PacketHandler previous2;

	/**
	 * Encoded once at class load; resetStatics clears it.
	 */
	static GameException starsText = StringDecoder.encodeString((byte) 86, "sl_stars");

	/**
	 * Only cleared here, by resetStatics.
	 */
	static ModelCache runtimeState;

	/**
	 * Handles at most one packet per call. Returns false when the stream is absent, when no bytes
	 * are waiting, when the header or body has not fully arrived, or after opcode 207. Every other
	 * path, unknown opcodes included, returns true. Each recognised handler sets
	 * packetState.opcode back to -1 before returning, so the next call starts with a fresh header.
	 */
	static final boolean processMessage(int key) throws IOException {
		// Read once per call. Many handlers branch on it: when it is set, several loops run their
		// body before their first bound test, and some branches fall through into the next case
		// instead of returning. The notes below describe the flow with debugFlag clear unless they
		// say otherwise.
		boolean debugFlag = client.debugFlag;
		try {
			// Counts every call, including those that find no packet.
			tickCounter2++;

			if (Scene2.hashTable == null)
				return false;

			// Bytes waiting on the stream. It is decremented below as header bytes are consumed,
			// so the final comparison with the body size uses only what remains.
			int available = Scene2.hashTable.available(-80);
			if (~available == -1)
				return false;

			// Opcode -1 means no packet is in progress, so one byte is read as the new opcode. On
			// a later call for the same packet this block is skipped and the stored opcode and
			// size are reused.
			if (~packetState.opcode == 0) {
				available--;
				Scene2.hashTable.read(1, 121, 0, BitReaderHolder.cache.buffer);

				// The position is rewound so readOpcode decodes the byte just copied to buffer
				// index 0.
				BitReaderHolder.cache.position = 0;
				packetState.opcode = BitReaderHolder.cache.readOpcode((byte) 47);

				// Fixed body size per opcode; -1 and -2 mark a size sent as one or two length
				// bytes and are replaced below.
				ModelHolder.packetSize = LookupTables.packetSizes[packetState.opcode];
			}

			// One unsigned length byte follows, giving a size from 0 to 255. If it has not arrived
			// yet, packetSize stays -1 and the next call reads it again.
			if (ModelHolder.packetSize == -1) {
				if (available <= 0)
					return false;
				Scene2.hashTable.read(1, key - 19935, 0, BitReaderHolder.cache.buffer);

				available--;
				ModelHolder.packetSize = BitReaderHolder.cache.buffer[0] & 0xff;
			}

			// a size of -2 means a two-byte length follows
			if (~ModelHolder.packetSize == 1) {
				// Fewer than two bytes are waiting: return with packetSize still -2, so the
				// two-byte length is read on a later call.
				if (~available >= -2)
					return false;
				available -= 2;

				Scene2.hashTable.read(2, 113, 0, BitReaderHolder.cache.buffer);

				BitReaderHolder.cache.position = 0;
				ModelHolder.packetSize = BitReaderHolder.cache.readUnsignedShort((byte) -101);
			}

			// The body has not fully arrived; the stored opcode and size are kept and nothing is
			// consumed, so the check repeats on the next call.
			if (available < ModelHolder.packetSize)
				return false;
			// The body is copied to the start of the buffer over the header bytes. Every handler
			// therefore reads from position 0, and packetSize marks the end of the body.
			BitReaderHolder.cache.position = 0;

			Scene2.hashTable.read(ModelHolder.packetSize, 105, 0, BitReaderHolder.cache.buffer);

			// Keeps the last three opcodes, newest first, in Camera3.currentRegion,
			// Definitions.previousType and Definitions.earlierType; the unknown-opcode report at
			// the end prints the older two.
			BufferBase.defaultCount = 0;
			Definitions.earlierType = Definitions.previousType;
			Definitions.previousType = Camera3.currentRegion;
			Camera3.currentRegion = packetState.opcode;

			// Opcode 225 carries a component id and an animation id. The component from
			// Scene2.getLocDef changes only when the id differs or is -1. Its frame index and
			// cycle are reset so the new animation starts from its first frame, and it is marked
			// for redraw through GameUtil.markSceneEntry.
			if (~packetState.opcode == -226) {
				int targetId = BitReaderHolder.cache.readMedium(-18);

				int length = BitReaderHolder.cache.readUnsignedByteNegate(2);
				Actor actor = Scene2.getLocDef(targetId, (byte) 111);

				if (~length != ~actor.animation || length == -1) {
					actor.frameIndex = 0;
					actor.animation = length;
					actor.frameCycle = 0;
					GameUtil.markSceneEntry((byte) 29, actor);
				}
				packetState.opcode = -1;

				return true;
			}

			// Opcode 205 sets WorldState.energy from one byte and stamps Component2.statsCycle
			// with the current scene cycle.
			if (~packetState.opcode == -206) {
				client.resetState((byte) 102);
				WorldState.energy = BitReaderHolder.cache.readUnsignedByte(key ^ 0x94d7c444);

				Component2.statsCycle = SceneState.cycle;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 139: the unsigned short is multiplied by 30 before it is stored in cameraYaw,
			// so a value of 12 gives 360.
			if (~packetState.opcode == -140) {
				cameraYaw = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82) * 30;
				packetState.opcode = -1;

				Component2.statsCycle = SceneState.cycle;
				return true;
			}

			// Opcode 192: the whole body is copied in reverse byte order into a new array, decoded
			// by ArrayCopy.decode and passed to FrameTable.process.
			if (~packetState.opcode == -193) {
				byte[] data = new byte[ModelHolder.packetSize];

				BitReaderHolder.cache.readBytesReverse(-1, 0, ModelHolder.packetSize, data);
				FrameTable.process(ArrayCopy.decode(data, 0, ModelHolder.packetSize, 0), (byte) -110);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 112 places a graphic: high is the graphic id, low a delay in loop cycles,
			// extra a height offset and packed the target. Bits of packed select the target: bit
			// 30 or above set means a map tile, else bit 29 an NPC, else bit 28 a player. With
			// none of them set, nothing happens.
			if (~packetState.opcode == -113) {
				int high = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int low = BitReaderHolder.cache.readUnsignedShort((byte) -118);
				int packed = BitReaderHolder.cache.readIntSwapped((byte) -128);
				int extra = BitReaderHolder.cache.readUnsignedShortLE(65280);

				graphic: {
					// Java keeps only the low five bits of an int shift count, so these three
					// tests shift by 30, 29 and 28.
					if (~(packed >> -783897762) == -1) {
						if (~(packed >> 1037481213) == -1) {
							if (packed >> 1257627804 == 0)
								break graphic;
							// The low 16 bits index the player table; the local player's own index
							// maps to Archive.localPlayer instead of a table slot.
							int slot = packed & 0xffff;
							PathWalker target;

							if (~slot == ~LocalPlayer.index) {
								target = Archive.localPlayer;
								if (debugFlag)
									target = ModelHolder.walkers[slot];
							} else
								target = ModelHolder.walkers[slot];

							if (target == null)
								break graphic;
							target.graphicFrame = 0;
							target.graphicHeight = extra;
							target.graphicId = high;
							target.graphicFrameTicks = 0;

							// The graphic starts low cycles from now; while loopCycle is still
							// before that start, graphicFrame -1 holds it back.
							target.graphicStart = Engine.loopCycle - -low;
							if (~Engine.loopCycle > ~target.graphicStart)
								target.graphicFrame = -1;

							// 65535 is the wire form of no graphic and becomes -1.
							if (~target.graphicId != -65536)
								break graphic;
							target.graphicId = -1;
							if (!debugFlag)
								break graphic;
						}
						// NPC target: the same fields are set on the entity at the low 16 bits of
						// packed, and an empty slot is skipped.
						PathWalker npc = EntityTable.entities[0xffff & packed];
						if (npc == null)
							break graphic;
						npc.graphicStart = low + Engine.loopCycle;
						npc.graphicFrame = 0;

						npc.graphicId = high;
						if (~Engine.loopCycle > ~npc.graphicStart)
							npc.graphicFrame = -1;

						npc.graphicFrameTicks = 0;
						if (~npc.graphicId == -65536)
							npc.graphicId = -1;

						npc.graphicHeight = extra;

						if (!debugFlag)
							break graphic;
					}

					// Tile target: the plane comes from bits 28 and 29 (after the mask the shift
					// reduces to 28), x from bits 0 to 13 and y from bits 14 to 27 (shift 14).
					// Both coordinates are made local by subtracting the map base.
					int plane = (0x398ba994 & packed) >> -1554504804;
					int localX = -Shapes.baseX + (packed & 0x3fff);
					int localY = (packed >> -1972910834 & 0x3fff) + -MapOrigin.baseY;
					// Only tiles inside the 104 by 104 local map get a graphic; others are dropped
					// silently.
					if (localY >= 0 && ~localX <= -1 && ~localY > -105 && ~localX > -105) {
						// Tile centre in scene units: 128 units per tile plus half a tile, so
						// local tile 22 gives 2880.
						int sceneY = 128 * localY - -64;
						int sceneX = 64 + localX * 128;
						// The height is the sampled ground height minus extra; the new object is
						// queued on EntityQueues.pending.
						StringDecoder spotAnim = new StringDecoder(high, plane, sceneX, sceneY,
								ShapeData.sampleHeight(plane, sceneX, sceneY, (byte) -96) - extra, low, Engine.loopCycle);
						EntityQueues.pending.addLast(new GameUi(spotAnim), 69);
					}
				}

				packetState.opcode = -1;
				return true;
			}

			// Twelve opcodes that change one map zone share one handler: 125, 238, 198, 74, 16,
			// 214, 188, 134, 138, 60, 77 and 24. packetState.opcode is still set while
			// handleZonePacket runs and is cleared only after it returns.
			if (packetState.opcode == 125 || ~packetState.opcode == -239
					|| packetState.opcode == 198 || packetState.opcode == 74
					|| packetState.opcode == 16 || ~packetState.opcode == -215
					|| packetState.opcode == 188
					|| ~packetState.opcode == -135
					|| packetState.opcode == 138 || ~packetState.opcode == -61
					|| ~packetState.opcode == -78 || packetState.opcode == 24) {
				ZoneHandler.handleZonePacket(-89);
				packetState.opcode = -1;
				return true;
			}

			// Opcode 10: an empty body restores TextConstants.defaultStatus; otherwise the body is
			// one string.
			if (packetState.opcode == 10) {
				if (ModelHolder.packetSize == 0) {
					Minimap.statusText = TextConstants.defaultStatus;

					if (debugFlag)
						Minimap.statusText = BitReaderHolder.cache.readCString(2);
				} else
					Minimap.statusText = BitReaderHolder.cache.readCString(2);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 76 sets a component's rotation on two axes and its zoom. The component is
			// redrawn only when one of the three values changed.
			if (~packetState.opcode == -77) {
				int rotationX = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int componentId = BitReaderHolder.cache.readMixedInt(125);
				int zoom = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int rotationY = BitReaderHolder.cache.readUnsignedShortLE(65280);
				Actor actor = Scene2.getLocDef(componentId, (byte) 111);
				if (~rotationX != ~actor.rotationX || ~rotationY != ~actor.rotationY
						|| ~zoom != ~actor.modelZoom) {
					actor.rotationX = rotationX;
					actor.rotationY = rotationY;
					actor.modelZoom = zoom;

					GameUtil.markSceneEntry((byte) 29, actor);
				}
				packetState.opcode = -1;

				return true;
			}
			// Opcodes 87 and 88 are handled entirely by ActionDispatcher.verifyPlayerCache and
			// PlayerUpdate.decode.
			if (packetState.opcode == 87) {
				ActionDispatcher.verifyPlayerCache(key ^ 0x5152);

				packetState.opcode = -1;
				return true;
			}

			if (packetState.opcode == 88) {
				PlayerUpdate.decode();
				packetState.opcode = -1;
				return true;
			}

			// Opcode 229 spawns or removes a map object; an object id of 65535 becomes -1.
			if (~packetState.opcode == -230) {
				int objectId = BitReaderHolder.cache.readUnsignedShortLE(65280);
				if (~objectId == -65536)
					objectId = -1;

				// position packs plane in bits 28 and 29, y in bits 14 to 27 and x in bits 0 to
				// 13. info packs the object type above bits 0 and 1, which hold the rotation. With
				// the shift counts reduced modulo 32, the shifts are 28, 14 and 2. Example: info
				// 41 gives type 10 and rotation 1.
				int position = BitReaderHolder.cache.readMixedInt(-112);
				int info = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 122);
				int plane = (0x36caa3aa & position) >> 681244188;
				int tileY = position >> -1428809682 & 0x3fff;
				int type = info >> -147429950;
				int tileX = position & 0x3fff;
				int rotation = 3 & info;
				int localX = tileX - Shapes.baseX;
				int localY = tileY - MapOrigin.baseY;
				// The layer passed along is looked up from the object type in
				// ListState.layerTypes, so the type must be a valid index there.
				ChannelUser.spawnObject(90, ListState.layerTypes[type], localY, localX, objectId, type, plane, rotation);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 213 carries a sender hash, a display hash, a 48-bit message id, a rights
			// byte, an icon id and the message text. The byte after the sender hash is read and
			// discarded.
			if (packetState.opcode == 213) {
				long senderHash = BitReaderHolder.cache.readLong(-90);
				BitReaderHolder.cache.readByte(-16933672);

				long displayHash = BitReaderHolder.cache.readLong(-107);
				long idHigh = BitReaderHolder.cache.readUnsignedShort((byte) -103);
				// Long shifts keep six bits of the count, so this is a shift by 32: the unsigned
				// short becomes bits 32 to 47, and the int is added below them.
				long messageId = BitReaderHolder.cache.readInt(116) + (idHigh << 1803981024);
				int rights = BitReaderHolder.cache.readUnsignedByte(key - 1797833796);
				int iconId = BitReaderHolder.cache.readUnsignedShort((byte) -114);

				boolean ignored = false;
				int index = 0;

				// phase drives a plain loop: phase 1 tests the bound and phase 0 runs the body.
				// Here the loop checks MessageIds.recent slots 0 to 99 and stops at the first slot
				// holding this id, marking the message as a repeat.
				int phase;
				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase == 0) {
						if (messageId == MessageIds.recent[index]) {
							ignored = true;
							if (!debugFlag)
								break;
						}
						index++;
						phase = 1;
						continue;
					}

					if (index < 100) {
						phase = 0;
						continue;
					}

					// Only rights 0 and 1 are checked against the first FrameSync.ignoreCount
					// entries of IgnoreList.hashes; higher rights bypass the ignore list.
					if (~rights >= -2) {
						int ignoreIndex = 0;
						int ignorePhase;

						if (debugFlag)
							ignorePhase = 0;
						else
							ignorePhase = 1;

						while (true) {
							if (ignorePhase != 0) {
								if (~ignoreIndex <= ~FrameSync.ignoreCount)
									break;
								ignorePhase = 0;
							} else {
								if (IgnoreList.hashes[ignoreIndex] == senderHash) {
									ignored = true;
									if (!debugFlag)
										break;
								}
								ignoreIndex++;
								ignorePhase = 1;
							}
						}
					}

					break;
				}

				// An accepted message is recorded in the 100-slot ring at Registry.messageIndex,
				// which wraps from 99 back to 0, so later copies of the same id are dropped.
				if (!ignored && ChatSettings.blocked == 0) {
					MessageIds.recent[Registry.messageIndex] = messageId;

					Registry.messageIndex = (Registry.messageIndex + 1) % 100;
					GameException text = SceneRenderer.loadModel(iconId, key - 20043)
							.decodeMessage(BitReaderHolder.cache, key - 20044);
					// The rights byte picks the name prefix: 2 or 3 puts SceneObject.imageTag
					// before the sender name, 1 puts ReferenceBinder.imgPlaceholderText, and any
					// other value adds none. Each case is submitted with type 20, the icon id and
					// the decoded text.
					if (rights != 2 && rights != 3) {
						if (rights != 1) {
							Cache.submit(20, iconId, text,
									Base37Codec.decodeBase37(key ^ 0xffffb1b3, displayHash).formatName((byte) 59),
									Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59),
									(byte) -103);
							if (!debugFlag) {
								packetState.opcode = -1;
								return true;
							}
						}

						Cache.submit(20, iconId, text,
								Base37Codec.decodeBase37(-1, displayHash).formatName((byte) 59),
								StringConcat.concat(new GameException[] { ReferenceBinder.imgPlaceholderText,
										Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, key ^ 0xffffb1f3),
								(byte) -126);
						if (!debugFlag) {
							packetState.opcode = -1;
							return true;
						}
					}

					Cache.submit(20, iconId, text,
							Base37Codec.decodeBase37(-1, displayHash).formatName((byte) 59),
							StringConcat.concat(new GameException[] { SceneObject.imageTag,
									Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, key - 20069),
							(byte) -115);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 34 replaces the interface tree. The body holds a root id, a count of child
			// entries, those entries, and then component setting ranges up to the end of the body.
			if (~packetState.opcode == -35) {
				// End of the body in the buffer, used to stop reading setting ranges.
				int end = ModelHolder.packetSize + BitReaderHolder.cache.position;

				int rootId = BitReaderHolder.cache.readUnsignedShort((byte) -126);
				int count = BitReaderHolder.cache.readUnsignedShort((byte) -128);

				int state;

				// A new root resets sound priorities and the menu, plays the root's effects and
				// flags all 100 Registry.widgetRedraw entries.
				if (~RootInterface.id != ~rootId) {
					RootInterface.id = rootId;
					SoundChannel.resetPriorities(15532, RootInterface.id);

					MenuState.reset((byte) -60);
					BaseHeights.playEffects(RootInterface.id, true);

					int index = 0;
					int phase;

					if (debugFlag)
						phase = 0;
					else
						phase = 1;

					while (true) {
						if (phase != 0) {
							if (index >= 100) {
								if (debugFlag) {
									state = 0;
									break;
								}
								state = 1;
								break;
							}
							phase = 0;
						} else {
							Registry.widgetRedraw[index] = true;

							index++;
							phase = 1;
						}
					}
				} else
					state = 1;

				// state 0 reads one child entry. state 1 counts the entries down, and when they
				// are used up it walks every open interface before the setting ranges are read.
				while (true) {
					if (state != 0) {
						if (count-- <= 0) {
							PendingTask sub = (PendingTask) GameTables.openInterfaces.first((byte) -25);

							int subPhase;
							if (debugFlag)
								subPhase = 0;
							else
								subPhase = 1;

							while (true) {
								if (subPhase != 0) {
									if (sub == null) {
										// Setting ranges are rebuilt from scratch in a new
										// NodeRing of size 512.
										Registry.componentSettings = new NodeRing(512);
										int rangePhase;
										if (debugFlag)
											rangePhase = 0;
										else
											rangePhase = 1;

										while (true) {
											if (rangePhase != 0) {
												if (BitReaderHolder.cache.position >= end) {
													packetState.opcode = -1;
													return true;
												}
												rangePhase = 0;
												continue;
											}
											// Each record is a component id, an inclusive slot
											// range from..to and a setting value, stored once per
											// slot.
											int componentId = BitReaderHolder.cache.readMedium(-83);
											int from = BitReaderHolder.cache.readUnsignedShort((byte) -105);
											int to = BitReaderHolder.cache.readUnsignedShort((byte) -120);
											int setting = BitReaderHolder.cache.readMedium(-88);

											int slot = from;
											int slotPhase;

											if (debugFlag)
												slotPhase = 0;
											else
												slotPhase = 1;

											while (true) {
												if (slotPhase != 0) {
													if (~to > ~slot) {
														rangePhase = 1;
														break;
													}
													slotPhase = 0;
													continue;
												}
												// Key: the component id shifted left by 32 (the long
												// shift count reduces to 32) plus the slot, so
												// component 5, slot 3 gives 21474836483.
												Registry.componentSettings.put(new IntNode(setting), (byte) -14,
														slot + ((long) componentId << 1323003616));
												slot++;
												slotPhase = 1;
											}
										}
									}
									subPhase = 0;
									continue;
								}
								// Interfaces named in this packet had keep set; they survive with
								// the flag cleared for the next update, and all others are closed.
								if (sub.keep) {
									sub.keep = false;
									if (debugFlag)
										InterfaceActions.close(true, -28361, sub);
								} else
									InterfaceActions.close(true, -28361, sub);

								sub = (PendingTask) GameTables.openInterfaces.next(true);
								subPhase = 1;
							}
						}
						state = 0;
						continue;
					}

					// Entry: parent component, child interface id and mode.
					int parent = BitReaderHolder.cache.readMedium(0);
					int childId = BitReaderHolder.cache.readUnsignedShort((byte) -117);
					int mode = BitReaderHolder.cache.readUnsignedByte(-1797813752);

					PendingTask sub = (PendingTask) GameTables.openInterfaces.get((byte) 109, parent);
					// An open entry under the same parent is kept if it already shows childId.
					// Otherwise it is closed, and NodeRing.loadRegion opens the child.
					if (sub != null && ~sub.interfaceId != ~childId) {
						InterfaceActions.close(true, -28361, sub);
						sub = null;
					}

					if (sub == null)
						sub = NodeRing.loadRegion(mode, childId, parent, key - 42046);

					sub.keep = true;
					state = 1;
				}
			}

			// Opcode 47 sets type 0 on every hint icon stored in SceneAssets.cachedModels; empty
			// slots are skipped and the entries stay in place.
			if (~packetState.opcode == -48) {
				for (int slot = 0; slot < SceneAssets.cachedModels.length; slot++)
					if (SceneAssets.cachedModels[slot] != null)
						SceneAssets.cachedModels[slot].type = 0;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 99 sets a component's text, applied and redrawn only when contentEquals finds
			// it different.
			if (packetState.opcode == 99) {
				int componentId = BitReaderHolder.cache.readMixedInt(-39);

				GameException text = BitReaderHolder.cache.readCString(2);
				Actor actor = Scene2.getLocDef(componentId, (byte) 111);
				if (!text.contentEquals(actor.text, (byte) -49)) {
					actor.text = text;

					GameUtil.markSceneEntry((byte) 29, actor);
				}
				packetState.opcode = -1;

				return true;
			}

			// Opcode 52 sets the zone base. The rest of the body is a run of zone sub-packets,
			// each one opcode byte followed by whatever handleZonePacket reads.
			if (~packetState.opcode == -53) {
				Minimap.zoneX = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				ModelCache.zoneY = BitReaderHolder.cache.readUnsignedNegByte(-124);

				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~BitReaderHolder.cache.position <= ~ModelHolder.packetSize) {
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					// Each sub-opcode is stored in packetState.opcode before handleZonePacket is
					// called, as with the twelve zone opcodes above. The loop ends when the
					// position reaches packetSize, and the final -1 clears the opcode.
					packetState.opcode = BitReaderHolder.cache.readUnsignedByte(key - 1797833796);
					ZoneHandler.handleZonePacket(66);
					phase = 1;
				}
			}

			// Opcode 13 sets BitReader.active and reads a look-at tile x and y, a height offset
			// into CameraOffsets.spareCounter, TurnSettings.gcCooldown and TurnRate.pendingFlag.
			if (packetState.opcode == 13) {
				BitReader.active = true;
				LookTarget.tileX = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				FocusPoint.tileY = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				CameraOffsets.spareCounter = BitReaderHolder.cache.readUnsignedShort((byte) -98);
				TurnSettings.gcCooldown = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				TurnRate.pendingFlag = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				// A pendingFlag of 100 or more aims the camera at once; smaller values only change
				// the fields above here.
				if (~TurnRate.pendingFlag <= -101) {
					int lookX = 64 + LookTarget.tileX * 128;
					int lookY = FocusPoint.tileY * 128 - -64;
					int lookZ = ShapeData.sampleHeight(LocType.sceneLevel, lookX, lookY, (byte) -38) + -CameraOffsets.spareCounter;
					int deltaX = -CameraState.cameraX + lookX;
					int deltaY = lookY - SceneCache.loadCount;
					// The camera position used here is CameraState.cameraX, SceneCache.loadCount
					// and EntityState.flagA, which opcode 230 sets. 325.949 is 2048 over two pi:
					// it turns radians into steps of a 2048-step circle, and & 0x7ff wraps the
					// result into 0 to 2047.
					CameraPitch.pitch = 0x7ff & (int) (325.949 * Math.atan2(lookZ
							+ -EntityState.flagA, (int) Math.sqrt(deltaX * deltaX
							+ deltaY * deltaY)));
					CameraAngles.yaw = (int) (Math.atan2(deltaX, deltaY) * -325.949) & 0x7ff;

					// Pitch is clamped to the range 128 to 383.
					if (CameraPitch.pitch < 128)
						CameraPitch.pitch = 128;
					if (CameraPitch.pitch > 383)
						CameraPitch.pitch = 383;
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 248 sets a component colour sent as 15 bits; the component is redrawn only on
			// change.
			if (packetState.opcode == 248) {
				int componentId = BitReaderHolder.cache.readMixedInt(key ^ 0xffffb1ef);
				int color = BitReaderHolder.cache.readUnsignedShort((byte) -128);

				// Shifts reduced modulo 32 move bits 0 to 4 to bits 3 to 7, bits 5 to 9 to bits 11
				// to 15 and bits 10 to 14 to bits 19 to 23. Each 5-bit channel lands at the top of
				// an 8-bit one, so 0x7fff gives 0xf8f8f8.
				int packedColor = ((0x1f & color) << 2042628451) + ((color >> -363968411 & 0x1f) << 1065940363)
						+ ((0x1f & color >> -1698006998) << -1894699661);

				Actor actor = Scene2.getLocDef(componentId, (byte) 111);
				if (~packedColor != ~actor.color) {
					actor.color = packedColor;

					GameUtil.markSceneEntry((byte) 29, actor);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 183 is a message added to the chat box as type 9. It has the same 48-bit id
			// repeat check as opcode 213 but no icon id.
			if (packetState.opcode == 183) {
				long senderHash = BitReaderHolder.cache.readLong(-114);
				BitReaderHolder.cache.readByte(key - 16953716);

				long displayHash = BitReaderHolder.cache.readLong(key ^ 0xffffb1d9);

				long messageId = ((long) BitReaderHolder.cache.readUnsignedShort((byte) -122) << -1285207648)
						+ BitReaderHolder.cache.readInt(key - 19923);

				int rights = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				boolean ignored = false;
				int index = 0;

				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase == 0) {
						if (messageId == MessageIds.recent[index]) {
							ignored = true;
							if (!debugFlag)
								break;
						}

						index++;
						phase = 1;
						continue;
					}

					if (~index > -101) {
						phase = 0;
						continue;
					}

					if (rights <= 1) {
						// For rights 0 and 1, ChatFilter.mode 1 or InterfaceEvents.hideMessages 1
						// drops the message before the ignore list is checked.
						if (~ChatFilter.mode == -2 || ~InterfaceEvents.hideMessages == -2) {
							ignored = true;
							if (!debugFlag)
								break;
						}

						int ignoreIndex = 0;
						int ignorePhase;

						if (debugFlag)
							ignorePhase = 0;
						else
							ignorePhase = 1;

						while (true) {
							if (ignorePhase != 0) {
								if (~FrameSync.ignoreCount >= ~ignoreIndex)
									break;
								ignorePhase = 0;
							} else {
								if (~IgnoreList.hashes[ignoreIndex] == ~senderHash) {
									ignored = true;
									if (!debugFlag)
										break;
								}

								ignoreIndex++;
								ignorePhase = 1;
							}
						}
					}

					break;
				}

				if (!ignored && ChatSettings.blocked == 0) {
					MessageIds.recent[Registry.messageIndex] = messageId;
					Registry.messageIndex = (1 + Registry.messageIndex) % 100;
					// The text is read only for accepted messages; bytes left unread do not
					// matter, since the next packet rewinds the position to 0.
					GameException text = TextFormatter.format(Scene2.readEncoded((byte) -80, BitReaderHolder.cache)
							.toSentenceCase(key ^ 0x4e4d));
					// Prefix choice as in opcode 213: rights 2 or 3 use SceneObject.imageTag, 1
					// uses ReferenceBinder.imgPlaceholderText, and any other value adds no prefix.
					if (~rights != -3 && ~rights != -4) {
						if (rights == 1) {
							ChatBox.add(Base37Codec.decodeBase37(-1, displayHash).formatName((byte) 59), text, 9,
									StringConcat.concat(new GameException[] { ReferenceBinder.imgPlaceholderText,
											Base37Codec.decodeBase37(key - 20045, senderHash).formatName((byte) 59) },
											key ^ 0xffffb181),
									-1);
							if (!debugFlag) {
								packetState.opcode = -1;
								return true;
							}
						}

						ChatBox.add(Base37Codec.decodeBase37(-1, displayHash).formatName((byte) 59), text, 9,
								Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59), -1);
						if (!debugFlag) {
							packetState.opcode = -1;
							return true;
						}
					}

					ChatBox.add(Base37Codec.decodeBase37(key - 20045, displayHash).formatName((byte) 59), text, 9,
							StringConcat.concat(new GameException[] { SceneObject.imageTag,
									Base37Codec.decodeBase37(key - 20045, senderHash).formatName((byte) 59) }, -85),
							-1);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 239 updates one skill from its experience, skill index and current level. An
			// index beyond any of the three arrays ends the packet without changes.
			if (packetState.opcode == 239) {
				client.resetState((byte) 102);
				int experience = BitReaderHolder.cache.readIntAlt(37);
				int skill = BitReaderHolder.cache.readUnsignedByteNegate(key ^ 0x4e33);

				int level = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 79);

				if (skill < 0 || skill >= SkillXp.values.length || skill >= SkillLevels.current.length
						|| skill >= PlayerStats.baseLevels.length) {
					packetState.opcode = -1;
					return true;
				}

				SkillXp.values[skill] = experience;
				SkillLevels.current[skill] = level;
				// The base level is rebuilt from experience, starting at 1. The last index i from
				// 0 to 97 with experience at or above xpTable[i] sets it to i + 2. For example,
				// experience at or above xpTable[0] but below every later threshold gives 2.
				PlayerStats.baseLevels[skill] = 1;

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (index >= 98) {
							// The skill index is stored at the slot given by Model2.bitwiseAnd of
							// the ever-growing counter and 31.
							UpdateQueues.skillQueue[Model2.bitwiseAnd(Engine.skillQueueCount++, 31)] = skill;
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					if (experience >= GameTables.xpTable[index])
						PlayerStats.baseLevels[skill] = index - -2;

					index++;
					phase = 1;
				}
			}

			// Opcode 246 sets one variable from a signed byte; an id outside either array ends the
			// packet unchanged.
			if (~packetState.opcode == -247) {
				byte value = BitReaderHolder.cache.readByteNegated(-75);
				int varId = BitReaderHolder.cache.readShortOffset(125);
				if (varId < 0 || varId >= NodeRing.varValues.length || varId >= VarStore.values.length) {
					packetState.opcode = -1;
					return true;
				}
				// NodeRing.varValues always takes the server value. VarStore.values is updated,
				// and ActionDispatcher.applySetting called, only on a change, but the id is queued
				// in VarQueue.ids either way.
				NodeRing.varValues[varId] = value;

				if (~VarStore.values[varId] != ~value) {
					VarStore.values[varId] = value;

					ActionDispatcher.applySetting(16428, varId);
				}

				VarQueue.ids[Model2.bitwiseAnd(31, Counters.varChangeCount++)] = varId;
				packetState.opcode = -1;
				return true;
			}

			// Opcode 228 stores an overlay id and a selected value, then runs
			// InterfaceRefresh.refresh.
			if (~packetState.opcode == -229) {
				int overlayId = BitReaderHolder.cache.readShortOffset(123);
				InterfaceState.selectedValue = BitReaderHolder.cache.readUnsignedShortLE(key ^ 0xb14c);

				ZoneHandler.overlayId = overlayId;
				InterfaceRefresh.refresh((byte) 93);

				packetState.opcode = -1;
				return true;
			}

			// Opcodes 44 and 177 both load map regions; the boolean passed is false here and true
			// for 177.
			if (~packetState.opcode == -45) {
				MapRegionLoader.loadRegions(false, -101);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 58 builds an argument list from a signature string and hands it, inside a
			// LoginScreen event, to GameUtil.sendPacketFor.
			if (~packetState.opcode == -59) {
				GameException signature = BitReaderHolder.cache.readCString(2);
				// There is one slot per signature character plus slot 0. Arguments are read from
				// the last character backwards into slot index + 1, then slot 0 takes a final
				// medium. Example: signature "is" reads a string into slot 2, a medium into slot
				// 1, then slot 0.
				Object[] arguments = new Object[signature.length(key - 20105) - -1];
				int index = signature.length(-61) - 1;

				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~index > -1) {
							arguments[0] = new Integer(BitReaderHolder.cache.readMedium(105));
							LoginScreen event = new LoginScreen();
							event.cachedItems = arguments;

							GameUtil.sendPacketFor(event, (byte) -103);
							packetState.opcode = -1;
							return true;
						}

						phase = 0;
						continue;
					}

					argument: {
						// 's' marks a string argument, anything else is an integer
						if (signature.charAt((byte) 126, index) == 115) {
							arguments[1 + index] = BitReaderHolder.cache.readCString(key - 20042);
							if (!debugFlag)
								break argument;
						}

						arguments[index + 1] = new Integer(BitReaderHolder.cache.readMedium(119));
					}
					index--;
					phase = 1;
				}
			}

			// Opcode 114 is one channel member joining, updating or leaving. ChannelLists.members
			// stays sorted by name, with BufferBase.clanSize entries in use.
			if (packetState.opcode == 114) {
				long nameHash = BitReaderHolder.cache.readLong(-110);
				int world = BitReaderHolder.cache.readUnsignedShort((byte) -110);
				byte rank = BitReaderHolder.cache.readByte(-16933672);
				boolean leaving = false;

				// The sign bit of the hash marks a leave; it is masked off before matching.
				if (~(0x8000000000000000L & nameHash) != -1L)
					leaving = true;

				if (leaving) {
					if (BufferBase.clanSize == 0) {
						packetState.opcode = -1;
						return true;
					}

					nameHash &= 0x7fffffffffffffffL;

					int index = 0;
					int phase;

					if (debugFlag)
						phase = 0;
					else
						phase = 1;

					// Finds the member matching both hash and world. If none matches, index ends
					// at clanSize, nothing is removed, and channelCycle is still updated.
					while (true) {
						if (phase != 0) {
							if (BufferBase.clanSize > index) {
								phase = 0;
								continue;
							}
						} else if (~ChannelLists.members[index].nameHash != ~nameHash
								|| ChannelLists.members[index].world != world || debugFlag) {
							index++;
							phase = 1;
							continue;
						}
						break;
					}

					// Removal shifts the later members down by one and nulls the freed last slot.
					removal: {
						if (~index > ~BufferBase.clanSize) {
							int shiftPhase;

							if (debugFlag)
								shiftPhase = 0;
							else
								shiftPhase = 1;

							while (true) {
								if (shiftPhase != 0) {
									if (index >= BufferBase.clanSize - 1) {
										BufferBase.clanSize--;
										ChannelLists.members[BufferBase.clanSize] = null;
										if (debugFlag)
											break removal;
										break;
									}
									shiftPhase = 0;
								} else {
									ChannelLists.members[index] = ChannelLists.members[index - -1];
									index++;
									shiftPhase = 1;
								}
							}
						}

						Component2.channelCycle = SceneState.cycle;
						packetState.opcode = -1;
						return true;
					}
				}

				// Join or update: the member's world name follows, and the display name is decoded
				// from the hash.
				GameException worldName = BitReaderHolder.cache.readCString(2);
				ChannelUser user = new ChannelUser();
				user.nameHash = nameHash;
				user.name = Base37Codec.decodeBase37(-1, user.nameHash);
				user.rank = rank;
				user.worldName = worldName;
				user.world = world;

				int index = -1 + BufferBase.clanSize;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				// Scans from the last member down. An equal name updates that member in place and
				// returns, a greater name moves on, and the first smaller name stops the scan. The
				// new member goes right after it, or at 0 when no name is smaller.
				while (true) {
					if (phase != 0) {
						if (~index <= -1) {
							phase = 0;
							continue;
						}
					} else {
						int order = ChannelLists.members[index].name.compareWith(true, user.name);

						if (order == 0) {
							ChannelLists.members[index].world = world;
							ChannelLists.members[index].rank = rank;
							ChannelLists.members[index].worldName = worldName;
							packetState.opcode = -1;

							Component2.channelCycle = SceneState.cycle;
							// Session.channelRank follows the local player's own entry.
							if (nameHash == Component2.localNameHash)
								Session.channelRank = rank;

							return true;
						}

						if (order >= 0 || debugFlag) {
							index--;
							phase = 1;
							continue;
						}
					}
					break;
				}

				// A full list drops the join without inserting.
				if (BufferBase.clanSize >= ChannelLists.members.length) {
					packetState.opcode = -1;
					return true;
				}

				int shift = -1 + BufferBase.clanSize;
				int shiftPhase;
				if (debugFlag)
					shiftPhase = 0;
				else
					shiftPhase = 1;

				// Members from the insertion point up move one slot right before the new member is
				// stored at index + 1.
				while (true) {
					if (shiftPhase != 0) {
						if (~shift >= ~index) {
							if (BufferBase.clanSize == 0)
								ChannelLists.members = new ChannelUser[100];

							ChannelLists.members[1 + index] = user;
							BufferBase.clanSize++;

							if (nameHash == Component2.localNameHash)
								Session.channelRank = rank;
							break;
						}
						shiftPhase = 0;
					} else {
						ChannelLists.members[shift + 1] = ChannelLists.members[shift];
						shift--;
						shiftPhase = 1;
					}
				}

				Component2.channelCycle = SceneState.cycle;
				packetState.opcode = -1;
				return true;
			}

			// Opcode 203 sets four viewport limits. Each is narrowed to short, so the unsigned
			// reads of 32768 and up turn negative and take the non-positive defaults below.
			if (~packetState.opcode == -204) {
				SceneState.minWidth = (short) BitReaderHolder.cache.readUnsignedShortLE(65280);

				if (~SceneState.minWidth >= -1)
					SceneState.minWidth = 1;

				ViewportLimits.maxWidth = (short) BitReaderHolder.cache.readUnsignedShortLE(65280);
				if (~ViewportLimits.maxWidth < -1) {
					// A positive maxWidth is raised to at least SceneState.minHeight as it stood
					// before this packet, since minHeight is read afterwards. Zero or a negative
					// value becomes 32767.
					if (~SceneState.minHeight < ~ViewportLimits.maxWidth) {
						ViewportLimits.maxWidth = SceneState.minHeight;
						if (debugFlag)
							ViewportLimits.maxWidth = 32767;
					}
				} else
					ViewportLimits.maxWidth = 32767;

				SceneState.minHeight = (short) BitReaderHolder.cache.readUnsignedShortLE(65280);
				if (~SceneState.minHeight >= -1)
					SceneState.minHeight = 1;

				DisplayState.maxHeight = (short) BitReaderHolder.cache.readShortOffset(123);

				packetState.opcode = -1;
				if (~DisplayState.maxHeight >= -1) {
					DisplayState.maxHeight = 32767;

					if (!debugFlag)
						return true;
				}

				// maxHeight is raised to at least minWidth, but only when it was sent positive; a
				// non-positive value stays 32767.
				if (SceneState.minWidth > DisplayState.maxHeight)
					DisplayState.maxHeight = SceneState.minWidth;

				return true;
			}

			// Opcode 90 stores a status string and passes it to ChatCommands.setStatus.
			if (~packetState.opcode == -91) {
				SkillLevels.statusMessage = BitReaderHolder.cache.readCString(2);
				ChatCommands.setStatus(SkillLevels.statusMessage, 0);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 197 sets a component's scroll position, clamped to 0 through scrollHeight
			// minus height, and only for components of type 0. Example: scrollHeight 500, height
			// 200 and scroll 400 give 300; content shorter than the component forces 0.
			if (packetState.opcode == 197) {
				int scroll = BitReaderHolder.cache.readUnsignedShortLE(65280);

				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readMixedInt(115), (byte) 111);
				if (actor != null && actor.type == 0) {
					if (~(-actor.height + actor.scrollHeight) > ~scroll)
						scroll = actor.scrollHeight + -actor.height;

					if (~scroll > -1)
						scroll = 0;

					if (~scroll != ~actor.scrollY) {
						actor.scrollY = scroll;

						GameUtil.markSceneEntry((byte) 29, actor);
					}
				}

				packetState.opcode = -1;
				return true;
			}

			if (key != 20044)
				backLinkText = null;

			// Opcode 150 replaces the whole channel: owner hash, channel name, kick rank, member
			// count and members.
			if (packetState.opcode == 150) {
				Component2.channelCycle = SceneState.cycle;
				long ownerHash = BitReaderHolder.cache.readLong(-108);
				// A zero owner hash means no channel, so the member list, names and size are
				// cleared.
				if (~ownerHash == -1L) {

					packetState.opcode = -1;
					ChannelLists.members = null;
					ChannelInfo.ownerName = null;
					Minimap.channelName = null;
					BufferBase.clanSize = 0;

					return true;
				}

				Minimap.channelName = Base37Codec.decodeBase37(-1, BitReaderHolder.cache.readLong(-99));
				ChannelInfo.ownerName = Base37Codec.decodeBase37(key - 20045, ownerHash);
				ChannelRules.kickRank = BitReaderHolder.cache.readByte(-16933672);

				int count = BitReaderHolder.cache.readUnsignedByte(key ^ 0x94d7c444);
				// A count of 255 updates the channel names and kick rank but leaves the member
				// list and its size as they were.
				if (~count == -256) {
					packetState.opcode = -1;
					return true;
				}

				BufferBase.clanSize = count;
				// Members are read into a fresh 100-slot array, which is installed in
				// ChannelLists.members only after sorting.
				ChannelUser[] users = new ChannelUser[100];

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~index <= ~BufferBase.clanSize) {
							int remaining = BufferBase.clanSize;

							int sortPhase;

							if (debugFlag)
								sortPhase = 0;
							else
								sortPhase = 1;

							// bubble sort by name
							sort: while (true) {
								// Each pass shortens the unsorted range by one and swaps
								// neighbours whose names compare greater; a pass without swaps
								// ends the sort early.
								if (sortPhase == 0) {
									remaining--;
									boolean sorted = true;
									int pos = 0;
									int passPhase;

									if (debugFlag)
										passPhase = 0;
									else
										passPhase = 1;

									while (true) {
										if (passPhase != 0) {
											if (pos >= remaining) {
												if (sorted && !debugFlag)
													break;
												sortPhase = 1;
												continue sort;
											}
											passPhase = 0;
										} else {
											if (~users[pos].name.compareWith(true, users[pos + 1].name) < -1) {
												sorted = false;
												ChannelUser swap = users[pos];
												users[pos] = users[pos - -1];
												users[pos + 1] = swap;
											}

											pos++;
											passPhase = 1;
										}
									}
								} else if (~remaining < -1) {
									sortPhase = 0;
									continue;
								}

								break;
							}

							packetState.opcode = -1;
							ChannelLists.members = users;

							return true;
						}
						phase = 0;
						continue;
					}
					users[index] = new ChannelUser();
					users[index].nameHash = BitReaderHolder.cache.readLong(-97);
					users[index].name = Base37Codec.decodeBase37(-1, users[index].nameHash);
					users[index].world = BitReaderHolder.cache.readUnsignedShort((byte) -124);
					users[index].rank = BitReaderHolder.cache.readByte(key ^ 0xfefdd294);
					users[index].worldName = BitReaderHolder.cache.readCString(2);

					// Session.channelRank follows the local player's entry.
					if (Component2.localNameHash == users[index].nameHash)
						Session.channelRank = users[index].rank;

					index++;
					phase = 1;
				}
			}

			// Opcode 75 sets the public, private and trade chat modes, one byte each.
			if (packetState.opcode == 75) {
				ByteArrays.publicChatMode = BitReaderHolder.cache.readUnsignedByte(key - 1797833796);
				ChatSettings.privateChatMode = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				ByteArrays.tradeChatMode = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 39 clears BitReader.active and the five shake flags in ViewState.shakeActive.
			if (packetState.opcode == 39) {
				BitReader.active = false;

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (index >= 5) {
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}
					ViewState.shakeActive[index] = false;

					index++;
					phase = 1;
				}
			}

			// Opcode 221 sets targetIndex -1 on every player in ModelHolder.walkers and every NPC
			// in EntityTable.entities, skipping empty slots.
			if (~packetState.opcode == -222) {
				int playerIndex = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~ModelHolder.walkers.length >= ~playerIndex) {
							int npcIndex = 0;
							int npcPhase;
							if (debugFlag)
								npcPhase = 0;
							else
								npcPhase = 1;

							while (true) {
								if (npcPhase != 0) {
									if (~npcIndex <= ~EntityTable.entities.length) {
										packetState.opcode = -1;
										return true;
									}
									npcPhase = 0;
									continue;
								}

								if (EntityTable.entities[npcIndex] != null)
									EntityTable.entities[npcIndex].targetIndex = -1;

								npcIndex++;
								npcPhase = 1;
							}
						}
						phase = 0;
						continue;
					}

					if (ModelHolder.walkers[playerIndex] != null)
						ModelHolder.walkers[playerIndex].targetIndex = -1;

					playerIndex++;
					phase = 1;
				}
			}

			// Opcode 202 joins two unsigned shorts into spinSpeed with a shift by 16 (the count
			// reduces modulo 32), high part on top. A high part of 2 and a low part of 1 give
			// 131073.
			if (packetState.opcode == 202) {
				int lowPart = BitReaderHolder.cache.readUnsignedShortLE(key + 45236);

				int highPart = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82);

				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readIntAlt(56), (byte) 111);
				packetState.opcode = -1;

				actor.spinSpeed = (highPart << 885169264) - -lowPart;

				return true;
			}

			// Opcode 6 opens childId under parent. An open entry there is closed first, with true
			// passed when it showed a different interface.
			if (~packetState.opcode == -7) {
				int parent = BitReaderHolder.cache.readIntSwapped((byte) -117);
				int mode = BitReaderHolder.cache.readUnsignedByteNegate(126);
				int childId = BitReaderHolder.cache.readUnsignedShortLE(65280);

				PendingTask sub = (PendingTask) GameTables.openInterfaces.get((byte) -33, parent);
				if (sub != null)
					InterfaceActions.close(sub.interfaceId != childId, key ^ 0xffffdf7b, sub);

				NodeRing.loadRegion(mode, childId, parent, -22002);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 1 stores the selected tab.
			if (~packetState.opcode == -2) {
				InterfaceRefresh.selectedTab = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 102 copies NodeRing.varValues into VarStore.values, calling applySetting and
			// queuing the id only where the two differ.
			if (~packetState.opcode == -103) {
				int varId = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (VarStore.values.length <= varId) {
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					if (~VarStore.values[varId] != ~NodeRing.varValues[varId]) {
						VarStore.values[varId] = NodeRing.varValues[varId];

						ActionDispatcher.applySetting(16428, varId);
						VarQueue.ids[Model2.bitwiseAnd(Counters.varChangeCount++, 31)] = varId;
					}
					varId++;
					phase = 1;
				}
			}

			// Opcode 81 replaces the ignore list with one 8-byte hash per entry, so a 40-byte body
			// gives 5 entries. Each hash is also decoded into InterfaceActions.ignoreNames.
			if (packetState.opcode == 81) {
				FrameSync.ignoreCount = ModelHolder.packetSize / 8;

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~index <= ~FrameSync.ignoreCount) {
							packetState.opcode = -1;

							ListState.friendsCycle = SceneState.cycle;
							return true;
						}
						phase = 0;
						continue;
					}
					IgnoreList.hashes[index] = BitReaderHolder.cache.readLong(-120);
					InterfaceActions.ignoreNames[index] = Base37Codec.decodeBase37(-1, IgnoreList.hashes[index]);

					index++;
					phase = 1;
				}
			}

			// Opcode 33 replaces one container in ContainerTable.slots; an out-of-range slot ends
			// the packet.
			if (packetState.opcode == 33) {
				int slot = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				if (slot < 0 || slot >= ContainerTable.slots.length) {
					packetState.opcode = -1;
					return true;
				}

				// A first byte of 0 makes an empty container. Otherwise the position steps back
				// one, so the ItemContainer constructor reads that byte as part of its own data.
				if (BitReaderHolder.cache.readUnsignedByte(key - 1797833796) == 0) {
					ContainerTable.slots[slot] = new ItemContainer();
					if (!debugFlag) {
						packetState.opcode = -1;

						ContainerState.redrawCycle = SceneState.cycle;
						return true;
					}
				}

				BitReaderHolder.cache.position--;
				ContainerTable.slots[slot] = new ItemContainer(BitReaderHolder.cache);

				packetState.opcode = -1;
				ContainerState.redrawCycle = SceneState.cycle;

				return true;
			}

			// Opcode 104 replaces a whole item container and, for a non-negative component id,
			// that component's item grid.
			if (~packetState.opcode == -105) {
				int componentId = BitReaderHolder.cache.readMedium(125);

				int containerId = BitReaderHolder.cache.readUnsignedShort((byte) -105);
				// A component id below -70000 raises the container id by 32768, so container 93
				// becomes 32861.
				if (~componentId > 69999)
					containerId += 32768;
				Actor actor;

				// A negative component id has no component to fill.
				if (~componentId > -1) {
					actor = null;
					if (debugFlag)
						actor = Scene2.getLocDef(componentId, (byte) 111);
				} else
					actor = Scene2.getLocDef(componentId, (byte) 111);

				if (actor != null) {
					int index = 0;
					int phase;

					if (debugFlag)
						phase = 0;
					else
						phase = 1;

					while (true) {
						if (phase != 0) {
							if (index >= actor.itemIds.length)
								break;

							phase = 0;
						} else {
							actor.itemIds[index] = 0;
							actor.itemAmounts[index] = 0;

							index++;
							phase = 1;
						}
					}
				}

				// Clears the container's slot arrays before the new contents are written.
				ReferenceBinder.resetSlotArrays(containerId, 1);

				int count = BitReaderHolder.cache.readUnsignedShort((byte) -128);
				int slot = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~slot <= ~count) {
							if (actor != null)
								GameUtil.markSceneEntry((byte) 29, actor);

							client.resetState((byte) 102);
							// The queued id is the container id passed through Model2.bitwiseAnd
							// with 32767, at a slot chosen from the counter and 31.
							SceneQueues.containerIds[Model2.bitwiseAnd(31, QueueCounts.containerCount++)] = Model2.bitwiseAnd(32767, containerId);

							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					int item = BitReaderHolder.cache.readShortOffset(125);
					int amount = BitReaderHolder.cache.readUnsignedByte(-1797813752);
					// An amount byte of 255 means the real amount follows as a medium.
					if (amount == 255)
						amount = BitReaderHolder.cache.readMedium(116);

					// Slots beyond the component's grid still reach Inventory.setSlot.
					if (actor != null && ~actor.itemIds.length < ~slot) {
						actor.itemIds[slot] = item;
						actor.itemAmounts[slot] = amount;
					}

					// Item ids arrive offset by one, so 0 becomes -1.
					Inventory.setSlot(slot, amount, item - 1, containerId, -44);

					slot++;
					phase = 1;
				}
			}

			// Opcode 148 reruns the root interface's scripts when a root is open.
			if (~packetState.opcode == -149) {
				if (RootInterface.id != -1)
					InterfaceScripts.run(RootInterface.id, 0, false);

				packetState.opcode = -1;

				return true;
			}

			// Opcode 67 sets media type 1 with a model id, 65535 meaning none, and redraws only
			// when the type or id changed.
			if (~packetState.opcode == -68) {
				int mediaId = BitReaderHolder.cache.readShortOffset(123);
				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readMixedInt(key - 20066), (byte) 111);

				if (~mediaId == -65536)
					mediaId = -1;

				if (~actor.mediaType != -2 || ~mediaId != ~actor.mediaId) {
					actor.mediaId = mediaId;
					actor.mediaType = 1;

					GameUtil.markSceneEntry((byte) 29, actor);
				}
				packetState.opcode = -1;

				return true;
			}

			// Opcode 19: byte 1 hides the component and any other value shows it; the component is
			// redrawn only on change.
			if (~packetState.opcode == -20) {
				int componentId = BitReaderHolder.cache.readIntSwapped((byte) -128);
				boolean hidden = ~BitReaderHolder.cache.readUnsignedByte(-1797813752) == -2;

				Actor actor = Scene2.getLocDef(componentId, (byte) 111);
				if (!actor.hidden == hidden) {
					actor.hidden = hidden;
					GameUtil.markSceneEntry((byte) 29, actor);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 92 submits a type 19 message with an icon id and no display name, without the
			// repeat or ignore checks used by the other message opcodes.
			if (~packetState.opcode == -93) {
				long senderHash = BitReaderHolder.cache.readLong(-104);
				int iconId = BitReaderHolder.cache.readUnsignedShort((byte) -127);
				Cache.submit(19, iconId, SceneRenderer.loadModel(iconId, 1).decodeMessage(BitReaderHolder.cache, 0),
						null, Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59), (byte) -108);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 174 sets the weight from a signed short.
			if (packetState.opcode == 174) {
				client.resetState((byte) 102);
				GameTables.weight = BitReaderHolder.cache.readSignedShort(true);

				Component2.statsCycle = SceneState.cycle;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 222 sets a new root interface after an optional cleanup chosen by mode.
			if (packetState.opcode == 222) {
				int rootId = BitReaderHolder.cache.readUnsignedShort((byte) -103);
				int mode = BitReaderHolder.cache.readUnsignedByteNegate(127);

				reload: {
					// Mode 1 resets LocType, resets the border flags of the four collision maps
					// and runs the garbage collector. Mode 2 clears ShapeData, runs the collector
					// and calls Config2.setState with 25. Other modes skip cleanup.
					if (~mode != -2) {
						if (mode != 2)
							break reload;
						ShapeData.clear((byte) -94);
						System.gc();

						Config2.setState(25, key + 7128);
						if (!debugFlag)
							break reload;
					}

					LocType.reset((byte) -23);
					int index = 0;
					int phase;

					if (debugFlag)
						phase = 0;
					else
						phase = 1;

					while (true) {
						if (phase != 0) {
							if (index >= 4) {
								System.gc();
								break;
							}
							phase = 0;
						} else {
							ScanlineBuffers.collisionMaps[index].initBorderFlags(118);

							index++;
							phase = 1;
						}
					}
				}

				// As in opcode 34, a new root resets sound priorities and the menu and marks all
				// 100 widgets for redraw, but here this happens even when the id is unchanged.
				RootInterface.id = rootId;

				SoundChannel.resetPriorities(15532, rootId);
				MenuState.reset((byte) -60);
				BaseHeights.playEffects(RootInterface.id, true);

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~index <= -101) {
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					Registry.widgetRedraw[index] = true;

					index++;
					phase = 1;
				}
			}

			// Opcode 107 starts one shake slot with its intensity, random, amplitude and
			// frequency; an index beyond any of the five arrays ends the packet.
			if (packetState.opcode == 107) {
				int shakeIndex = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				int intensity = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				int random = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				int amplitude = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				int frequency = BitReaderHolder.cache.readUnsignedShort((byte) -121);

				if (shakeIndex < 0 || shakeIndex >= ViewState.shakeActive.length
						|| shakeIndex >= ShakeTables.intensity.length
						|| shakeIndex >= UpdateQueues.shakeRandom.length
						|| shakeIndex >= ShakeSettings.amplitude.length
						|| shakeIndex >= TextUtil.shakeFrequency.length) {
					packetState.opcode = -1;
					return true;
				}

				ViewState.shakeActive[shakeIndex] = true;
				ShakeTables.intensity[shakeIndex] = intensity;

				UpdateQueues.shakeRandom[shakeIndex] = random;
				ShakeSettings.amplitude[shakeIndex] = amplitude;

				TextUtil.shakeFrequency[shakeIndex] = frequency;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 50 only calls FrameLoader.resetOutput.
			if (packetState.opcode == 50) {
				FrameLoader.resetOutput(key - 20044);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 182 sets a hint icon. The first byte holds the storage slot in its top two
			// bits (shift 6 after reduction) and the icon type in its low six, so 0xC5 gives slot
			// 3, type 5.
			if (~packetState.opcode == -183) {
				int info = BitReaderHolder.cache.readUnsignedByte(key ^ 0x94d7c444);

				int slot = info >> 1808979526;
				HintIcon icon = new HintIcon();

				icon.type = 0x3f & info;
				icon.sprite = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				// A sprite outside MarkerSprites.markers skips the rest of the body, so no icon is
				// stored.
				if (~icon.sprite <= -1 && icon.sprite < MarkerSprites.markers.length) {
					target: {
						// Types 1 and 10 target an entity: a 2-byte index, then 3 bytes skipped.
						if (icon.type == 1 || ~icon.type == -11) {
							icon.targetIndex = BitReaderHolder.cache.readUnsignedShort((byte) -101);
							BitReaderHolder.cache.position += 3;
							if (!debugFlag)
								break target;
						}

						// Types 2 to 6 target a tile and are normalised to type 2, with an offset
						// inside the tile from 0 to 128 units. Type 2 is the centre, and types 3
						// to 6 are the midpoints of its four edges.
						if (icon.type >= 2 && icon.type <= 6) {
							if (icon.type == 2) {
								icon.offsetX = 64;
								icon.offsetY = 64;
							}

							if (icon.type == 3) {
								icon.offsetX = 0;
								icon.offsetY = 64;
							}

							if (icon.type == 4) {
								icon.offsetY = 64;
								icon.offsetX = 128;
							}

							if (icon.type == 5) {
								icon.offsetX = 64;
								icon.offsetY = 0;
							}

							if (icon.type == 6) {
								icon.offsetX = 64;
								icon.offsetY = 128;
							}

							icon.type = 2;
							icon.tileX = BitReaderHolder.cache.readUnsignedShort((byte) -123);

							icon.tileY = BitReaderHolder.cache.readUnsignedShort((byte) -109);

							icon.height = BitReaderHolder.cache.readUnsignedByte(-1797813752);
						}
					}

					// Each icon with a valid sprite ends with a model id, 65535 meaning none.
					icon.model = BitReaderHolder.cache.readUnsignedShort((byte) -110);

					if (~icon.model == -65536)
						icon.model = -1;

					// The icon is stored only when the slot from the first byte indexes
					// SceneAssets.cachedModels.
					if (slot >= 0 && slot < SceneAssets.cachedModels.length)
						SceneAssets.cachedModels[slot] = icon;
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 161 zeroes both copies of each variable whose definition type is 0, across
			// SceneState.varCount ids.
			if (packetState.opcode == 161) {
				int varId = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~varId <= ~SceneState.varCount) {
							client.resetState((byte) 102);
							// Advances Counters.varChangeCount by 32 without writing queue
							// entries.
							Counters.varChangeCount += 32;

							packetState.opcode = -1;
							return true;
						}

						phase = 0;
						continue;
					}

					VarDefinition definition = ZoneHandler.getVarDef(-61, varId);
					if (definition != null && ~definition.type == -1) {
						NodeRing.varValues[varId] = 0;
						VarStore.values[varId] = 0;
					}

					varId++;
					phase = 1;
				}
			}

			// Opcode 168 shows an item on a component. Old-format components switch to media type
			// 4 and scale zoom by the amount. New-format components store the id and amount and
			// take their pose from the item definition.
			if (packetState.opcode == 168) {
				int itemId = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int amount = BitReaderHolder.cache.readMixedInt(110);
				if (itemId == 65535)
					itemId = -1;

				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readMedium(4), (byte) 111);

				if (!actor.newFormat) {
					// -1 (65535 on the wire) clears the media type.
					if (~itemId == 0) {
						packetState.opcode = -1;
						actor.mediaType = 0;

						return true;
					}

					LocType definition = LocTypeList.get(-114, itemId);

					// Zoom is 100 times sizeX divided by amount, so sizeX 2000 keeps 2000 at
					// amount 100 and halves at amount 200.
					actor.modelZoom = 100 * definition.sizeX / amount;
					actor.rotationY = definition.translateX;
					actor.mediaType = 4;

					actor.mediaId = itemId;
					actor.rotationX = definition.modelYaw;
					GameUtil.markSceneEntry((byte) 29, actor);

					if (!debugFlag) {
						packetState.opcode = -1;
						return true;
					}
				}

				actor.itemAmount = amount;
				actor.itemId = itemId;

				LocType definition = LocTypeList.get(-57, itemId);

				actor.rotationX = definition.modelYaw;
				actor.rotationZ = definition.sizeY;

				actor.modelOffsetX = definition.xOffset;
				actor.modelOffsetY = definition.heightOffset;

				actor.modelZoom = definition.sizeX;
				if (~actor.aspectWidth < -1) {
					// Zoom scales by 32 over aspectWidth when that is positive, else by 32 over
					// baseWidth when that is positive. With sizeX 1000 and a width of 36 this
					// gives 888.
					actor.modelZoom = actor.modelZoom * 32 / actor.aspectWidth;
					if (!debugFlag) {
						actor.rotationY = definition.translateX;

						GameUtil.markSceneEntry((byte) 29, actor);
						packetState.opcode = -1;
						return true;
					}
				}
				if (actor.baseWidth > 0)
					actor.modelZoom = actor.modelZoom * 32 / actor.baseWidth;

				actor.rotationY = definition.translateX;
				GameUtil.markSceneEntry((byte) 29, actor);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 11 queues formatted text as render type 6 with the sender's formatted name.
			if (~packetState.opcode == -12) {
				long senderHash = BitReaderHolder.cache.readLong(-89);
				TileRenderer2.queueSpriteRender(6, -1, TextFormatter.format(Scene2.readEncoded((byte) -80, BitReaderHolder.cache).toSentenceCase(1)),
						Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59));

				packetState.opcode = -1;
				return true;
			}

			// Opcode 233 sets the zone base y before x, the reverse of opcode 52's order.
			if (packetState.opcode == 233) {
				ModelCache.zoneY = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				Minimap.zoneX = BitReaderHolder.cache.readUnsignedNegByte(-122);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 96 sets each item id of a component to 0 and redraws it; the amounts are left
			// unchanged.
			if (~packetState.opcode == -97) {
				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readMedium(-80), (byte) 111);
				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (index >= actor.itemIds.length) {
							GameUtil.markSceneEntry((byte) 29, actor);
							packetState.opcode = -1;
							return true;
						}
						phase = 0;
						continue;
					}

					actor.itemIds[index] = -1;
					actor.itemIds[index] = 0;

					index++;
					phase = 1;
				}
			}

			// Opcode 230 sets BitReader.active and reads the camera's tile x and y, a height
			// offset and two speed values.
			if (packetState.opcode == 230) {
				BitReader.active = true;
				ShapeData.cameraTileX = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				GameException.modeFlag = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				EventDispatch.unusedCounter = BitReaderHolder.cache.readUnsignedShort((byte) -101);

				Globals.cameraStep = BitReaderHolder.cache.readUnsignedByte(key - 1797833796);
				CameraSpeed.followRate = BitReaderHolder.cache.readUnsignedByte(key ^ 0x94d7c444);

				// A followRate of 100 or more places the camera at once at the tile centre, at
				// ground height minus the offset.
				if (CameraSpeed.followRate >= 100) {
					CameraState.cameraX = 64 + ShapeData.cameraTileX * 128;
					SceneCache.loadCount = 64 + 128 * GameException.modeFlag;

					EntityState.flagA = ShapeData.sampleHeight(LocType.sceneLevel,
							CameraState.cameraX, SceneCache.loadCount, (byte) -89)
							- EventDispatch.unusedCounter;
				}
				packetState.opcode = -1;

				return true;
			}

			// Opcode 124 sets media type 2 with an id, 65535 meaning none, and redraws only on
			// change.
			if (~packetState.opcode == -125) {
				int mediaId = BitReaderHolder.cache.readShortOffset(126);
				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readIntAlt(61), (byte) 111);

				if (~mediaId == -65536)
					mediaId = -1;

				if (~actor.mediaType != -3 || mediaId != actor.mediaId) {
					actor.mediaType = 2;
					actor.mediaId = mediaId;
					GameUtil.markSceneEntry((byte) 29, actor);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 207 resets the world; it is the only recognised opcode that returns false.
			if (~packetState.opcode == -208) {
				SceneLayer.resetWorld(true);
				packetState.opcode = -1;

				return false;
			}

			// Opcode 160 sets a width and height; non-positive values, including any made negative
			// by the short casts, become 320 and 256.
			if (~packetState.opcode == -161) {
				ChatBox.viewWidth = (short) BitReaderHolder.cache.readUnsignedShort((byte) -103);

				if (~ChatBox.viewWidth >= -1)
					ChatBox.viewWidth = 320;

				ScreenSize.height = (short) BitReaderHolder.cache.readShortOffset(key - 19917);

				packetState.opcode = -1;
				if (ScreenSize.height <= 0)
					ScreenSize.height = 256;

				return true;
			}

			// Opcode 211 passes the buffer to ActionDispatcher.writeFixedBlock.
			if (packetState.opcode == 211) {
				ActionDispatcher.writeFixedBlock((byte) -126, BitReaderHolder.cache);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 250 works like opcode 246 but carries a full int value.
			if (packetState.opcode == 250) {
				int value = BitReaderHolder.cache.readMixedInt(key - 20088);
				int varId = BitReaderHolder.cache.readShortOffset(key - 19919);

				if (varId < 0 || varId >= NodeRing.varValues.length || varId >= VarStore.values.length) {
					packetState.opcode = -1;
					return true;
				}

				NodeRing.varValues[varId] = value;

				if (~value != ~VarStore.values[varId]) {
					VarStore.values[varId] = value;

					ActionDispatcher.applySetting(16428, varId);
				}

				VarQueue.ids[Model2.bitwiseAnd(Counters.varChangeCount++, 31)] = varId;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 137 stores the friend list state and stamps ListState.friendsCycle.
			if (~packetState.opcode == -138) {
				FriendListState.state = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				packetState.opcode = -1;

				ListState.friendsCycle = SceneState.cycle;
				return true;
			}

			// Opcode 212 queues a sound effect with an id (65535 meaning none), a loop count and a
			// third unsigned short.
			if (packetState.opcode == 212) {
				int effectId = BitReaderHolder.cache.readUnsignedShort((byte) -125);
				int loops = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				if (effectId == 65535)
					effectId = -1;

				Model2.queueEntry(loops, BitReaderHolder.cache.readUnsignedShort((byte) -120), (byte) 65, effectId);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 122 fetches an entry by int id from Inventory.cache into
			// ModelDefinition.selectedModel.
			if (~packetState.opcode == -123) {
				int modelId = BitReaderHolder.cache.readIntSwapped((byte) -122);
				ModelDefinition.selectedModel = Inventory.cache.fetch(key - 20023, modelId);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 82 resets a container and queues its id as opcode 104 does.
			if (packetState.opcode == 82) {
				int containerId = BitReaderHolder.cache.readUnsignedShortLE(65280);
				ContainerState.reset(false, containerId);

				SceneQueues.containerIds[Model2.bitwiseAnd(31, QueueCounts.containerCount++)] = Model2.bitwiseAnd(32767, containerId);
				packetState.opcode = -1;

				return true;
			}

			if (~packetState.opcode == -178) {
				MapRegionLoader.loadRegions(true, -103);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 191 adds or updates one friend, then re-sorts the friend list, which is held
			// in six parallel arrays indexed alike.
			if (packetState.opcode == 191) {
				long nameHash = BitReaderHolder.cache.readLong(-101);
				int world = BitReaderHolder.cache.readUnsignedShort((byte) -108);
				int rank = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				boolean confirmed = true;
				// A set sign bit clears confirmed and is masked off before the hash is used.
				if (nameHash < 0L) {
					confirmed = false;
					nameHash &= 0x7fffffffffffffffL;
				}

				GameException worldName = EmptyStrings.empty;
				// A world name follows only for a positive world; otherwise the empty string is
				// kept.
				if (world > 0)
					worldName = BitReaderHolder.cache.readCString(2);

				GameException displayName = Base37Codec.decodeBase37(-1, nameHash).formatName((byte) 59);
				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				// Searches the first FriendList.count hashes for this friend.
				while (true) {
					if (phase != 0) {
						if (~FriendList.count < ~index) {
							phase = 0;
							continue;
						}
					} else {
						if (ChannelLists.friendHashes[index] != nameHash) {
							index++;
							phase = 1;
							continue;
						}
						// A world change queues a type 5 notice: the logged-in suffix for a
						// positive world, the offline suffix for world 0.
						if (world != FriendWorlds.worlds[index]) {
							FriendWorlds.worlds[index] = world;

							if (world > 0)
								TileRenderer2.queueSpriteRender(5, -1,
										StringConcat.concat(new GameException[] { displayName, MiscState.loggedInSuffix }, -57),
										EmptyStrings.empty);

							if (world == 0)
								TileRenderer2.queueSpriteRender(5, key - 20045,
										StringConcat.concat(new GameException[] { displayName, GameTables.offlineSuffix }, key - 20053),
										EmptyStrings.empty);
						}

						// Clearing displayName marks the friend as found, so the append below is
						// skipped.
						displayName = null;
						FriendData.worldNames[index] = worldName;

						FriendRanks.ranks[index] = rank;
						FriendFlags.flags[index] = confirmed;
					}
					break;
				}

				// A new friend is appended unless the list already holds 200.
				if (displayName != null && FriendList.count < 200) {
					ChannelLists.friendHashes[FriendList.count] = nameHash;

					TextUtil.friendNames[FriendList.count] = displayName;
					FriendWorlds.worlds[FriendList.count] = world;

					FriendData.worldNames[FriendList.count] = worldName;
					FriendRanks.ranks[FriendList.count] = rank;

					FriendFlags.flags[FriendList.count] = confirmed;
					FriendList.count++;
				}

				ListState.friendsCycle = SceneState.cycle;

				int remaining = FriendList.count;
				int sortPhase;
				if (debugFlag)
					sortPhase = 0;
				else
					sortPhase = 1;

				// bubble sort: friends on the current world first, offline friends last
				sort: while (true) {
					if (sortPhase == 0) {
						remaining--;

						boolean sorted = true;
						int pos = 0;
						int passPhase;
						if (debugFlag)
							passPhase = 0;
						else
							passPhase = 1;

						while (true) {
							if (passPhase != 0) {
								if (~pos <= ~remaining) {
									if (sorted && !debugFlag)
										break;
									sortPhase = 1;
									continue sort;
								}
								passPhase = 0;
							} else {
								// Swaps neighbours when the second is on WorldInfo.currentWorld
								// and the first is not, or when the first has world 0 and the
								// second does not. All six arrays swap together to keep each
								// friend's entries aligned.
								if (~FriendWorlds.worlds[pos] != ~WorldInfo.currentWorld
										&& WorldInfo.currentWorld == FriendWorlds.worlds[pos - -1]
										|| ~FriendWorlds.worlds[pos] == -1 && ~FriendWorlds.worlds[pos - -1] != -1) {
									sorted = false;

									int worldSwap = FriendWorlds.worlds[pos];
									FriendWorlds.worlds[pos] = FriendWorlds.worlds[pos + 1];
									FriendWorlds.worlds[pos - -1] = worldSwap;

									GameException worldNameSwap = FriendData.worldNames[pos];
									FriendData.worldNames[pos] = FriendData.worldNames[1 + pos];
									FriendData.worldNames[1 + pos] = worldNameSwap;

									GameException nameSwap = TextUtil.friendNames[pos];
									TextUtil.friendNames[pos] = TextUtil.friendNames[1 + pos];
									TextUtil.friendNames[pos - -1] = nameSwap;

									long hashSwap = ChannelLists.friendHashes[pos];
									ChannelLists.friendHashes[pos] = ChannelLists.friendHashes[1 + pos];
									ChannelLists.friendHashes[1 + pos] = hashSwap;

									int rankSwap = FriendRanks.ranks[pos];
									FriendRanks.ranks[pos] = FriendRanks.ranks[pos + 1];
									FriendRanks.ranks[pos - -1] = rankSwap;

									boolean flagSwap = FriendFlags.flags[pos];
									FriendFlags.flags[pos] = FriendFlags.flags[1 + pos];
									FriendFlags.flags[1 + pos] = flagSwap;
								}

								pos++;
								passPhase = 1;
							}
						}
					} else if (~remaining < -1) {
						sortPhase = 0;
						continue;
					}
					break;
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 247 sets a player menu option in slots 1 to 8; other slots are ignored. Text
			// equal to Decoder.nullLabel, case ignored, stores null, and a priority of 0 sets the
			// matching flag.
			if (packetState.opcode == 247) {
				GameException option = BitReaderHolder.cache.readCString(2);
				int slot = BitReaderHolder.cache.readUnsignedByteNegate(126);
				int priority = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 112);
				if (slot >= 1 && slot <= 8) {
					if (option.equalsIgnoreCase(Decoder.nullLabel, 40))
						option = null;

					EntityState.stack[slot - 1] = option;
					PacketHandler.flags[slot - 1] = ~priority == -1;
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 89 is a game message whose prefix selects how it is queued.
			if (packetState.opcode == 89) {
				GameException message = BitReaderHolder.cache.readCString(2);

				// Queue type by prefix: trade 4, duel 8, challenge 10, clan 11, whisper 12, filter
				// 13, assist 14, assist request 15, chat prefix 16, and 0 with the whole message
				// otherwise. Types 4, 8, 10, 14, 15 and 16 take a name and drop the message when
				// its hash is ignored. All except clan and the plain case also drop it when
				// ChatSettings.blocked is nonzero.
				handled: {
					if (!message.startsWith(NpcAnimator.tradeRequestPrefix, 0)) {
						if (!message.startsWith(RequestText.duelRequestPrefix, 0)) {
							if (!message.startsWith(GameException.chalRequestPrefix, 0)) {
								if (!message.startsWith(ClanText.clanPrefix, 0)) {
									if (!message.startsWith(Registry.whisperPrefix, 0)) {
										if (!message.startsWith(FilterText.filterPrefix, 0)) {
											if (!message.startsWith(AssistText.assistPrefix, 0)) {
												if (message.startsWith(ChatCommands.assistReqPrefix, 0)) {
													boolean ignored = false;
													// The name is cut out with substring at the index
													// indexOf gives for packetState.separator, then
													// hashed by encodeName to match IgnoreList.hashes.
													GameException name = message.substring(message.indexOf(122, packetState.separator), 0, true);
													long hash = name.encodeName(-46);
													int index = 0;
													int phase;
													if (debugFlag)
														phase = 0;
													else
														phase = 1;

													// Ignore scan over the first FrameSync.ignoreCount
													// hashes, stopping at the first match.
													while (true) {
														if (phase == 0) {
															if (hash != IgnoreList.hashes[index]) {
																index++;
																phase = 1;
																continue;
															}
															ignored = true;
															if (debugFlag) {
																index++;
																phase = 1;
																continue;
															}
														} else if (~index > ~FrameSync.ignoreCount) {
															phase = 0;
															continue;
														}
														break;
													}
													assistRequest: {
														if (!ignored && ChatSettings.blocked == 0) {
															TileRenderer2.queueSpriteRender(15, -1, EmptyStrings.empty, name);
															if (debugFlag)
																break assistRequest;
														}
														break handled;
													}
												}
												if (!message.startsWith(ChallengeText.chatPrefix, 0)) {
													TileRenderer2.queueSpriteRender(0, -1, message, EmptyStrings.empty);
													if (!debugFlag)
														break handled;
												}
												GameException name = message.substring(message.indexOf(109, packetState.separator), 0, true);
												boolean ignored = false;
												long hash = name.encodeName(-27);
												int index = 0;
												int phase;
												if (debugFlag)
													phase = 0;
												else
													phase = 1;

												while (true) {
													if (phase == 0) {
														if (hash != IgnoreList.hashes[index]) {
															index++;
															phase = 1;
															continue;
														}
														ignored = true;
														if (debugFlag) {
															index++;
															phase = 1;
															continue;
														}
													} else if (~FrameSync.ignoreCount < ~index) {
														phase = 0;
														continue;
													}
													break;
												}
												challenge: {
													if (!ignored && ChatSettings.blocked == 0) {
														TileRenderer2.queueSpriteRender(16, key ^ 0xffffb1b3, EmptyStrings.empty, name);
														if (debugFlag)
															break challenge;
													}
													break handled;
												}
											}
											GameException name = message.substring(message.indexOf(115, packetState.separator), 0, true);
											long hash = name.encodeName(key ^ 0xffffb19f);
											boolean ignored = false;
											int index = 0;
											int phase;
											if (debugFlag)
												phase = 0;
											else
												phase = 1;

											while (true) {
												if (phase == 0) {
													if (IgnoreList.hashes[index] != hash) {
														index++;
														phase = 1;
														continue;
													}
													ignored = true;
													if (debugFlag) {
														index++;
														phase = 1;
														continue;
													}
												} else if (FrameSync.ignoreCount > index) {
													phase = 0;
													continue;
												}
												break;
											}
											assist: {
												if (!ignored && ChatSettings.blocked == 0) {
													TileRenderer2.queueSpriteRender(14, -1, EmptyStrings.empty, name);
													if (debugFlag)
														break assist;
												}
												break handled;
											}
										}
										GameException filtered = message.substring(message.indexOf(35, FilterText.filterPrefix), 0, true);
										if (ChatSettings.blocked != 0)
											break handled;
										TileRenderer2.queueSpriteRender(13, -1, filtered, EmptyStrings.empty);
										if (!debugFlag)
											break handled;
									}
									GameException whispered = message.substring(message.indexOf(91, Registry.whisperPrefix), 0, true);
									if (ChatSettings.blocked != 0)
										break handled;
									TileRenderer2.queueSpriteRender(12, -1, whispered, EmptyStrings.empty);
									if (!debugFlag)
										break handled;
								}
								TileRenderer2.queueSpriteRender(11, -1, message.substring(message.indexOf(key - 19978, ClanText.clanPrefix), 0, true),
										EmptyStrings.empty);
								if (!debugFlag)
									break handled;
							}
							GameException name = message.substring(message.indexOf(98, packetState.separator), 0, true);
							long hash = name.encodeName(78);
							boolean ignored = false;
							int index = 0;
							int phase;
							if (debugFlag)
								phase = 0;
							else
								phase = 1;

							while (true) {
								if (phase == 0) {
									if (~hash != ~IgnoreList.hashes[index]) {
										index++;
										phase = 1;
										continue;
									}
									ignored = true;
									if (debugFlag) {
										index++;
										phase = 1;
										continue;
									}
								} else if (FrameSync.ignoreCount > index) {
									phase = 0;
									continue;
								}
								break;
							}
							chalRequest: {
								if (!ignored && ~ChatSettings.blocked == -1) {
									TileRenderer2.queueSpriteRender(10, -1, EmptyStrings.empty, name);
									if (debugFlag)
										break chalRequest;
								}
								break handled;
							}
						}
						GameException name = message.substring(message.indexOf(114, packetState.separator), 0, true);
						long hash = name.encodeName(key ^ 0x4e0b);
						boolean ignored = false;
						int index = 0;
						int phase;
						if (debugFlag)
							phase = 0;
						else
							phase = 1;

						while (true) {
							if (phase == 0) {
								if (hash != IgnoreList.hashes[index]) {
									index++;
									phase = 1;
									continue;
								}
								ignored = true;
								if (debugFlag) {
									index++;
									phase = 1;
									continue;
								}
							} else if (~FrameSync.ignoreCount < ~index) {
								phase = 0;
								continue;
							}
							break;
						}
						duelRequest: {
							if (!ignored && ~ChatSettings.blocked == -1) {
								TileRenderer2.queueSpriteRender(8, key ^ 0xffffb1b3,
										message.substring(-9 + message.length(-61), message.indexOf(71, packetState.separator) - -1, true),
										name);
								if (debugFlag)
									break duelRequest;
							}
							break handled;
						}
					}
					// Trade request: the text queued is CommonState.tradeRequestText rather than
					// the message itself.
					GameException name = message.substring(message.indexOf(125, packetState.separator), 0, true);
					long hash = name.encodeName(-113);
					boolean ignored = false;
					int index = 0;
					int phase;
					if (debugFlag)
						phase = 0;
					else
						phase = 1;

					while (true) {
						if (phase == 0) {
							if (hash == IgnoreList.hashes[index]) {
								ignored = true;
								if (!debugFlag)
									break;
							}
							index++;
							phase = 1;
							continue;
						}
						if (~index <= ~FrameSync.ignoreCount)
							break;
						phase = 0;
					}
					if (!ignored && ChatSettings.blocked == 0)
						TileRenderer2.queueSpriteRender(4, -1, CommonState.tradeRequestText, name);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 232 is a message queued as type 3, or as type 7 with a rank prefix, after the
			// same repeat, filter and ignore checks as opcode 183.
			if (packetState.opcode == 232) {
				long senderHash = BitReaderHolder.cache.readLong(-112);
				long idHigh = BitReaderHolder.cache.readUnsignedShort((byte) -113);
				long idLow = BitReaderHolder.cache.readInt(123);
				int rights = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				boolean ignored = false;
				long messageId = idLow + (idHigh << 322309664);

				int index = 0;
				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase == 0) {
						if (MessageIds.recent[index] == messageId) {
							ignored = true;
							if (!debugFlag)
								break;
						}
						index++;
						phase = 1;
						continue;
					}

					if (~index > -101) {
						phase = 0;
						continue;
					}

					if (rights <= 1) {
						if (ChatFilter.mode == 1 || ~InterfaceEvents.hideMessages == -2) {
							ignored = true;
							if (!debugFlag)
								break;
						}

						int ignoreIndex = 0;
						int ignorePhase;

						if (debugFlag)
							ignorePhase = 0;
						else
							ignorePhase = 1;

						while (true) {
							if (ignorePhase != 0) {
								if (ignoreIndex >= FrameSync.ignoreCount)
									break;
								ignorePhase = 0;
							} else {
								if (~IgnoreList.hashes[ignoreIndex] == ~senderHash) {
									ignored = true;
									if (!debugFlag)
										break;
								}

								ignoreIndex++;
								ignorePhase = 1;
							}
						}
					}

					break;
				}

				if (!ignored && ~ChatSettings.blocked == -1) {
					MessageIds.recent[Registry.messageIndex] = messageId;

					Registry.messageIndex = (Registry.messageIndex + 1) % 100;
					GameException text = TextFormatter.format(Scene2.readEncoded((byte) -80, BitReaderHolder.cache).toSentenceCase(1));

					// Rights 2 or 3 use SceneObject.imageTag and rights 1 uses
					// ReferenceBinder.imgPlaceholderText, both as type 7; other rights give type 3
					// with no prefix.
					if (~rights != -3 && rights != 3) {
						if (rights != 1) {
							TileRenderer2.queueSpriteRender(3, -1, text, Base37Codec.decodeBase37(key ^ 0xffffb1b3, senderHash).formatName((byte) 59));
							if (!debugFlag) {
								packetState.opcode = -1;
								return true;
							}
						}

						TileRenderer2.queueSpriteRender(7, -1, text, StringConcat.concat(new GameException[] { ReferenceBinder.imgPlaceholderText,
								Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, -39));

						if (debugFlag)
							TileRenderer2.queueSpriteRender(7, -1, text, StringConcat.concat(new GameException[] { SceneObject.imageTag,
									Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, -83));
					} else {
						TileRenderer2.queueSpriteRender(7, -1, text, StringConcat.concat(new GameException[] { SceneObject.imageTag,
								Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, -83));
					}
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 130 submits a type 18 message with an icon id. It is dropped as a repeat by
			// id and ignore-checked for rights 0 and 1, without the filter-mode check.
			if (~packetState.opcode == -131) {
				long senderHash = BitReaderHolder.cache.readLong(-121);
				long idHigh = BitReaderHolder.cache.readUnsignedShort((byte) -116);
				long idLow = BitReaderHolder.cache.readInt(123);
				int rights = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				int iconId = BitReaderHolder.cache.readUnsignedShort((byte) -102);
				long messageId = (idHigh << 1728980192) + idLow;

				boolean ignored = false;
				int index = 0;

				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase == 0) {
						if (messageId == MessageIds.recent[index]) {
							ignored = true;
							if (!debugFlag)
								break;
						}
						index++;
						phase = 1;
						continue;
					}

					if (~index > -101) {
						phase = 0;
						continue;
					}

					if (rights <= 1) {
						int ignoreIndex = 0;
						int ignorePhase;

						if (debugFlag)
							ignorePhase = 0;
						else
							ignorePhase = 1;

						while (true) {
							if (ignorePhase != 0) {
								if (FrameSync.ignoreCount <= ignoreIndex)
									break;
								ignorePhase = 0;
							} else {
								if (IgnoreList.hashes[ignoreIndex] == senderHash) {
									ignored = true;
									if (!debugFlag)
										break;
								}

								ignoreIndex++;
								ignorePhase = 1;
							}
						}
					}

					break;
				}

				if (!ignored && ChatSettings.blocked == 0) {
					MessageIds.recent[Registry.messageIndex] = messageId;

					Registry.messageIndex = (Registry.messageIndex + 1) % 100;
					GameException text = SceneRenderer.loadModel(iconId, 1).decodeMessage(BitReaderHolder.cache, 0);

					// Only rights 2 gets SceneObject.imageTag here; rights 3 takes the plain
					// branch.
					if (rights != 2) {
						if (rights != 1) {
							Cache.submit(18, iconId, text, null,
									Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59), (byte) -103);
							if (!debugFlag) {
								packetState.opcode = -1;
								return true;
							}
						}

						Cache.submit(18, iconId, text, null, StringConcat.concat(new GameException[] { ReferenceBinder.imgPlaceholderText,
								Base37Codec.decodeBase37(-1, senderHash).formatName((byte) 59) }, -53), (byte) -106);
						if (debugFlag)
							Cache.submit(18, iconId, text, null, StringConcat.concat(new GameException[] { SceneObject.imageTag,
									Base37Codec.decodeBase37(key ^ 0xffffb1b3, senderHash).formatName((byte) 59) }, -51),
									(byte) -101);
					} else
						Cache.submit(18, iconId, text, null, StringConcat.concat(new GameException[] { SceneObject.imageTag,
								Base37Codec.decodeBase37(key ^ 0xffffb1b3, senderHash).formatName((byte) 59) }, -51),
								(byte) -101);
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 167 closes whatever is open under parent, then redraws Config2.pendingLoc and
			// clears it if it is set.
			if (packetState.opcode == 167) {
				int parent = BitReaderHolder.cache.readMedium(-103);

				PendingTask sub = (PendingTask) GameTables.openInterfaces.get((byte) -110, parent);
				if (sub != null)
					InterfaceActions.close(true, -28361, sub);

				if (Config2.pendingLoc != null) {
					GameUtil.markSceneEntry((byte) 29, Config2.pendingLoc);
					Config2.pendingLoc = null;
				}

				packetState.opcode = -1;
				return true;
			}

			// Opcode 103 carries a delay, an animation and an NPC index; an empty NPC slot skips
			// the update.
			if (packetState.opcode == 103) {
				int delay = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 105);
				int animation = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82);
				int npcIndex = BitReaderHolder.cache.readUnsignedShortLE(65280);
				SceneRenderer npc = EntityTable.entities[npcIndex];

				if (npc != null)
					ShapeData.updatePathState(0, delay, animation, npc);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 64 moves a component: both base and current x and y take the new values, and
			// both position modes reset to 0.
			if (packetState.opcode == 64) {
				int x = BitReaderHolder.cache.readSignedShort(true);
				int componentId = BitReaderHolder.cache.readMedium(124);
				int y = BitReaderHolder.cache.readSignedShort(true);

				Actor actor = Scene2.getLocDef(componentId, (byte) 111);
				actor.xMode = 0;
				actor.baseY = y;

				actor.y = y;
				actor.baseX = x;

				actor.x = x;
				actor.yMode = 0;

				GameUtil.markSceneEntry((byte) 29, actor);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 147 sets a default zoom and width; non-positive values, including any made
			// negative by the short casts, become 256 and 205.
			if (packetState.opcode == 147) {
				ZoomSettings.defaultZoom = (short) BitReaderHolder.cache.readShortOffset(125);

				if (ZoomSettings.defaultZoom <= 0)
					ZoomSettings.defaultZoom = 256;

				ZoomLimits.defaultWidth = (short) BitReaderHolder.cache.readUnsignedShortLE(65280);
				if (~ZoomLimits.defaultWidth >= -1)
					ZoomLimits.defaultWidth = 205;
				packetState.opcode = -1;

				return true;
			}

			// Opcode 126 shows the local player's appearance on a component: media type 3, with
			// the hash of that appearance as the id.
			if (packetState.opcode == 126) {
				Actor actor = Scene2.getLocDef(BitReaderHolder.cache.readIntSwapped((byte) -124), (byte) 111);

				actor.mediaType = 3;
				actor.mediaId = Archive.localPlayer.appearance.computeHash(64);

				GameUtil.markSceneEntry((byte) 29, actor);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 110 places the local player. info holds the plane above bit 0 (the shift
			// count reduces to 1) and a flag in bit 0, so 5 gives plane 2 with the flag true.
			if (~packetState.opcode == -111) {
				int info = BitReaderHolder.cache.readUnsignedByteNegate(125);

				int positionX = BitReaderHolder.cache.readUnsignedByte(-1797813752);

				int positionY = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 125);

				LocType.sceneLevel = info >> -420088639;
				Archive.localPlayer.stepPathForward(positionX, (byte) 9, ~(info & 1) == -2, positionY);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 159 updates selected slots of a container until the body ends.
			if (~packetState.opcode == -160) {
				int componentId = BitReaderHolder.cache.readMedium(-127);
				int containerId = BitReaderHolder.cache.readUnsignedShort((byte) -123);

				// Same container offset as opcode 104 for component ids below -70000.
				if (componentId < -70000)
					containerId += 32768;

				Actor actor;

				if (componentId >= 0) {
					actor = Scene2.getLocDef(componentId, (byte) 111);
					if (debugFlag)
						actor = null;
				} else
					actor = null;

				while (ModelHolder.packetSize > BitReaderHolder.cache.position) {
					// Each record is a slot as a smart value, then an item id. A nonzero item is
					// followed by an amount byte, where 255 means a medium follows; item 0 leaves
					// the amount at 0.
					int slot = BitReaderHolder.cache.readUnsignedSmart((byte) 55);
					int item = BitReaderHolder.cache.readUnsignedShort((byte) -127);
					int amount = 0;

					if (~item != -1) {
						amount = BitReaderHolder.cache.readUnsignedByte(key ^ 0x94d7c444);
						if (~amount == -256)
							amount = BitReaderHolder.cache.readMedium(123);
					}

					// Only slots inside the component's grid are copied to it.
					if (actor != null && ~slot <= -1 && ~actor.itemIds.length < ~slot) {
						actor.itemIds[slot] = item;
						actor.itemAmounts[slot] = amount;
					}

					Inventory.setSlot(slot, amount, item - 1, containerId, 68);
				}

				if (actor != null)
					GameUtil.markSceneEntry((byte) 29, actor);

				client.resetState((byte) 102);
				SceneQueues.containerIds[Model2.bitwiseAnd(31, QueueCounts.containerCount++)] = Model2.bitwiseAnd(32767, containerId);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 146 moves an open interface from one parent component to another.
			if (packetState.opcode == 146) {
				int fromParent = BitReaderHolder.cache.readMedium(104);
				int toParent = BitReaderHolder.cache.readMedium(key - 19942);

				PendingTask moved = (PendingTask) GameTables.openInterfaces.get((byte) -95, fromParent);
				PendingTask replaced = (PendingTask) GameTables.openInterfaces.get((byte) -96, toParent);

				// The interface already at the target is closed, with true passed unless the moved
				// one shows the same interface. The moved node is then unlinked and put back under
				// the new parent key.
				if (replaced != null)
					InterfaceActions.close(moved == null || moved.interfaceId != replaced.interfaceId, -28361, replaced);
				if (moved != null) {
					moved.unlink(0);
					GameTables.openInterfaces.put(moved, (byte) -14, toParent);
				}

				// Both components are redrawn, and the root's scripts are rerun when a root is
				// open.
				Actor actor = Scene2.getLocDef(fromParent, (byte) 111);
				if (actor != null)
					GameUtil.markSceneEntry((byte) 29, actor);

				Actor target = Scene2.getLocDef(toParent, (byte) 111);
				if (target != null)
					GameUtil.markSceneEntry((byte) 29, target);

				if (RootInterface.id != -1)
					InterfaceScripts.run(RootInterface.id, 1, false);

				packetState.opcode = -1;
				return true;
			}

			// Opcode 118 clears one 8 by 8 zone on the current plane; zone y comes first, then
			// zone x, both as offset-128 bytes.
			if (packetState.opcode == 118) {
				ModelCache.zoneY = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 113);
				Minimap.zoneX = BitReaderHolder.cache.readUnsignedByteOffset128((byte) 112);
				int x = Minimap.zoneX;

				int phase;

				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (x >= 8 + Minimap.zoneX) {
							EntityState spawn = (EntityState) GameState.objectSpawns.first(79);

							int spawnPhase;

							if (debugFlag)
								spawnPhase = 0;
							else
								spawnPhase = 1;

							while (true) {
								if (spawnPhase != 0) {
									if (spawn == null) {
										packetState.opcode = -1;
										return true;
									}
									spawnPhase = 0;
									continue;
								}

								// Object spawns inside the same zone on the current plane get
								// revertDelay 0.
								if (~Minimap.zoneX >= ~spawn.x
										&& spawn.x < Minimap.zoneX - -8
										&& ModelCache.zoneY <= spawn.y
										&& ~(ModelCache.zoneY - -8) < ~spawn.y
										&& LocType.sceneLevel == spawn.plane)
									spawn.revertDelay = 0;

								spawn = (EntityState) GameState.objectSpawns.next((byte) -89);
								spawnPhase = 1;
							}
						}

						phase = 0;
						continue;
					}

					int y = ModelCache.zoneY;
					int rowPhase;
					if (debugFlag)
						rowPhase = 0;
					else
						rowPhase = 1;

					while (true) {
						if (rowPhase != 0) {
							if (ModelCache.zoneY - -8 <= y) {
								x++;
								phase = 1;
								break;
							}
							rowPhase = 0;
							continue;
						}

						// Ground items on each tile are removed and the tile is refreshed; zone x
						// 16 covers x from 16 to 23.
						if (SceneQueues.groundItems[LocType.sceneLevel][x][y] != null) {
							SceneQueues.groundItems[LocType.sceneLevel][x][y] = null;
							GroundItems.refresh(x, y, (byte) 119);
						}

						y++;
						rowPhase = 1;
					}
				}
			}

			// Opcode 7 passes the buffer and the body size to ChatCommands.decodeUpdates.
			if (packetState.opcode == 7) {
				ChatCommands.decodeUpdates(ModelHolder.packetSize, BitReaderHolder.cache, 116, Inventory.cache);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 178 sets one setting value for a slot range of a component, replacing any
			// earlier node for each slot. A bound of 65535 becomes -1, and a from above to writes
			// nothing.
			if (~packetState.opcode == -179) {
				int parent = BitReaderHolder.cache.readIntSwapped((byte) -125);
				int setting = BitReaderHolder.cache.readMedium(key - 19933);

				int from = BitReaderHolder.cache.readShortOffset(125);
				if (~from == -65536)
					from = -1;

				int to = BitReaderHolder.cache.readUnsignedShortLE(65280);
				if (~to == -65536)
					to = -1;

				int slot = from;

				int phase;
				if (debugFlag)
					phase = 0;
				else
					phase = 1;

				while (true) {
					if (phase != 0) {
						if (~slot < ~to) {
							packetState.opcode = -1;
							return true;
						}

						phase = 0;
						continue;
					}

					// Same key layout as opcode 34: the parent in the upper 32 bits, the slot
					// below.
					long nodeKey = ((long) parent << -1747944032) + slot;
					Decoder existing = Registry.componentSettings.get((byte) 116, nodeKey);

					if (existing != null)
						existing.unlink(0);
					Registry.componentSettings.put(new IntNode(setting), (byte) -14, nodeKey);

					slot++;
					phase = 1;
				}
			}

			// Opcode 172 plays a song, 65535 meaning none.
			if (packetState.opcode == 172) {
				int songId = BitReaderHolder.cache.readUnsignedShortAdd((byte) 82);
				if (~songId == -65536)
					songId = -1;

				MusicPlayer.play(songId, (byte) 106);
				packetState.opcode = -1;

				return true;
			}

			// Opcode 132 plays a sound with a three-byte id and a delay, where 65535 becomes -1.
			if (~packetState.opcode == -133) {
				int soundId = BitReaderHolder.cache.readTriByte(true);
				int delay = BitReaderHolder.cache.readUnsignedShort((byte) -104);

				if (delay == 65535)
					delay = -1;

				GameTables.playSound((byte) 106, soundId, delay);
				packetState.opcode = -1;

				return true;
			}

			// Unknown opcode: reports it with the two previous opcodes and the body size, then
			// resets the world.
			ErrorReporter.report(95,
					null,
					new StringBuffer().append("T1 - ").append(packetState.opcode)
							.append(",").append(Definitions.previousType).append(",").append(
							Definitions.earlierType).append(" - ").append(ModelHolder.packetSize)
							.toString());
			SceneLayer.resetWorld(true);
			return true;
		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped with a tag naming this method and the key.
			throw GameException
					.wrapException(e, new StringBuffer().append("ha.O(").append(key)
							.append(')').toString());
		}
	}

	/**
	 * Drops this class's static references and texts, including the flags array; any key except
	 * -1399 also sets cameraYaw to -29.
	 */
	public static void resetStatics(int key) {
		try {
			runtimeState = null;
			linkText = null;

			currentBuffer = null;
			if (key != -1399)
				cameraYaw = -29;

			fontLoadingText = null;
			starsText = null;

			flags = null;
			backLinkText = null;
		} catch (RuntimeException e) {
			throw GameException
					.wrapException(e, new StringBuffer().append("ha.P(").append(key)
							.append(')').toString());
		}
	}

	/**
	 * Removes this node from the list joined through previous2 and next2. Passing true makes the
	 * call do nothing; otherwise unlinkCount counts the call even when next2 is null and nothing
	 * is unlinked.
	 */
	final void unlinkSecondary(boolean keep) {
		try {
			if (keep)
				return;

			unlinkCount++;
			if (next2 == null)
				return;

			// The neighbours are joined before this node's own links are cleared, so previous2
			// must be set whenever next2 is.
			next2.previous2 = previous2;
			previous2.next2 = next2;

			previous2 = null;
			next2 = null;
		} catch (RuntimeException e) {
			throw GameException
					.wrapException(e, new StringBuffer().append("ha.R(").append(keep)
							.append(')').toString());
		}
	}

	/**
	 * Encoded text built at class load and cleared by resetStatics.
	 */
	static GameException fontLoadingText = StringDecoder
			.encodeString((byte) 86,
					"Lade Schrifts-=tze )2 ");
	/**
	 * Forward link in the second list; null means the node is not linked.
	 */
	PacketHandler next2;

	/**
	 * Counts unlinkSecondary calls made with keep false.
	 */
	static int unlinkCount;

	/**
	 * Written by opcode 139, zeroed in the static initializer and changed by resetStatics.
	 */
	static int cameraYaw;

	/**
	 * Eight flags set by opcode 247, one per menu option slot.
	 */
	static boolean[] flags;
	static int tickCounter2;
	/**
	 * Counts flushState calls.
	 */
	static int flushCounter;

	static int reservedCounter;
	static {
		// backLinkText is built here, and linkText starts as the same object.
		backLinkText = StringDecoder
				.encodeString((byte) 86,
						"go back to the main RuneScape webpage");

		cameraYaw = 0;
		linkText = backLinkText;

		flags = new boolean[8];
	}

	/**
	 * Counts the call, flushes the canvas, then flushes any pending output on the stream in
	 * Scene2.hashTable.
	 */
	static final void flushState(int key) {
		try {
			int check = 119 % ((48 - key) / 63);
			flushCounter++;
			DisplayState.canvas.flush(0);
			Scene2.hashTable.flushPending((byte) 124);
		} catch (RuntimeException e) {
			throw GameException
					.wrapException(e, new StringBuffer().append("ha.Q(").append(key)
							.append(')').toString());
		}
	}

}
