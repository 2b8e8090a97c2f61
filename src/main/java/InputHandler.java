import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Fills the pending input fields that SoundChannel.restoreState copies once per tick, the
 * 128-slot key ring that ModelColors.pollKey reads, and the 128-slot key-state ring that
 * Decoder.refreshKeyState turns into KeyState.pressed (a press as its code, a release as ~code;
 * written at LightingRenderer.mode, which a lost focus sets to -1 so that every key is released).
 * Mouse buttons are 1 for left and 2 for right; key codes go through Base37Codec.charIndexTable
 * (84 enter, 85 backspace, 80 tab, 96 to 99 the arrow keys).
 */
final class InputHandler implements KeyListener, MouseListener, MouseMotionListener, FocusListener {

	public final void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Codes past the table, and unmapped ones, become -1.
		int code = keyCode >= 0 && keyCode < Base37Codec.charIndexTable.length ? Base37Codec.charIndexTable[keyCode] : -1;
		int keyChar = SceneLoader.toKeyChar(event, 100);
		event.consume();
		// Called before SourceSprite.lock is taken, so the two locks are never held together here.
		if (code >= 0)
			keyState(code);
		// A key that is neither mapped nor typed has nothing to queue.
		if (code < 0 && keyChar < 0)
			return;
		synchronized (SourceSprite.lock) {
			KeyboardState.idleTicks = 0;
			// 128-slot ring; & 0x7f wraps 127 to 0. One slot is always kept empty so that a full
			// ring differs from an empty one.
			int next = KeyboardState.writePos + 1 & 0x7f;
			// A full ring drops the key rather than overwrite one not read yet.
			if (next == KeyboardState.readPos)
				return;
			KeyboardState.codes[KeyboardState.writePos] = code;
			KeyboardState.chars[KeyboardState.writePos] = keyChar;
			// writePos moves only after both slots are filled, so a reader never sees a
			// half-written entry.
			KeyboardState.writePos = next;
		}
	}

	public final void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		event.consume();
		// A release is stored as ~code, for example 84 as -85, so it is always negative and
		// distinct from a press.
		if (keyCode >= 0 && keyCode < Base37Codec.charIndexTable.length && Base37Codec.charIndexTable[keyCode] >= 0)
			keyState(~Base37Codec.charIndexTable[keyCode]);
	}

	/**
	 * Queues a press (code) or release (~code) of a key KeyState.pressed holds.
	 */
	private static void keyState(int entry) {
		// A release comes in as ~code, so ~ is undone here to get the index.
		int code = entry < 0 ? ~entry : entry;
		// Codes outside KeyState.pressed are not queued.
		if (code >= KeyState.pressed.length)
			return;
		synchronized (ChatArchive.lock) {
			// After focus is lost, mode stays -1 and nothing is queued until it is set again.
			if (LightingRenderer.mode < 0)
				return;
			ScriptValueEvaluator.table[LightingRenderer.mode] = entry;
			LightingRenderer.mode = LightingRenderer.mode + 1 & 0x7f;
		}
	}

	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	public final void mousePressed(MouseEvent event) {
		// A right button or a meta-held click counts as 2; any other click counts as 1.
		int button = event.isMetaDown() || event.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
		synchronized (SourceSprite.lock) {
			// Any mouse activity resets the mouse idle count.
			ChatArchive.counter = 0;
			ClickEvents.pendingX = event.getX();
			ClickQueue.pendingY = event.getY();
			ClickState.pendingButton = button;
			ClickState.time = Clock.now(22624);
			// Held until mouseReleased or focusLost sets it back to 0.
			PendingMouse.button = button;
		}
	}

	public final void mouseReleased(MouseEvent event) {
		synchronized (SourceSprite.lock) {
			ChatArchive.counter = 0;
			PendingMouse.button = 0;
		}
	}

	public final void mouseMoved(MouseEvent event) {
		synchronized (SourceSprite.lock) {
			ChatArchive.counter = 0;
			MousePosition.pendingX = event.getX();
			MouseTracker.pendingY = event.getY();
		}
	}

	public final void mouseDragged(MouseEvent event) {
		mouseMoved(event);
	}

	public final void mouseExited(MouseEvent event) {
		synchronized (SourceSprite.lock) {
			// -1 on both axes marks the pointer as outside the window.
			MousePosition.pendingX = -1;
			MouseTracker.pendingY = -1;
		}
	}

	public final void mouseEntered(MouseEvent event) {
		mouseMoved(event);
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void focusGained(FocusEvent event) {
		WindowState.focused = true;
	}

	public final void focusLost(FocusEvent event) {
		WindowState.focused = false;
		synchronized (SourceSprite.lock) {
			// The release may never arrive once focus is gone, so the button is cleared here.
			PendingMouse.button = 0;
		}
		synchronized (ChatArchive.lock) {
			LightingRenderer.mode = -1;
		}
	}
}
