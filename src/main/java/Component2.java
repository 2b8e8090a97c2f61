/**
 * Base of the texture operations. An operation reads its inputs (slots) row by row and writes a
 * monochrome row (getRow) or three colour channel rows (getRows) into its row cache. The static
 * size is the size of the texture being generated.
 */
class Component2 {
	/**
	 * The game cycles (SceneState.cycle) of the last change of the run energy, the weight or the
	 * system update countdown, and of the clan channel.
	 */
	static int statsCycle;
	static int channelCycle;
	/** The hash of the logged-in name (GameLogin): the local player's among the clan channel's members. */
	static long localNameHash;
	static int pendingCount;
	static int slotCount;
	Component2[] slots;
	int scale;
	boolean monochrome;
	MonoRowCache rowCache;
	ColourRowCache colorCache;

	/**
	 * Slots start null; every input a row is read from must be set before getRow or getRows is
	 * called.
	 */
	Component2(int inputCount, boolean monochrome) {
		this.slots = new Component2[inputCount];
		this.monochrome = monochrome;
	}

	/**
	 * Sets the size of the texture being generated and the coordinate tables that map a pixel to
	 * 0..4096.
	 */
	static final void setSize(int unit, int width, int height) {
		// The tables are rebuilt only when the size changes, so repeated textures of one size
		// reuse them.
		if (TextureDims.width != width) {
			TextureDims.width = width;
			TextureDims.widthMask = width - 1;
			TextureDims.columnCoords = new int[width];
			for (int x = 0; x < width; x++)
				TextureDims.columnCoords[x] = (x * unit) / width;
		}
		if (TextureDims.height != height) {
			// A square texture shares the column table as its row table.
			if (height == width) {
				TextureDims.height = height;
				TextureDims.heightMask = height - 1;
				TextureDims.rowCoords = TextureDims.columnCoords;
			} else {
				TextureDims.height = height;
				TextureDims.heightMask = height - 1;
				TextureDims.rowCoords = new int[height];
				for (int y = 0; y < height; y++)
					TextureDims.rowCoords[y] = (y * unit) / height;
			}
		}
	}

	/**
	 * Builds the sprites decoded last into the sprite-decoder statics and clears those statics.
	 */
	static final Region[] createRegions(int guard) {
		// The loop reads the decoder tables, so Config.refresh, which nulls them, must come after
		// it.
		Region[] regions = new Region[ScratchBuffer.tickCount];
		for (int i = 0; i < ScratchBuffer.tickCount; i++)
			regions[i] = new Region(GameConfig.spriteWidth, IntLookup2.resetCount, EntityState.offsets[i],
					TileScene.pixelBuffer[i], Dispatcher.indexBuffer[i], Archive.sharedIndices[i],
					SceneHelper.tileData[i], SoundEnvelope.sampleBuffer);
		Config.refresh(true);
		return regions;
	}

	/**
	 * Reads one setting of the operation; opcode 0 of a two-mode operation is its monochrome flag.
	 */
	void readSettings(BitReader reader, int opcode, int check) {
		// Only an operation with at least one input can switch mode; other opcodes are left to
		// subclasses.
		if (opcode == 0 && slots.length > 0)
			monochrome = reader.readUnsignedByte(-1797813752) == 1;
	}

	/**
	 * Completes the operation after all its settings are read.
	 */
	void load(int guard) {
	}

	/**
	 * Archive group of a sprite the operation draws from, or -1.
	 */
	int readValue(int guard) {
		return -1;
	}

	/**
	 * Id of a texture the operation draws from, or -1.
	 */
	int readIndex(byte guard) {
		return -1;
	}

	/**
	 * Makes the row cache for an image of width by height pixels; scale is the number of rows
	 * kept, 0 keeps them all.
	 */
	final void layout(int height, int width, int guard) {
		// Only the cache of the current mode is made; the other field is left as it was.
		if (monochrome)
			rowCache = new MonoRowCache(scale, height, width);
		else
			colorCache = new ColourRowCache(scale, height, width);
	}

	/**
	 * Drops the row cache once the texture is done.
	 */
	void flush(int guard) {
		rowCache = null;
		colorCache = null;
	}

	/**
	 * Monochrome output row; an operation that does not change its input passes input 0 on.
	 */
	int[] getRow(int guard, int row) {
		return getMonoInput(row, 0, (byte) 18);
	}

	/**
	 * Colour output rows; an operation that does not change its input passes input 0 on.
	 */
	int[][] getRows(int row, byte guard) {
		return getColourInput(0, (byte) 9, row);
	}

	final int[] getMonoInput(int row, int index, byte guard) {
		Component2 input = slots[index];
		if (input.monochrome)
			return input.getRow(0, row);
		// A colour input read as monochrome gives its first channel row.
		return input.getRows(row, (byte) 9)[0];
	}

	final int[][] getColourInput(int index, byte guard, int row) {
		Component2 input = slots[index];
		if (!input.monochrome)
			return input.getRows(row, (byte) 9);
		// A monochrome input is repeated in all three channels; the three entries are the same
		// array, so writing one channel writes all three.
		int[] grey = input.getRow(0, row);
		return new int[][] { grey, grey, grey };
	}
}
