/**
 * Evaluates small opcode scripts stored on an Actor into one int, and paces work using a ring of
 * ten clock readings held by each instance. evaluateScript walks def.scripts[k], reads game state
 * such as skill levels, XP, variables, item counts and player position as operands, and folds them
 * into a running total by add, subtract, divide or multiply. The constructor seeds every sample
 * with the current clock. lookup compares the oldest sample with now to get a step rate and
 * returns how many steps to run. update zeroes the samples, so the next lookup keeps its previous
 * rate.
 */
final class ScriptValueEvaluator extends TileData {

	static Cache primaryBuffer = new Cache();
	static Cache secondaryBuffer = new Cache();
	/**
	 * Script events waiting for the game cycle to run them.
	 */
	static Cache events = new Cache();
	static int cameraPacketCount;
	/**
	 * Ticks since the camera drift offsets were last changed.
	 */
	static int driftTimer;
	static int[] table = new int[128];
	/**
	 * Ring of the last ten clock readings; a zero entry means no reading is stored.
	 */
	private long[] samples = new long[10];
	private int sampleIndex;
	private int sampleRate;
	/**
	 * Running sum of rates kept modulo 256 between lookup calls.
	 */
	private int accumulator;
	private int smoothedValue;
	private long lastSampleTime;
	static int evalCount = 0;
	static int initCount = 0;
	static boolean enabled = false;
	static int updateCount = 0;
	static int lookupCount2 = 0;
	static int sampleCount = 0;
	static int clearCount = 0;

	/**
	 * Clears the shared buffers and the table. Any dummy above -10 makes one extra recursive pass
	 * with -27, which does not recurse again; events is left as it is.
	 */
	public static void resetStatics(byte dummy) {
		try {
			secondaryBuffer = null;
			if (dummy > -10)
				resetStatics((byte) -27);
			primaryBuffer = null;
			table = null;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "ba.F(" + dummy + ')');
		}
	}

	/**
	 * Returns the script's value. It returns -2 when the actor has no scripts or k is past the
	 * end, and -1 when any exception escapes the interpretation, such as an operand index outside
	 * its array.
	 */
	static final int evaluateScript(int dummy, int k, Actor def) {
		boolean debugToggle = client.debugToggle;
		try {
			evalCount++;
			if (def.scripts == null || k >= def.scripts.length)
				return (-2);
			try {
				if (dummy != -26)
					secondaryBuffer = null;
				int i = 0;
				int operation = 0;
				// Each script is a flat int stream of opcodes with inline operands, ended by
				// opcode 0. Example: {20, 5, 17, 20, 3, 0} adds literal 5 (total 5), selects
				// multiply, then multiplies by literal 3 and returns 15.
				int[] opcodes = def.scripts[k];

				int opcodeIndex = 0;
				for (;;)
				{
					int opcode = opcodes[opcodeIndex++];
					int specialValue = 0;
					int nextOperation = 0;
					if (~opcode == -1)
						break;
					if (~opcode == -2)
						specialValue = (SkillLevels.current[opcodes[opcodeIndex++]]);
					if (opcode == 2)
						specialValue = PlayerStats.baseLevels[opcodes[opcodeIndex++]];
					if (~opcode == -4)
						specialValue = SkillXp.values[opcodes[opcodeIndex++]];
					if (~opcode == -5)
					{
						// The first operand is shifted left by 16, since Java masks the count to
						// five bits, and added to the second to form the key. Slots are matched
						// where itemIds equals hookId + 1.
						Actor locDef = (Scene2.getLocDef((opcodes[opcodeIndex++] << 847576944)
								+ opcodes[opcodeIndex++], (byte) 111));
						int hookId = opcodes[opcodeIndex++];
						// Skipped for -1, and for ids whose hasBlockFlag is set unless the world
						// is a members world; otherwise sums the amounts of every matching slot.
						if (hookId != -1
								&& (!(LocTypeList.get(-36, hookId).hasBlockFlag) || WorldSettings.membersWorld))
							for (int i11 = 0; i11 < locDef.itemIds.length; i11++)
								if (1 + hookId == locDef.itemIds[i11])
									specialValue += locDef.itemAmounts[i11];
					}
					if (opcode == 15)
						nextOperation = 1;
					if (~opcode == -6)
						specialValue = VarStore.values[opcodes[opcodeIndex++]];
					if (~opcode == -17)
						nextOperation = 2;
					if (~opcode == -7)
						specialValue = (GameTables.xpTable[(PlayerStats.baseLevels[opcodes[opcodeIndex++]]) + -1]);
					if (opcode == 17)
						nextOperation = 3;
					if (opcode == 7)
						specialValue = (100 * VarStore.values[opcodes[opcodeIndex++]] / 46875);
					if (opcode == 8)
						specialValue = Archive.localPlayer.combatLevel;
					if (~opcode == -10)
					{
						// Sums base levels of the first 25 skills whose opaqueTable flag is set.
						for (int j = 0; j < 25; j++)
							if (Model2.opaqueTable[j])
								specialValue += PlayerStats.baseLevels[j];
					}
					if (~opcode == -11)
					{
						Actor locDef = (Scene2.getLocDef((opcodes[opcodeIndex++] << 1086653200)
								+ opcodes[opcodeIndex++], (byte) 111));
						int hookId = opcodes[opcodeIndex++];
						if (hookId != -1
								&& (!(LocTypeList.get(dummy - 12, hookId).hasBlockFlag) || WorldSettings.membersWorld))
							for (int i12 = 0; i12 < locDef.itemIds.length; i12++)
								if (~locDef.itemIds[i12] == ~(1 + hookId))
								{
									// A matching slot forces a fixed large value, and with
									// debugToggle off the slot scan stops there.
									specialValue = 999999999;
									if (!debugToggle)
										break;
								}
					}
					if (opcode == 11)
						specialValue = WorldState.energy;
					if (opcode == 12)
						specialValue = GameTables.weight;
					if (opcode == 13)
					{
						int bitFlags = VarStore.values[opcodes[opcodeIndex++]];
						int maskIndex = opcodes[opcodeIndex++];
						// Gives 1 when bit maskIndex of the variable is set and 0 otherwise; the
						// shift binds tighter than &.
						specialValue = ((~(bitFlags & 1 << maskIndex) == -1)) ? 0
								: 1;
					}
					if (opcode == 14)
						specialValue = (IdLookup.resolve(-84, opcodes[opcodeIndex++]));
					if (~opcode == -19)
						specialValue = ((Archive.localPlayer.sceneX >> 1735898823) + Shapes.baseX);
					if (opcode == 19)
						specialValue = ((Archive.localPlayer.sceneY >> 1939751175) + MapOrigin.baseY);
					if (~opcode == -21)
						specialValue = opcodes[opcodeIndex++];
					// an operator opcode only selects how the next value is applied
					if (~nextOperation != -1)
					{
						operation = nextOperation;
						if (!debugToggle)
							continue;
					}
					// The pending operation applies once, to the value read by this opcode, then
					// resets to addition. Division by zero is skipped and leaves the total
					// unchanged.
					if (~operation == -1)
						i += specialValue;
					if (operation == 1)
						i -= specialValue;
					if (~operation == -3 && ~specialValue != -1)
						i /= specialValue;
					if (~operation == -4)
						i *= specialValue;
					operation = 0;
				}
				return i;
			} catch (Exception exception)
			{
				return (-1);
			}
		} catch (RuntimeException exception)
		{
			throw GameException.wrapException(exception,
					"ba.G(" + dummy + ',' + k + ',' + (def != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Zeroes all ten samples. The guard division throws ArithmeticException when (i + 80) / 35 is
	 * 0, which happens for i from -114 to -46, and the exception is rethrown wrapped.
	 */
	final void update(int i) {
		try {
			clearCount++;
			int shifted = i + 80;
			int guardCheck = (30 / (shifted / 35));
			for (int j = 0; ~j > -11; j++)
			{
				samples[j] = 0L;
			}
		} catch (RuntimeException runtimeexception)
		{
			throw GameException.wrapException(runtimeexception, "ba.E(" + i + ')');
		}
	}

	/**
	 * Sets sampleRate within 25 to 256 and returns the number of steps to run now.
	 * samples[sampleIndex] holds the oldest reading, so rate = lookupValue * 2560 / elapsed, which
	 * is 256 when exactly ten intervals of lookupValue have passed. Example: lookupValue 20 and
	 * elapsed 400 give 128.
	 */
	final int lookup(int lookupValue, byte i, int minimumSamples) {
		boolean debugToggle = client.debugToggle;
		try {
			updateCount++;
			int savedSampleRate = sampleRate;
			sampleRate = 300;
			int savedSmoothedValue = smoothedValue;
			// Throws ArithmeticException for i from -93 to -5, because the divisor is then 0.
			int guardCheck = (48 / ((-49 - i) / 45));
			smoothedValue = 1;
			lastSampleTime = Clock.now(22624);
			// A zero sample, left by update, restores the previous rate and smoothed value. A
			// sample not older than now keeps 300, which the clamp below lowers to 256.
			if (samples[sampleIndex] == 0L)
			{
				sampleRate = savedSampleRate;
				smoothedValue = savedSmoothedValue;
			} else if (~samples[sampleIndex] > ~lastSampleTime) {
				sampleRate = ((int) (lookupValue * 2560 / (-samples[sampleIndex] + lastSampleTime)));
				if (debugToggle) {
					sampleRate = savedSampleRate;
					smoothedValue = savedSmoothedValue;
				}
			}
			if (~sampleRate > -26)
				sampleRate = 25;
			if (sampleRate > 256)
			{
				sampleRate = 256;
				// When time runs fast, the surplus becomes a delay. Elapsed 100 with lookupValue
				// 20 gives rate 512, clamped to 256, and smoothedValue 20 - 100 / 10 = 10.
				smoothedValue = (int) ((-((lastSampleTime + -samples[sampleIndex]) / 10L)) + lookupValue);
			}
			if (~smoothedValue < ~lookupValue)
				smoothedValue = lookupValue;
			samples[sampleIndex] = lastSampleTime;
			// The slot just written becomes the newest reading, and the index moves on to the
			// oldest.
			sampleIndex = (sampleIndex - -1) % 10;
			if (smoothedValue > 1) {
				for (int j = 0; ~j > -11; j++)
				{
					// Moves every nonzero reading forward by smoothedValue, so that amount is left
					// out of the elapsed time that later calls measure.
					if (~samples[j] != -1L)
						samples[j] += smoothedValue;
				}
			}
			if (minimumSamples > smoothedValue)
				smoothedValue = minimumSamples;
			Archive.advanceTime((byte) -80, (long) smoothedValue);
			// count how many steps fit until the accumulator wraps past 256
			int ticks = 0;
			while (accumulator < 256)
			{
				ticks++;
				accumulator += sampleRate;
			}
			// Keeping the low 8 bits carries the remainder to the next call: rate 100 from 0 gives
			// 3 steps and leaves 300 & 255 = 44.
			accumulator &= 255;
			return ticks;
		} catch (RuntimeException runtimeexception)
		{
			throw GameException.wrapException(runtimeexception, "ba.C(" + lookupValue + ',' + i + ',' + minimumSamples + ')');
		}
	}

	/**
	 * Seeding all ten samples with the current time makes the first lookup measure from
	 * construction instead of finding a zero sample.
	 */
	ScriptValueEvaluator() {
		try {
			sampleRate = 256;
			accumulator = 0;
			smoothedValue = 1;
			lastSampleTime = Clock.now(22624);
			for (int i = 0; ~i > -11; i++)
			{
				samples[i] = lastSampleTime;
			}
		} catch (RuntimeException runtimeexception)
		{
			throw GameException.wrapException(runtimeexception, "ba.<init>(" + ')');
		}
	}
}
