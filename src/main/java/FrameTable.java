/**
 * Animation sequence: the frames (frame set group << 16 | frame index) with their durations in
 * client ticks, how it loops, its priority against other sequences, the equipment it overrides
 * and the per-frame sounds. animate applies one frame to a copy of a model; applyBlended applies
 * a second sequence's frame to the label groups in interleaveOrder.
 */
final class FrameTable extends PacketHandler {
	static int packetCount;
	static GameException germanSubtitle = StringDecoder.encodeString((byte) 86, "Untertitel");
	static GameException germanFrameText = StringDecoder.encodeString((byte) 86, "Rahmen");
	int[] frameIds;
	int[] durations;
	int[] interleaveOrder;
	int[] entries;
	/**
	 * Defaults for settings the data leaves out; postDecode replaces the -1 of restartMode and
	 * kind.
	 */
	int loopOffset = -1;
	int maxLoops = 99;
	boolean holdsPose;
	int priority = 5;
	int shieldOverride = -1;
	int weaponOverride = -1;
	int restartMode = -1;
	int kind = -1;

	/**
	 * Reads the settings: opcode 1 frames (count u16, then per frame its duration u16, frame set
	 * group u16 and frame index u16), 2 loop offset (u16), 3 interleave order (count u8, label
	 * groups u8), 4 holds pose, 5 priority (u8), 6 shield override (u16), 7 weapon override
	 * (u16), 8 maximum loops (u8), 9 restart mode (u8), 10 kind (u8), 11 frame sounds (count u8,
	 * values u24); 0 ends.
	 */
	final void decode(byte guard, BitReader reader) {
		while (true) {
			// An opcode not listed reads nothing more, and the next byte is taken as an opcode.
			int opcode = reader.readUnsignedByte(-1797813752);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				int count = reader.readUnsignedShort((byte) -121);
				frameIds = new int[count];
				durations = new int[count];
				for (int i = 0; i < count; i++) {
					durations[i] = reader.readUnsignedShort((byte) -121);
					int group = reader.readUnsignedShort((byte) -121);
					// Group in the high 16 bits, frame index in the low 16; for example, group 3
					// with index 5 gives 0x30005.
					frameIds[i] = (group << 16) + reader.readUnsignedShort((byte) -121);
				}
			} else if (opcode == 2) {
				loopOffset = reader.readUnsignedShort((byte) -121);
			} else if (opcode == 3) {
				int count = reader.readUnsignedByte(-1797813752);
				// One slot past count for the sentinel. Even a count of 0 gives a non-null array,
				// which postDecode treats as blended.
				interleaveOrder = new int[count + 1];
				for (int i = 0; i < count; i++)
					interleaveOrder[i] = reader.readUnsignedByte(-1797813752);
				// The sentinel ends the upward scans in Model4.applyModel.
				interleaveOrder[count] = 9999999;
			} else if (opcode == 4) {
				holdsPose = true;
			} else if (opcode == 5) {
				priority = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 6) {
				shieldOverride = reader.readUnsignedShort((byte) -121);
			} else if (opcode == 7) {
				weaponOverride = reader.readUnsignedShort((byte) -121);
			} else if (opcode == 8) {
				maxLoops = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 9) {
				restartMode = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 10) {
				kind = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 11) {
				int count = reader.readUnsignedByte(-1797813752);
				entries = new int[count];
				for (int i = 0; i < count; i++)
					entries[i] = reader.readMedium(100);
			}
		}
	}

	/**
	 * Settings left unset follow from the others: a blended sequence restarts on movement (2),
	 * others not (0); kind 2 unless the sequence is blended.
	 */
	final void postDecode(byte guard) {
		if (restartMode == -1)
			restartMode = interleaveOrder == null ? 0 : 2;
		if (kind == -1)
			kind = interleaveOrder == null ? 2 : 0;
	}

	/**
	 * Frame set of a frame id, or null while it is not loaded.
	 */
	private static final Palette frameSet(int frameId) {
		return ScaledSprite.loadCachedItem(frameId >> 16, (byte) -100);
	}

	/**
	 * Copy of model with the given frame applied; the model itself is left unchanged.
	 */
	final Camera3 animate(Camera3 model, int frame, byte guard) {
		int frameId = frameIds[frame];
		Palette set = frameSet(frameId);
		// While the frame set is not loaded, the copy comes back without the frame.
		if (set == null)
			return model.withFlags(true, true);
		Camera3 result = model.withFlags(false, true);
		result.attach(set, frameId & 0xffff, false);
		return result;
	}

	/**
	 * Copy of model with the given frame applied, like animate, but in a model of its own
	 * (Model4.copyOwn): a spot animation's model, which the walker's model it is merged with may
	 * hold a shared copy beside.
	 */
	final Camera3 attach(Camera3 model, int frame, boolean guard) {
		int frameId = frameIds[frame];
		Palette set = frameSet(frameId);
		if (set == null)
			return ((Model4) model).copyOwn(true);
		Camera3 result = ((Model4) model).copyOwn(false);
		result.attach(set, frameId & 0xffff, false);
		return result;
	}

	/**
	 * Copy of a loc model turned by rotation quarter turns with the given frame applied: the
	 * frame is applied to the unturned model, which is then turned back.
	 */
	final Camera3 apply(int rotation, int frame, byte guard, Camera3 model) {
		int frameId = frameIds[frame];
		Palette set = frameSet(frameId);
		if (set == null)
			return model.withFlags(true, true);
		Camera3 result = model.withFlags(false, true);
		// Only the low 2 bits count, so 5 acts as 1. A quarter turn is 512: rotation 1 turns by
		// 1536 before the frame and by 512 after, 2048 in all.
		rotation &= 3;
		if (rotation != 0)
			result.setYaw((4 - rotation) * 512);
		result.attach(set, frameId & 0xffff, false);
		if (rotation != 0)
			result.setYaw(rotation * 512);
		return result;
	}

	/**
	 * Copy of model with this sequence's frame and, on the label groups of interleaveOrder, the
	 * other sequence's frame.
	 */
	final Camera3 applyBlended(FrameTable other, int otherFrame, Camera3 model, int guard, int frame) {
		int frameId = frameIds[frame];
		Palette set = frameSet(frameId);
		// When only one of the two frame sets is loaded, that sequence's frame alone is applied.
		if (set == null)
			return other.animate(model, otherFrame, (byte) 99);
		int otherId = other.frameIds[otherFrame];
		Palette otherSet = frameSet(otherId);
		if (otherSet == null)
			return animate(model, frame, (byte) 99);
		Camera3 result = model.withFlags(false, true);
		// Both frame indexes are the low 16 bits of their frame ids.
		result.applyModel(set, frameId & 0xffff, otherSet, otherId & 0xffff, interleaveOrder, false);
		return result;
	}

	/**
	 * Runs the script text the server sent in the browser page that holds the applet; a call the
	 * page refuses is dropped.
	 */
	static final void process(GameException script, byte guard) {
		try {
			// Any Throwable is dropped, errors included, so a failed script never reaches the
			// caller.
			script.evalScript(0, client.applet);
		} catch (Throwable ignored) {
		}
	}
}
