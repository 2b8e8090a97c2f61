final class RequestWorker {
	/**
	 * Keeps the disk I/O thread (FrameLoader) alive for the queued request: starts a new one when
	 * none runs, and resets its idle countdown to 600 polls.
	 */
	static final void wake(byte check) {
		// Holding the lock makes the check and the thread start one step, so two callers cannot
		// both start a worker.
		synchronized (MinimapRenderer.lock) {
			if (Decoder.stateFlag == 0) {
				Thread worker = new Thread(new FrameLoader());
				// A daemon thread does not keep the JVM running on exit.
				worker.setDaemon(true);
				worker.start();
			}
			// The countdown is refilled even when a worker is already running.
			Decoder.stateFlag = 600;
		}
	}
}
