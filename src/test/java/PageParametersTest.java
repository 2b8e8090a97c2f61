import static org.junit.Assert.assertSame;

import java.awt.Canvas;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * Language: the German texts that the language page parameter selects
 * (ReferenceBinder.bindReferences; PageParameters.read needs an Applet, which a headless test
 * cannot make) reach the message line that the title's own input puts in the login box.
 */
public class PageParametersTest {
	@Test
	public void germanTextsReachTheLoginBox() {
		// The assert compares identity, so the message line must be the very text object bound
		// here.
		ReferenceBinder.bindReferences(-123);
		GameState.state = 10;
		ViewState.screen = 0;
		LocRenderer.isBusy = false;
		Canvas canvas = new Canvas();
		InputHandler input = new InputHandler();
		input.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 462, 291, 1, false, MouseEvent.BUTTON1));
		input.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 462, 291, 1, false, MouseEvent.BUTTON1));
		// The press and release reach the title code only once this per-tick copy has run.
		SoundChannel.restoreState(true);
		NodeRing.updateInterface(null, (byte) 101); // existing user: the login box opens
		assertSame(EntityRenderer.usernamePrompt, Model.secondaryError);
	}
}
