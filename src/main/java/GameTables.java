/**
 * The open sub-interfaces by parent component, the experience needed for each skill level, the carried weight, the text shown when a friend logs out, and the jingles.
 */
final class GameTables {
	static NodeRing openInterfaces = new NodeRing(8);
	/**
	 * The experience a skill needs for each level, from level 2 (index 0) to 100: a skill's base
	 * level is 2 plus the highest index its experience reaches (PacketHandler, packet 239), and
	 * xpTable[base - 1] is the experience of the next level (ScriptValueEvaluator). Level 2 takes
	 * 100, each level after it 10 % more than the one before.
	 */
	static int[] xpTable = new int[99];

	static {
		// Index 0 is 100, index 1 is 100 + 110 = 210, index 2 is 210 + 121 = 331.
		double step = 100;
		int total = 0;
		for (int index = 0; index < xpTable.length; index++) {
			// The cast drops the fraction of each level's step, not of the running total.
			total += (int) step;
			xpTable[index] = total;
			step *= 1.1;
		}
	}
	static int weight;
	static GameException offlineSuffix = StringDecoder.encodeString((byte) 86, " has logged out");
	/** The archive the jingles are read from; the archive set-up has to fill it. */
	static Archive jingles;

	/**
	 * Plays jingle id in place of the song while music is audible; SoundEngine.updateSounds starts
	 * the song again once the jingle is over (Archive.verboseFlag). The guard and delay are not
	 * used.
	 */
	static final void playSound(byte guard, int id, int delay) {
		// No id, muted music (alphaLimit 0) or no jingle archive plays nothing and leaves the song
		// alone.
		if (id == -1 || MinimapRenderer.alphaLimit == 0 || jingles == null)
			return;
		Palette.playSong(id, jingles, 1, 0, MinimapRenderer.alphaLimit, false);
		Archive.verboseFlag = true;
	}
}
