/*
 * Generates one row at a time of a procedural wave texture, and also sends widget option actions.
 * readSettings sets scale, shape and kind from a stream. getRow turns each pixel's column and row
 * coordinates into a phase, either linear or radial, then maps it through a sine, a triangle or a
 * sawtooth into rowCache output. The static playSound checks an Actor's script, region and option
 * flag, then writes an action packet to SceneObject.polygonPool. clearAll and load release static
 * references.
 */
import java.util.zip.CRC32;

final class SoundPlayer extends Component2 {
	static int clickCount;
	static int crossY;
	static int dragSourceSlot;
	/**
	 * Multiplies the phase, so a larger scale packs more wave cycles into the texture. Its default
	 * is 1.
	 */
	private int scale;
	/**
	 * Zero uses a linear phase along the column-minus-row diagonal; any other value uses the
	 * radial distance from the centre.
	 */
	private int shape;
	/**
	 * Zero maps the phase through the sine table, 2 makes a triangle wave, and any other value
	 * leaves the raw sawtooth of 0 to 4095.
	 */
	private int kind;

	/**
	 * Calls TrigTables.reset(2), which getRow's sine lookup reads. Clears cancelLabel unless check
	 * equals -21746.
	 */
	final void load(int check) {
		try {
			TrigTables.reset(2);
			sampleCount++;
			if (check != -21746) {
				this.cancelLabel = null;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oi.R(").append(check).append(')').toString());
		}
	}

	/**
	 * Without client.flowFlag, opcode 3 sets scale, 0 sets shape and 1 sets kind; any other opcode
	 * reads nothing. Any check other than 1000 sets the static active flag.
	 */
	final void readSettings(BitReader buffer, int opcode, int check) {
		try {
			if (check != 1000) {
				active = true;
			}
			// with the flow flag set, later cases also read the fields that follow
			switch (opcode) {
				case 3:
					if (!client.flowFlag) {
						scale = buffer.readUnsignedByte(-1797813752);
						break;
					}
				case 0:
					shape = buffer.readUnsignedByte(-1797813752);
					if (!client.flowFlag) {
						break;
					}
				case 1:
					kind = buffer.readUnsignedByte(-1797813752);
					if (client.flowFlag) {
						scale = buffer.readUnsignedByte(-1797813752);
					}
					break;
				default:
					break;
			}
			tickCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oi.A(").append(buffer != null ? "{...}" : "null").append(',').append(opcode).append(',')
					.append(check).append(')').toString());
		}
	}

	/**
	 * Returns silently if no actor is found, the content-type region check fails, or bit option-1
	 * of the actor's flags is clear. The actionScript packet is still queued before the region and
	 * flag checks.
	 */
	static final void playSound(GameException text, byte ignr, int childIndex, int componentId, int option) {
		try {
			Actor actor = KeyState.lookup(componentId, childIndex, (byte) -92);
			stepCount++;
			if (actor == null) {
				return;
			}
			int garbage = -4 % ((ignr - 9) / 58);
			if (actor.actionScript != null) {
				LoginScreen menuPacket = new LoginScreen();
				menuPacket.opBase = text;
				menuPacket.cachedItems = actor.actionScript;
				menuPacket.opIndex = option;
				menuPacket.widgetRef = actor;
				GameUtil.sendPacketFor(menuPacket, (byte) -126);
			}

			boolean matchesRegion = true;
			if (actor.contentType > 0) {
				matchesRegion = SceneRenderer.matchesId(actor, 205);
			}
			if (!matchesRegion) {
				return;
			}
			if (!BufferBase.testFlag(13417, WidgetFlags.getFlags(actor, 67), option - 1)) {
				return;
			}

			// Options 1 to 10 each write their own opcode, then componentId as an int and
			// childIndex as a short, and bump their own counter. Other option values write
			// nothing.
			if (option == 1) {
				SceneObject.polygonPool.writeOpcode(230, 2976);
				GameState.optionOneCount++;
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 2) {
				InputState.clickCount++;
				SceneObject.polygonPool.writeOpcode(205, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 3) {
				WidgetFlags.optionThreeCount++;
				SceneObject.polygonPool.writeOpcode(127, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 4) {
				SceneObject.polygonPool.writeOpcode(211, 2976);
				MenuState.optionFourCount++;
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 5) {
				SceneObject.polygonPool.writeOpcode(203, 2976);
				ActionQueue.pendingCount++;
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 6) {
				ClientStats.optionSixCount++;
				SceneObject.polygonPool.writeOpcode(39, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 7) {
				SceneObject.polygonPool.writeOpcode(187, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
				PacketStats.optionSevenCount++;
			}
			if (option == 8) {
				SceneObject.polygonPool.writeOpcode(156, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
				WidgetFlags.pendingCount++;
			}
			if (option == 9) {
				UiCounters.optionNineCount++;
				SceneObject.polygonPool.writeOpcode(128, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
			if (option == 10) {
				SpareCounters.spareCounter++;
				SceneObject.polygonPool.writeOpcode(235, 2976);
				SceneObject.polygonPool.writeInt(componentId, -1137894376);
				SceneObject.polygonPool.writeShort(childIndex, (byte) 51);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oi.B(").append(text != null ? "{...}" : "null").append(',').append(ignr).append(',')
					.append(childIndex).append(',').append(componentId).append(',').append(option).append(')').toString());
		}
	}

	public SoundPlayer() {
		// The defaults make a linear sine wave with scale 1 until readSettings changes them.
		super(0, true);
		this.kind = 0;
		this.shape = 0;
		this.scale = 1;
	}

	/**
	 * Fills the cached row only when rowCache is dirty, so a clean row is returned as it was. The
	 * output holds one value per TextureDims.width column.
	 */
	final int[] getRow(int check, int row) {
		try {
			if (check != 0) {
				volume = -74;
			}
			int[] output = rowCache.getRow(row, (byte) -111);
			shiftCount++;
			if (rowCache.dirty) {
				int rowValue = TextureDims.rowCoords[row];
				// The shift amount masks to 1, so this halves the offset from the centre value
				// 2048.
				int rowOffset = rowValue - 2048 >> -1490291839;
				for (int x = 0; x < TextureDims.width; x++) {
					int colValue = TextureDims.columnCoords[x];
					int colOffset = colValue - 2048 >> 988370881;
					int phase;
					if (this.shape != 0) {
						// The shift amount masks to 12. Shifting right by 12, dividing by 4096,
						// taking the square root and multiplying by 4096 work out to about
						// sqrt(c*c + r*r).
						int distance = (int) (Math.sqrt((colOffset * colOffset - -(rowOffset * rowOffset) >> -506341812) / 4096.0F) * 4096.0D);
						phase = (int) ((double) (this.scale * distance) * 3.141592653589793D);
						if (client.flowFlag) {
							phase = (-rowValue + colValue) * this.scale;
						}
					} else {
						phase = (-rowValue + colValue) * this.scale;
					}
					// Keeps the low 12 bits, so the phase wraps into 0..4095. For example, a phase
					// of 5000 gives 904.
					int value = phase - (phase & ~0xfff);
					if (this.kind != 0) {
						if (this.kind == 2) {
							value -= 2048;
							if (value < 0) {
								value = -value;
							}
							// Folds the phase into a triangle wave from 0 to 4096. For example, 0
							// gives 0, 1024 gives 2048 and 2048 gives 4096.
							value = -value + 2048 << -429452031;
							if (client.flowFlag) {
								value = TrigTables.sine[value >> -110765084 & 0xff] + 4096 >> -570825855;
							}
						}
					} else {
						// Shifting right by 4 and masking with 0xff picks one of 256 table
						// entries. Adding 4096 and halving shifts the sine into a non-negative
						// range.
						value = TrigTables.sine[value >> -110765084 & 0xff] + 4096 >> -570825855;
					}
					output[x] = value;
				}
			}
			return output;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oi.E(").append(check).append(',').append(row).append(')').toString());
		}
	}

	/**
	 * Releases the static labels and resources. checksum is released only when full is true.
	 */
	public static void clearAll(boolean full) {
		try {
			source = null;
			cancelLabel = null;
			caption = null;
			track = null;
			label = null;
			spaceLabel = null;
			if (!full) {
				return;
			}
			checksum = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oi.C(").append(full).append(')').toString());
		}
	}

	private static GameException cancelLabel = StringDecoder.encodeString((byte) 86, "Cancel");
	static int volume = 0;
	static Resource source;
	static boolean active;
	static CRC32 checksum;
	static GameException caption;
	static Archive track;
	static int mode = 0;
	/**
	 * Takes the object cancelLabel held at class init, so later clearing of cancelLabel does not
	 * affect label.
	 */
	static GameException label = cancelLabel;
	static long startTime;
	static GameException spaceLabel;
	static int playCount;
	static int shiftCount;
	static int tickCount;
	static int queueCount;
	static int stepCount;
	static int sampleCount;

	static {
		// Runs after the field initializers above, so checksum, caption and spaceLabel are set
		// here regardless of their declared order.
		startTime = 0L;
		checksum = new CRC32();
		caption = StringDecoder.encodeString((byte) 86, "Bitte warten Sie)3)3)3");
		spaceLabel = StringDecoder.encodeString((byte) 86, " ");
	}
}
