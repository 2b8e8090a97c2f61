/**
 * Keyboard statics: 128-entry code and char buffers with their read and write positions, and idle
 * ticks.
 */
final class KeyboardState {
	static int active;
	static int idleTicks;
	static int[] codes = new int[128];
	static int[] chars = new int[128];
	static int readPos;
	static int writePos;

	static final int idleCycles(boolean flag) {
		return idleTicks;
	}
}
