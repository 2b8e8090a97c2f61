final class ScaleState {
	/** Number of 5000-byte buffers waiting in MediumPool.buffers. */
	static int scaleFactor;
}
