import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.GameData;
import standin.GameServer;
import standin.UpdateServer;

/**
 * The interfaces the stand-in game server opens after a login (the game frame 1, the tab 10 in the
 * frame's component 10, the tab's inventory, variables and skills), run through the game tick and
 * the game frame as the client runs them.
 */
public class InterfaceTest {
	private static GameServer server;
	private static UpdateServer updates;

	@BeforeClass
	public static void logIn() throws Exception {
		server = new GameServer("stubs/standin/accounts.properties");
		updates = new UpdateServer(GameData.build(), 0).start();
		ServerInfo.address = "localhost";
		// start(0) returns the port it listens on; the client takes the game port from playCount
		// and the update port from reservedCounter.
		Counters.playCount = server.start(0);
		PacketHandler.reservedCounter = updates.port();
		// The update connection is static: one left by an earlier test goes first.
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		MinimapRenderer.state = 0L;
		GameState.state = 0;
		Rasterizer.setBuffer(new int[client.gameWidth * client.gameHeight], client.gameWidth, client.gameHeight);
		ModelLoader3.reserve = client.gameWidth;
		WidgetRoot.layer = client.gameHeight;
		// the loading stages and the login box's button, as LoginTest runs them
		for (long end = System.currentTimeMillis() + 15000; GameState.state != 10 && System.currentTimeMillis() < end;) {
			UpdateConnection.process();
			LoadingStages.step();
			Thread.sleep(2);
		}
		ViewState.screen = 2;
		LocRenderer.isBusy = false;
		Model.spareError = Tile.fromString("tester", (byte) -94);
		Model.extraError = Tile.fromString("letmein", (byte) -94);
		// A press of button 1 at 302, 321, on the login box's button.
		Config.clickButton = 1;
		InputState.rowCount = 302;
		ReferenceBinder.lastClickY = 321;
		NodeRing.updateInterface(null, (byte) 101);
		// GameLogin runs while the state is 20; it leaves for 30 on success or 10 on failure.
		for (int tick = 0; GameState.state == 20 && tick < 1000; tick++) {
			GameLogin.process();
			Thread.sleep(5);
		}
		FireRenderer.mouseRecorder = new MouseRecorder();
		// The login ends only when the inventory packet has filled slot 5, which the drag test
		// reads.
		for (int tick = 0; tick < 1500 && (GameState.state != 30 || inventory() == null || inventory().itemIds[5] == 0); tick++) {
			UpdateConnection.process();
			if (GameState.state == 30)
				tick(-1, -1, 0, 0);
			else if (GameState.state == 25)
				SceneTile.prepareWorld(7566);
			Thread.sleep(2);
		}
	}

	@AfterClass
	public static void logOut() throws Exception {
		// The game connection is closed before the server stops.
		if (Scene2.hashTable != null)
			Scene2.hashTable.close(false);
		Scene2.hashTable = null;
		server.stop();
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		updates.close();
	}

	private static Actor inventory() {
		// Component 2 of tab 10 is the inventory; null until the tab is loaded.
		Actor[] tab = TileScene2.locCache == null ? null : TileScene2.locCache[10];
		return tab == null ? null : tab[2];
	}

	/** One game tick with the mouse at x, y, the button held and a press of button click. */
	static void tick(int x, int y, int held, int click) {
		// The move and the click are both set, so the press lands where the mouse is.
		MousePosition.pendingX = x;
		MouseTracker.pendingY = y;
		PendingMouse.button = held;
		ClickState.pendingButton = click;
		ClickEvents.pendingX = x;
		ClickQueue.pendingY = y;
		SoundChannel.restoreState(true);
		GameRenderer.gameTick(-1990505050);
	}

	/** The root is laid out for the frame, the tab in its container, and the frame draws its items. */
	@Test
	public void openedInterfacesAreLaidOutAndDrawn() {
		Actor container = TileScene2.locCache[1][10];
		// the item models come in from the update server as the frame asks for them
		for (int frame = 0; frame < 500 && Rasterizer.pixels[380 * client.gameWidth + 462] == 0x3e3529; frame++) {
			UpdateConnection.process();
			client.drawGameFrame();
		}
		assertEquals(346, container.y);
		assertEquals(369, container.width);
		// four 32-pixel slots with 18 pixels between them, at 8, 18 in the tab
		assertEquals(8, inventory().x);
		assertEquals(18, inventory().y);
		// 4 * 32 + 3 * 18 = 182 pixels.
		assertEquals(4 * 32 + 3 * 18, inventory().width);
		// the second item, a green cube, in the middle of slot 1
		int pixel = Rasterizer.pixels[380 * client.gameWidth + 462];
		// Green: the green channel beats red by more than 40.
		assertTrue(Integer.toHexString(pixel), (pixel >> 8 & 0xff) > (pixel >> 16 & 0xff) + 40);
	}

	/** The tab's scripted text: variable 5 times 3 plus 1, "LOW " up to 10, else "HIGH ". */
	@Test
	public void scriptSetsTextFromVariable() {
		Actor text = TileScene2.locCache[10][10];
		LoginScreen event = new LoginScreen();
		event.widgetRef = text;
		event.cachedItems = text.onVarTransmitListener;
		// 4 * 3 + 1 = 13, over 10, so "HIGH"; below, 3 * 3 + 1 = 10 gives "LOW".
		VarStore.values[5] = 4;
		GameUtil.sendPacketFor(event, (byte) -118);
		assertEquals("HIGH 13", new String(text.text.data, 0, text.text.length));
		VarStore.values[5] = 3;
		GameUtil.sendPacketFor(event, (byte) -118);
		assertEquals("LOW 10", new String(text.text.data, 0, text.text.length));
	}

	/**
	 * The interface tree panel's FRAME button: the frame again (34) opens the sub-interface in the
	 * tab and sets the inventory's settings; MOVE (146) moves it over the 3D view, where it is
	 * drawn, and runs the hook script op 1424 set; FRAME again closes it and keeps the rest open.
	 */
	@Test
	public void frameOpensAndClosesTheSubInterfaceAndMoveMovesIt() throws Exception {
		// Keys are interface << 16 | component: component 12 of tab 10, component 22 of the frame.
		long tab = 10 << 16 | 12, view = 1 << 16 | 22;
		// The panel (interface 12 in the frame's component 21) must be open before its buttons are
		// clicked.
		for (int tick = 0; tick < 500 && GameTables.openInterfaces.get((byte) 104, 1 << 16 | 21) == null; tick++)
			tick(-1, -1, 0, 0);
		click(370, 52);
		for (int tick = 0; tick < 500 && GameTables.openInterfaces.get((byte) 104, tab) == null; tick++)
			tick(-1, -1, 0, 0);
		assertEquals(11, ((PendingTask) GameTables.openInterfaces.get((byte) 104, tab)).interfaceId);
		// The settings key holds component 2 of interface 10 in the upper 32 bits and 3 in the
		// lower.
		assertEquals(0x3e, ((IntNode) Registry.componentSettings.get((byte) -30, (10L << 16 | 2) << 32 | 3)).value);
		Actor changes = TileScene2.locCache[12][9];
		// Emptied so the line checked below is one the hook script wrote.
		changes.text = Tile.fromString("", (byte) -94);
		click(460, 52);
		for (int tick = 0; tick < 500 && GameTables.openInterfaces.get((byte) 104, view) == null; tick++)
			tick(-1, -1, 0, 0);
		assertNull(GameTables.openInterfaces.get((byte) 104, tab));
		assertTrue(new String(changes.text.data, 0, changes.text.length).startsWith("SUB-INTERFACES CHANGED AT "));
		client.drawGameFrame();
		// A pixel inside the 3D view, where the moved sub-interface draws its colour.
		assertEquals(0x604020, Rasterizer.pixels[304 * client.gameWidth + 212]);
		click(370, 52);
		for (int tick = 0; tick < 500 && GameTables.openInterfaces.get((byte) 104, view) != null; tick++)
			tick(-1, -1, 0, 0);
		assertNull(GameTables.openInterfaces.get((byte) 104, view));
		assertEquals(10, ((PendingTask) GameTables.openInterfaces.get((byte) 104, 1 << 16 | 10)).interfaceId);
		assertEquals(12, ((PendingTask) GameTables.openInterfaces.get((byte) 104, 1 << 16 | 21)).interfaceId);
	}

	/** A left click at x, y on what the frame drew there. */
	private static void click(int x, int y) {
		// Hover and draw first, so the frame knows what lies under the mouse; then press and
		// release.
		tick(x, y, 0, 0);
		client.drawGameFrame();
		tick(x, y, 1, 1);
		tick(x, y, 0, 0);
	}

	/** The inventory packet's items; a drag of slot 0 onto slot 2 swaps them and sends 178. */
	@Test
	public void inventoryItemIsDraggedToAnotherSlot() {
		Actor inventory = inventory();
		assertEquals(301, inventory.itemIds[0]);
		assertEquals(250, inventory.itemAmounts[5]);
		int sent = LocArchive.swapPacketCount;
		// Slot 0 at x 412; 100 pixels right, two slot strides of 32 + 18, is slot 2.
		tick(412, 380, 0, 0);
		client.drawGameFrame();
		tick(412, 380, 1, 1);
		// The button stays held over several frames while the mouse sits over slot 2.
		for (int step = 0; step < 6; step++) {
			client.drawGameFrame();
			tick(512, 380, 1, 0);
		}
		tick(512, 380, 0, 0);
		assertEquals(0, inventory.itemIds[0]);
		assertEquals(301, inventory.itemIds[2]);
		assertEquals(sent + 1, LocArchive.swapPacketCount);
	}

	/** The tab's tooltip box (type 8, its text by packet 99) shows while the mouse rests on the sprite under it. */
	@Test
	public void tooltipShowsOverItsPart() {
		assertEquals("A YELLOW DIAMOND<br>ON A DARK SQUARE", new String(TileScene2.locCache[10][18].text.data, 0,
				TileScene2.locCache[10][18].text.length));
		assertTrue(tooltipPixels(410, 460) > 500);
		assertEquals(0, tooltipPixels(250, 420));
	}

	/** The pixels of the tooltip box's colour in the tab after a few frames with the mouse at x, y. */
	private static int tooltipPixels(int x, int y) {
		for (int frame = 0; frame < 3; frame++) {
			tick(x, y, 0, 0);
			client.drawGameFrame();
		}
		int count = 0;
		// Counting starts at row 346, the container's top, so only the tab's pixels count.
		for (int index = 346 * client.gameWidth; index < Rasterizer.pixels.length; index++)
			if (Rasterizer.pixels[index] == 0xffffa0)
				count++;
		return count;
	}
}
