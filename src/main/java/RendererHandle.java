/*
 * Binds one Renderer, obtained from a Platform, to a fixed handle and forwards SoundChannel
 * operations to it. tick hands over mixBuffer, getLevel queries the handle, and flushBuffer
 * rejects values above 32768 before setting them. unload drops the renderer, so no forwarding call
 * may follow it.
 */
import java.awt.Component;

final class RendererHandle extends SoundChannel {

    private Renderer renderer;

    final void flushBuffer(int value) throws Exception {
        if (value > 32768)
			throw new IllegalArgumentException();
        renderer.setValue(value, handle, 37);
    }

    final void tick() {
        renderer.setBuffer(handle, mixBuffer);
    }

    final int getLevel() {
        return   renderer.query(handle, -119);
    }

    final void attach(Component c) throws Exception {
        renderer.attachTo(SourceSprite.stereo, c, RegionOverlay.sampleRate, (byte) -113);
    }

    final void reset() {
        renderer.setEnabled(handle, false);
    }

    final void connect() {
        renderer.reset(handle, 70);
    }

    private int handle;

    RendererHandle(Platform c, int out) {
        renderer = c.createRenderer(true);
        handle = out;
    }

	public void unload() {
		renderer = null;
	}
}
