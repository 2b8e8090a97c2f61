/**
 * Empties a queue of pending nodes (ModelDefinition.flushPending).
 */
final class Flusher {

	/**
	 * Unlinks every node of queue. The guard is not used; current and mode are the region and
	 * unpack state at the time of the flush, which the flush does not need.
	 */
	static final void flush(Cache queue, int guard, int current, int mode) {
		queue.clear(0);
	}
}
