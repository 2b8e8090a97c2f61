/**
 * The jingle client script 3202 asks for: MusicPlayer plays it over the current song.
 */
final class NodeStore {

	static int jingleId = -1;
	static int jingleDelay;

	/**
	 * This only records the request; the guard is not read.
	 */
	static final void playJingle(byte guard, int delay, int id) {
		jingleId = id;
		jingleDelay = delay;
	}
}
