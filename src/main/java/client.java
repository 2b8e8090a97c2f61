/**
 * Main class. For now it holds the static state and helpers that the other files use on it.
 */
final class client {
	static boolean flowFlag;
	static boolean loopFlag;
	static boolean controlFlag;
	static boolean debugToggle;
	static boolean traceBreak;
	static boolean flowToggle;
	static boolean debugFlag;
	static boolean abortLoops;
	static boolean configFlag;
	static boolean fastPath;
	static boolean altFlow;
	static boolean skipFlag;
	static boolean debugMode;
	static boolean flowSwitch;
	static boolean flowControl;
	static boolean skipBoundChecks;
	static boolean branchFlag;
	static boolean debug;
	static boolean setupCollisionMap;
	static int mouseY;
	static int mapHeight = 104;
	static boolean stateDirty;
	static java.applet.Applet applet;
	static Archive soundArchive;
	static FontRenderer textFont;
	static GameException argumentSeparator = StringDecoder.encodeString((byte) 86, " ");
	static GameException dateSeparator = StringDecoder.encodeString((byte) 86, " ");
	static GameException terrainPrefix = StringDecoder.encodeString((byte) 86, "m");
	static GameException optionsText = StringDecoder.encodeString((byte) 86, "Options");
	static GameException germanCurrentMessage = StringDecoder.encodeString((byte) 86, "Lade Konfiguration");

	/**
	 * Marks the player state (stats, inventories, settings) as changed.
	 */
	static final void resetState(byte guard) {
		stateDirty = true;
	}

	/**
	 * Clears the active mark of a stream and of all its children before the mixer walks the
	 * priority buckets again, and resets the usage of their groups.
	 */
	static final void prepareStream(SoundSource stream, boolean recurse) {
		stream.enabled = false;
		if (stream.group != null)
			stream.group.usage = 0;
		if (!recurse)
			return;
		for (SoundSource child = stream.copy(); child != null; child = stream.mirror())
			prepareStream(child, recurse);
	}

	/**
	 * Key of the wall on the tile, 0 when there is none.
	 */
	static final long getWallTag(int level, int x, int y) {
		Tile tile = Scene2.regionDefs[level][x][y];
		if (tile == null || tile.particles == null)
			return 0L;
		return tile.particles.tag;
	}
}
