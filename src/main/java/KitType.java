/**
 * Identity kit: one body part's models (bodyModels for the body, headModels for the chat head)
 * with their recolours and retextures. Hidden kits are not offered in the default look.
 */
final class KitType extends PacketHandler {
	/**
	 * Stays -1 unless opcode 1 of decode sets it.
	 */
	int bodyPart = -1;
	boolean hidden;
	private int[] bodyModels;
	/**
	 * One slot for each head opcode 60 to 64; isHeadReady and getHeadModel skip the slots left at
	 * -1.
	 */
	private int[] headModels = { -1, -1, -1, -1, -1 };
	private short[] recolorFrom;
	private short[] recolorTo;
	private short[] retextureFrom;
	private short[] retextureTo;

	/**
	 * Reads the settings: opcode 1 body part (u8), 2 body models (count u8, ids u16), 3
	 * hidden, 40 recolours (count u8, pairs of u16), 41 retextures (count u8, pairs of u16),
	 * 60..64 head model (u16); 0 ends.
	 */
	final void decode(BitReader reader) {
		// Reads until opcode 0; an opcode that matches no branch reads no bytes.
		while (true) {
			int opcode = reader.readUnsignedByte(-1797813752);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				bodyPart = reader.readUnsignedByte(-1797813752);
			} else if (opcode == 2) {
				int count = reader.readUnsignedByte(-1797813752);
				// A count of 0 gives an empty array, so getBodyModel then merges zero parts
				// instead of returning null.
				bodyModels = new int[count];
				for (int i = 0; i < count; i++)
					bodyModels[i] = reader.readUnsignedShort((byte) -121);
			} else if (opcode == 3) {
				hidden = true;
			} else if (opcode == 40) {
				int count = reader.readUnsignedByte(-1797813752);
				recolorFrom = new short[count];
				recolorTo = new short[count];
				for (int i = 0; i < count; i++) {
					// Values are read unsigned and narrowed to short, so one above 32767 is stored
					// negative; 40000, for example, becomes -25536.
					recolorFrom[i] = (short) reader.readUnsignedShort((byte) -121);
					recolorTo[i] = (short) reader.readUnsignedShort((byte) -121);
				}
			} else if (opcode == 41) {
				int count = reader.readUnsignedByte(-1797813752);
				retextureFrom = new short[count];
				retextureTo = new short[count];
				for (int i = 0; i < count; i++) {
					retextureFrom[i] = (short) reader.readUnsignedShort((byte) -121);
					retextureTo[i] = (short) reader.readUnsignedShort((byte) -121);
				}
			} else if (opcode >= 60 && opcode < 65) {
				// Opcode 62, for example, fills headModels[2].
				headModels[opcode - 60] = reader.readUnsignedShort((byte) -121);
			}
		}
	}

	/**
	 * True when there are no body models. Otherwise it is true only when every model file is ready
	 * in Archives.primaryCache. The non-short-circuit &= still calls isFileReady for each model
	 * after one has failed.
	 */
	final boolean isBodyReady(boolean unused) {
		if (bodyModels == null)
			return true;
		boolean ready = true;
		for (int i = 0; i < bodyModels.length; i++)
			ready &= Archives.primaryCache.isFileReady(-14250, bodyModels[i], 0);
		return ready;
	}

	/**
	 * Only filled head slots are checked, so with all five at -1 the result is true.
	 */
	final boolean isHeadReady(byte unused) {
		boolean ready = true;
		for (int i = 0; i < 5; i++) {
			if (headModels[i] != -1)
				ready &= Archives.primaryCache.isFileReady(-14250, headModels[i], 0);
		}
		return ready;
	}

	/**
	 * Null when there are no body models. A single model is used as it is, several are merged, and
	 * then the kit's recolours and retextures are applied.
	 */
	final ModelMerger getBodyModel(int unused) {
		if (bodyModels == null)
			return null;
		ModelMerger[] parts = new ModelMerger[bodyModels.length];
		for (int i = 0; i < bodyModels.length; i++)
			parts[i] = ModelMerger.load(Archives.primaryCache, bodyModels[i], 0);
		return recolored(parts.length == 1 ? parts[0] : new ModelMerger(parts, parts.length));
	}

	/**
	 * Packs the filled head slots into the front of parts and merges the first count of them; with
	 * none filled, count is 0.
	 */
	final ModelMerger getHeadModel(int unused) {
		ModelMerger[] parts = new ModelMerger[5];
		int count = 0;
		for (int i = 0; i < 5; i++) {
			if (headModels[i] != -1)
				parts[count++] = ModelMerger.load(Archives.primaryCache, headModels[i], 0);
		}
		return recolored(new ModelMerger(parts, count));
	}

	/**
	 * Applies every recolour pair and then every retexture pair, in decode order, to the given
	 * model and returns that same model. A null model passes through.
	 */
	private final ModelMerger recolored(ModelMerger model) {
		if (model == null)
			return null;
		if (recolorFrom != null) {
			for (int i = 0; i < recolorFrom.length; i++)
				model.recolor(recolorFrom[i], recolorTo[i]);
		}
		if (retextureFrom != null) {
			for (int i = 0; i < retextureFrom.length; i++)
				model.retexture(retextureFrom[i], retextureTo[i]);
		}
		return model;
	}
}
