/**
 * An abstract audio source that is also a list node. mix writes into dst through mixEnabled while
 * enabled, and otherwise advances by skip(len), so a disabled source keeps its position in step.
 * priority defaults to 255.
 */
abstract class SoundSource
    extends Decoder
{

    abstract SoundSource copy();

    abstract SoundSource mirror();

    abstract int getChannels();

    int priority() {
        return 255;
    }

    final void mix(int[] dst, int off, int len) {
        if (enabled) {
            mixEnabled(dst, off, len);
        } else {
            skip(len);
        }
    }

    abstract void mixEnabled(int[] dst, int off, int len);

    abstract void skip(int sampleCount);

    public SoundSource() {
        enabled = true;
    }

    int priorityLevel;
    /**
     * Volatile, so a change made by another thread is visible to the next mix call.
     */
    volatile boolean enabled;
    SoundSource next;
    StreamGroup group;
}
