/**
 * Wall-clock helpers: a time that never goes backwards and a sleep.
 */
final class Clock {

	private static long lastTime;
	private static long offset;

	/**
	 * The current time in milliseconds. When the system clock is set back, an offset keeps the
	 * result from going backwards.
	 */
	static final synchronized long now(int guard) {
		long time = System.currentTimeMillis();
		// A backward jump is added to offset once, so results never decrease; a 500 ms set-back
		// adds 500.
		if (time < lastTime)
			offset += lastTime - time;
		// lastTime keeps the raw system time, so a later jump is measured from the clock itself
		// and not from the adjusted result.
		lastTime = time;
		return time + offset;
	}

	/**
	 * Sleeps for millis milliseconds; an interruption ends the sleep early.
	 */
	static final void pause(byte guard, long millis) {
		// Thread.sleep throws on a negative duration, so zero or less returns at once.
		if (millis <= 0L)
			return;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			/* woken early */
		}
	}
}
