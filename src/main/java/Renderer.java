/*
 * Per-handle operations on an output back end: query or set a value, attach to an AWT component,
 * reset, receive an int buffer, and enable or disable.
 */
import java.awt.Component;

public abstract interface Renderer {

	public abstract int query(int handle, int tag);

	public abstract void setValue(int value, int handle, int tag) throws Exception;

	public abstract void attachTo(boolean closePrev, Component owner, int tag, byte width) throws Exception;

	public abstract void reset(int tag, int handle);

	public abstract void setBuffer(int tag, int[] pixels);

	public abstract void setEnabled(int tag, boolean enable);
}
