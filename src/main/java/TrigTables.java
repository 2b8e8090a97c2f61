final class TrigTables {
	/** Sine over 256 steps of a full turn, scaled to 4096; built by reset. */
	static int[] sine;

	/**
	 * Builds the sine table the wave texture operations read, once.
	 */
	static final void reset(int check) {
		// Later calls keep the table already built.
		if (sine != null)
			return;
		sine = new int[256];
		for (int i = 0; i < 256; i++)
			sine[i] = (int) (Math.sin(i * Math.PI / 128.0) * 4096.0);
	}
}
