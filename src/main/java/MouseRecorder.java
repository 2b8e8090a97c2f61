/**
 * Samples the mouse position every 50 ms into xs and ys, up to 500 samples; the game tick sends
 * them and shifts out the ones it sent, holding lock while it reads.
 */
final class MouseRecorder implements Runnable {

	Object lock = new Object();
	int count;
	int[] xs = new int[500];
	int[] ys = new int[500];
	boolean running = true;

	public final void run() {
		while (running) {
			synchronized (lock) {
				// Once 500 samples wait unsent, new ones are dropped until the tick shifts some
				// out.
				if (count < 500) {
					xs[count] = MousePosition.pendingX;
					ys[count] = MouseTracker.pendingY;
					count++;
				}
			}
			try {
				Thread.sleep(50L);
			} catch (InterruptedException exception) {
				return;
			}
		}
	}
}
