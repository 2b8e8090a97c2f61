/**
 * Mixes or skips audio through a queue of child sources while running scheduled tasks at exact
 * sample positions. mixEnabled and skip split each block at nextDue, the position of the next task
 * counted from the last flush. pending holds how far playback has come since that flush, and -1 in
 * nextDue means no task is waiting. At each split, flushPending rebases every task order and
 * nextDue by pending, and the first task of pendingQueue is evaluated. A negative result retires
 * the task through updateNextDue; any other value requeues it via insertSorted.
 */
final class ModelLoader2 extends SoundSource {

    /**
     * Every child mixes into the same span of the buffer, and an Animation that reports itself
     * stopped is unlinked right after its turn.
     */
    private final void writeToSinks(int[] samples, int offset, int length) {
        for (SoundSource sink = (SoundSource) sinkQueue.first(4); sink != null; sink = (SoundSource) sinkQueue.next((byte) -89)) {
            sink.mix(samples, offset, length);
            unlinkEnded(sink);
        }
    }

    /**
     * A stream that has played to its end is dropped from the mixer.
     */
    private static void unlinkEnded(SoundSource sink) {
        if (sink instanceof Animation && ((Animation) sink).isStopped())
            sink.unlink(0);
    }

    final synchronized void addStream(SoundSource sink) {
        sinkQueue.addLast(sink, -1);
    }

    /**
     * The task is unlinked before process() runs. nextDue is then read from the node just before
     * the sentinel, and an empty queue leaves -1 so later blocks pass through unsplit.
     */
    private final void updateNextDue(Task task) {
        task.unlink(0);
        task.process();
        Decoder node = pendingQueue.sentinel.previous;
        if (node == pendingQueue.sentinel) {
            nextDue = -1;
        } else {
            nextDue = ((Task) node).order;
        }
    }

    final int getChannels() {
        return 0;
    }

    /**
     * Example: pending 100, nextDue 150 and length 80 sum to 180, which is not below 150, so 50
     * samples are mixed and pending becomes 150. The flush then drops every order by 150, making
     * nextDue 0, the task runs, and the loop mixes the last 30. A sum exactly equal to nextDue
     * also fires the task.
     */
    final synchronized void mixEnabled(int[] samples, int offset, int length) {
        do {
            if (nextDue < 0) {
                writeToSinks(samples, offset, length);
                return;
            }
            if (pending + length < nextDue) {
                pending += length;
                writeToSinks(samples, offset, length);
                return;
            } else {
                int chunk = nextDue - pending;
                writeToSinks(samples, offset, chunk);
                offset += chunk;
                length -= chunk;
                pending += chunk;
                flushPending();
                Task task = (Task) pendingQueue.first(29);
                synchronized (task) {
                    int nextTask = task.evaluate(this);
                    if (nextTask < 0) {
                        task.order = 0;
                        updateNextDue(task);
                    } else {
                        task.order = nextTask;
                        insertSorted(task.previous, task);
                    }
                }
            }
        } while (length != 0);
    }

    /**
     * copy, mirror and the child loops all move the one cursor of sinkQueue, so mirror returns the
     * child after whatever the last first or next call reached, or null past the end.
     */
    final SoundSource copy() {
        return (SoundSource) sinkQueue.first(127);
    }

    private final void flushPending() {
        if (pending > 0) {
            for (Task task = (Task) pendingQueue.first(95); task != null; task = (Task) pendingQueue.next((byte) -89)) {
                task.order -= pending;
            }
            nextDue -= pending;
            pending = 0;
        }
    }

    private final void skipSinks(int count) {
        for (SoundSource sink = (SoundSource) sinkQueue.first(100); sink != null; sink = (SoundSource) sinkQueue.next((byte) -89)) {
            sink.skip(count);
            unlinkEnded(sink);
        }
    }

    final SoundSource mirror() {
        return (SoundSource) sinkQueue.next((byte) -89);
    }

    final synchronized void skip(int count) {
        do {
            if (nextDue < 0) {
                skipSinks(count);
                return;
            }
            if (pending + count < nextDue) {
                pending += count;
                skipSinks(count);
                return;
            } else {
                int chunk = nextDue - pending;
                skipSinks(chunk);
                count -= chunk;
                pending += chunk;
                flushPending();
                Task task = (Task) pendingQueue.first(16);
                synchronized (task) {
                    int nextTask = task.evaluate(this);
                    if (nextTask < 0) {
                        task.order = 0;
                        updateNextDue(task);
                    } else {
                        task.order = nextTask;
                        insertSorted(task.previous, task);
                    }
                }
            }
        } while (count != 0);
    }

    // Keeps the pending tasks ordered by their due position.
    private final void insertSorted(Decoder node, Task task) {
        // Walks back from the given node past each task whose order is not above the new one,
        // inserts there, then refreshes nextDue from the node before the sentinel.
        while (node != pendingQueue.sentinel && ((Task) node).order <= task.order) {
            node = node.previous;
        }
        pendingQueue.insertBefore(node, 0, task);
        nextDue = ((Task) pendingQueue.sentinel.previous).order;
    }

    final synchronized void release(SoundSource sink) {
        sink.unlink(0);
    }

    private Cache sinkQueue = new Cache();
    private Cache pendingQueue = new Cache();
    private int nextDue = -1;
    private int pending = 0;

    public ModelLoader2() {
    }
}
