final class TrigTables {
	/** Sine over 256 steps of a full turn, scaled to 4096. */
	static int[] sine = new int[256];

	static {
		for (int i = 0; i < 256; i++)
			sine[i] = (int) (Math.sin(i * Math.PI / 128.0) * 4096.0);
	}
}
