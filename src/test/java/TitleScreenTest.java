import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Title screen job: clicks and keys go through the window's input handler, the per-tick copy
 * (SoundChannel.restoreState) and the title's own input code (NodeRing.updateInterface), as the
 * client's loop runs them.
 */
public class TitleScreenTest {
	private final Canvas canvas = new Canvas();
	private final InputHandler input = new InputHandler();

	/**
	 * Without this copy and the title's input pass, presses and keys never reach the title.
	 */
	private void tick() {
		SoundChannel.restoreState(true);
		NodeRing.updateInterface(null, (byte) 101);
	}

	private void click(int x, int y) {
		input.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		input.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		tick();
	}

	private void type(String text) {
		for (char c : text.toCharArray())
			input.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c));
		tick();
	}

	private static String text(GameException text) {
		return new String(text.toBytes(true));
	}

	@Test
	public void typedKeysFillTheLoginFieldsAndHeaderClicksSortTheWorlds() {
		GameState.state = 10;
		ViewState.screen = 0;
		LocRenderer.isBusy = false;
		// All the fields start as the same empty text, so typed text starts from nothing.
		Model.spareError = Model.extraError = Model.emptyError;

		click(462, 291); // existing user: the login box with its two fields
		assertEquals(2, ViewState.screen);
		type("ab1\n"); // enter moves on to the password field
		type("pw");
		assertEquals("ab1", text(Model.spareError));
		assertEquals("pw", text(Model.extraError));
		assertEquals("**", text(Model.extraError.toMasked((byte) 59)));
		click(300, 250); // the name row takes the keys again
		type("c");
		assertEquals("ab1c", text(Model.spareError));

		// Four entries, one for each world decoded below.
		IdentityTable.sortColumn = new int[] { 0, 1, 2, 3 };
		TileRenderer.flagBits = new int[] { 1, 1, 1, 1 };
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		// Each world: its id, two single bytes and a player count written as a u16; 65535 sorts
		// after the others in both player orders, as the asserts below require.
		int[][] worlds = { { 3, 1, 2, 211 }, { 1, 0, 0, 48 }, { 7, 0, 1, 65535 }, { 5, 0, 3, 734 } };
		list.write(0);
		list.write(worlds.length);
		for (int[] world : worlds) {
			list.write(0);
			list.write(world[0]);
			list.write(world[1]);
			list.write(world[2]);
			// The player count is written high byte first.
			list.write(world[3] >> 8);
			list.write(world[3]);
			list.writeBytes("localhost\0".getBytes());
		}
		WorldList.decode(list.toByteArray());
		// Decoding leaves the worlds in id order, whatever their order in the list.
		assertArrayEquals(new int[] { 1, 3, 5, 7 }, ids());
		assertEquals("localhost", text(SceneCache.sceneObjects[0].context));

		click(50, 480); // the world button opens the list
		assertTrue(LocRenderer.isBusy);
		click(395, 10); // players, most first
		assertArrayEquals(new int[] { 5, 3, 1, 7 }, ids());
		click(420, 10); // players, fewest first, offline last
		assertArrayEquals(new int[] { 1, 3, 5, 7 }, ids());
		click(505, 10); // location, highest first
		// By the third value, 3, 2, 1, 0, worlds 5, 3, 7, 1 follow.
		assertArrayEquals(new int[] { 5, 3, 7, 1 }, ids());
	}

	private static int[] ids() {
		// One id for each decoded world.
		int[] ids = new int[ModelLoader3.flushDelay];
		for (int i = 0; i < ids.length; i++)
			ids[i] = SceneCache.sceneObjects[i].tick;
		return ids;
	}
}
