import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Fills the pending input fields that SoundChannel.restoreState copies once per tick, and the
 * 128-slot key ring that ModelColors.pollKey reads. Mouse buttons are 1 for left and 2 for
 * right; key codes go through Base37Codec.charIndexTable (84 enter, 85 backspace, 80 tab).
 */
final class InputHandler implements KeyListener, MouseListener, MouseMotionListener, FocusListener {

	public final void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int code = keyCode >= 0 && keyCode < Base37Codec.charIndexTable.length ? Base37Codec.charIndexTable[keyCode] : -1;
		int keyChar = SceneLoader.toKeyChar(event, 100);
		event.consume();
		if (code < 0 && keyChar < 0)
			return;
		synchronized (SourceSprite.lock) {
			KeyboardState.idleTicks = 0;
			int next = KeyboardState.writePos + 1 & 0x7f;
			// A full ring drops the key rather than overwrite one not read yet.
			if (next == KeyboardState.readPos)
				return;
			KeyboardState.codes[KeyboardState.writePos] = code;
			KeyboardState.chars[KeyboardState.writePos] = (char) keyChar;
			KeyboardState.writePos = next;
		}
	}

	public final void keyReleased(KeyEvent event) {
		event.consume();
	}

	public final void keyTyped(KeyEvent event) {
		event.consume();
	}

	public final void mousePressed(MouseEvent event) {
		int button = event.isMetaDown() ? 2 : 1;
		synchronized (SourceSprite.lock) {
			ChatArchive.counter = 0;
			ClickEvents.pendingX = event.getX();
			ClickQueue.pendingY = event.getY();
			ClickState.pendingButton = button;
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
			PendingMouse.button = 0;
		}
	}
}
