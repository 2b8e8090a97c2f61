final class ListHolder implements Runnable {
	/**
	 * The audio pump: while running, it pumps each attached output channel every 10
	 * milliseconds, until stopRequested is set (SoundChannel.detach sets it once no channel is
	 * left and waits for running to drop).
	 */
	volatile SoundChannel[] channels = new SoundChannel[2];
	volatile boolean stopRequested;
	volatile boolean running;

	public final void run() {
		running = true;
		try {
			// The fields are volatile, so the loop sees a stop request and detach sees running
			// drop.
			while (!stopRequested) {
				for (int i = 0; i < 2; i++) {
					// Each slot is read once into a local, so the null check and the pump use the
					// same channel.
					SoundChannel channel = channels[i];
					if (channel != null)
						channel.pump((byte) -39);
				}
				Archive.advanceTime((byte) -110, 10L);
			}
		} finally {
			// In finally, so running drops even when a pump throws, and a waiting detach is not
			// left hanging.
			running = false;
		}
	}
}
