import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

/**
 * Main class: the applet the game runs in, its window and loop. It also holds the static state
 * and helpers that the other files use on it.
 */
final class client extends TaskRunner implements Runnable {
	static boolean flowFlag;
	static boolean loopFlag;
	static boolean controlFlag;
	static boolean debugToggle;
	static boolean traceBreak;
	static boolean flowToggle;
	static boolean debugFlag;
	static boolean abortLoops;
	static boolean configFlag;
	static boolean fastPath;
	static boolean altFlow;
	static boolean skipFlag;
	static boolean debugMode;
	static boolean flowSwitch;
	static boolean flowControl;
	static boolean skipBoundChecks;
	static boolean branchFlag;
	static boolean debug;
	static boolean setupCollisionMap;
	static int mouseY;
	/**
	 * 104 tiles, the same as World.mapWidth.
	 */
	static int mapHeight = 104;
	static boolean stateDirty;
	static java.applet.Applet applet;
	static Archive soundArchive;
	static FontRenderer textFont;
	static GameException argumentSeparator = StringDecoder.encodeString((byte) 86, " ");
	static GameException dateSeparator = StringDecoder.encodeString((byte) 86, " ");
	static GameException terrainPrefix = StringDecoder.encodeString((byte) 86, "m");
	static GameException optionsText = StringDecoder.encodeString((byte) 86, "Options");
	static GameException germanCurrentMessage = StringDecoder.encodeString((byte) 86, "Lade Konfiguration");

	/**
	 * Marks the player state (stats, inventories, settings) as changed.
	 */
	static final void resetState(byte guard) {
		stateDirty = true;
	}

	/**
	 * Clears the active mark of a stream and of all its children before the mixer walks the
	 * priority buckets again, and resets the usage of their groups.
	 */
	static final void prepareStream(SoundSource stream, boolean recurse) {
		// The group usage resets even when recurse is false.
		stream.enabled = false;
		if (stream.group != null)
			stream.group.usage = 0;
		if (!recurse)
			return;
		for (SoundSource child = stream.copy(); child != null; child = stream.mirror())
			prepareStream(child, recurse);
	}

	/**
	 * Key of the wall on the tile, 0 when there is none.
	 */
	static final long getWallTag(int level, int x, int y) {
		Tile tile = Scene2.regionDefs[level][x][y];
		if (tile == null || tile.particles == null)
			return 0L;
		return tile.particles.tag;
	}

	/** Width and height of the game area the title screen and interfaces are drawn for. */
	static final int gameWidth = 765;
	static final int gameHeight = 503;
	/** Page parameters, given on the command line as name=value. */
	private static Properties parameters = new Properties();
	private Renderable screen;

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Only the first '=' splits, so values may hold '='; arguments starting with '=' or
			// without one are ignored.
			int split = args[i].indexOf('=');
			if (split > 0)
				parameters.setProperty(args[i].substring(0, split), args[i].substring(split + 1));
		}
		// server settings and the disk cache
		ServerInfo.address = parameters.getProperty("host", "localhost");
		// parseInt throws on a port that is not a number, and the start stops there.
		Counters.playCount = Integer.parseInt(parameters.getProperty("port", "43594"));
		PacketHandler.reservedCounter = Integer.parseInt(parameters.getProperty("updateport", "43595"));
		UpdateConnection.openCache(new java.io.File(parameters.getProperty("cachedir", System.getProperty("user.home") + "/.program-cache")));
		client game = new client();
		applet = game;
		// getParameter is overridden below, so page parameters come from the command line.
		game.setStub(new PageHost());
		// page parameters
		PageParameters.read(game);
		Canvas canvas = new Canvas();
		canvas.setSize(gameWidth, gameHeight);
		// Without this, AWT takes Tab for focus moves and the key listener never sees it.
		canvas.setFocusTraversalKeysEnabled(false);
		InputHandler input = new InputHandler();
		canvas.addKeyListener(input);
		canvas.addMouseListener(input);
		canvas.addMouseMotionListener(input);
		canvas.addFocusListener(input);
		KeyboardState.active = 1;
		// the clip of the root interface's input
		ModelLoader3.reserve = gameWidth;
		WidgetRoot.layer = gameHeight;
		game.setLayout(null);
		game.add(canvas);
		FontAssets.glyphSource = canvas;
		// the component whose font metrics the world map's label fonts are made with
		Frame frame = new Frame();
		frame.setResizable(false);
		frame.setLayout(null);
		frame.add(game);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}
		});
		// The insets read zero until addNotify has made the native window.
		frame.addNotify();
		Insets insets = frame.getInsets();
		// Adding the insets leaves the content area exactly gameWidth by gameHeight.
		frame.setSize(gameWidth + insets.left + insets.right, gameHeight + insets.top + insets.bottom);
		game.setBounds(insets.left, insets.top, gameWidth, gameHeight);
		canvas.setBounds(0, 0, gameWidth, gameHeight);
		frame.setVisible(true);
		canvas.requestFocus();
		game.screen = MapTileRenderer.createCanvasHandler(canvas, false, gameHeight, gameWidth);
		// sound effects: channel 1 of the platform's sound device plays the effect mixer
		TileScene2.cacheLoader = new Platform();
		SceneObject.modelLoader = new ModelLoader2();
		SoundChannel.open(TileScene2.cacheLoader, canvas, 1, 2048).setSource(SceneObject.modelLoader, -15878);
		// music: channel 0 plays the song player
		ReferenceCache.pendingCache = new SceneState();
		SoundChannel.open(TileScene2.cacheLoader, canvas, 0, 22050).setSource(ReferenceCache.pendingCache, -15878);
		// The game tick sends what the recorder samples, so it runs from the start.
		FireRenderer.mouseRecorder = new MouseRecorder();
		new Thread(FireRenderer.mouseRecorder).start();
		// The game thread starts last, once the canvas, sound channels and recorder exist.
		new Thread(game).start();
	}

	public String getParameter(String name) {
		return parameters.getProperty(name);
	}

	/**
	 * The loop: the frame timer gives the ticks to run (20 ms each), then one frame is drawn, which
	 * advances the scene's animations by as many ticks (PendingTask.cycleDelta).
	 */
	public void run() {
		ScriptValueEvaluator timer = new ScriptValueEvaluator();
		while (true) {
			// ticks can be 0, when the frame is drawn again with no advance.
			int ticks = timer.lookup(20, (byte) 1, 1);
			for (int i = 0; i < ticks; i++)
				tick();
			// Set after the ticks, so the frame advances by exactly those ticks.
			PendingTask.cycleDelta = ticks;
			draw();
		}
	}

	private void tick() {
		// update server
		UpdateConnection.process();
		// loading
		if (GameState.state == 0 || GameState.state == 5)
			LoadingStages.step();
		SoundChannel.restoreState(true);
		// a requested song is prepared and started once its track, patches and samples are in
		PathWalker.tryLoadSession(false);
		// keys: the key-state ring into KeyState.pressed, and the keyboard's idle ticks (a key
		// press resets them), as restoreState counts the mouse's
		Decoder.refreshKeyState((byte) 127);
		// Counts up on every tick, in every state.
		KeyboardState.idleTicks++;
		if (GameState.state == 10 || GameState.state == 20)
			NodeRing.updateInterface(this, (byte) 101);
		else if (GameState.state == 30)
			GameRenderer.gameTick(-1990505050);
		// connection lost (ModelType.connectionLost): log in again with the name and password
		// given; a refusal returns to the title screen with the reply's message lines
		else if (GameState.state == 40)
			GameLogin.process();
		// map region: the region packet (44) moves to state 25 until its files are in and built
		else if (GameState.state == 25)
			SceneTile.prepareWorld(7566);
		// title screen: each tick moves the flames one row when they are drawn, and the
		// world list is read once the title shows
		if (GameState.state <= 20 && DisplaySettings.mode != 1 && !LocRenderer.isBusy && titleLoaded(GameState.state))
			InputQueue.pending++;
		if (GameState.state == 10 || GameState.state == 20)
			WorldList.load();
		// back from the game, SceneLayer.resetWorld has dropped part of the title's art
		// (ShapeData.clear): it is loaded again, which also draws the title's background again
		if ((GameState.state == 10 || GameState.state == 20) && NoiseSources.sources == null)
			LoadingStages.loadTitle();
		// login
		if (GameState.state == 20)
			GameLogin.process();
	}

	private void draw() {
		// Actors drawn in this frame keep this cycle, which the ticks up to the next frame compare;
		// it counts the ticks (client cycles), as the delays and spans the packets give.
		Engine.loopCycle += PendingTask.cycleDelta;
		int state = GameState.state;
		boolean title = state == 0 || state == 5 || state == 10 || state == 20;
		boolean ready = titleLoaded(state);
		if (title && ready)
			LightingRenderer.drawTitleScreen(textFont, Fonts.regular, 120);
		else if (title)
			Rasterizer.fillRect(0, 0, gameWidth, gameHeight, 0);
		else if (state == 30 || state == 40) {
			SceneMenu.start();
			drawGameFrame();
			SceneMenu.draw();
		}
		// The connection-lost message is drawn over the game frame while state 40 lasts.
		if (state == 40)
			Loading.showMessage(StringConcat.concat(new GameException[] { Scene.opcodeMinus3Line2,
					SceneLoader.lineBreak, SoundEnvelope.reestablishAlias }, -61), true, false);
		Graphics g = FontAssets.glyphSource.getGraphics();
		// With no graphics yet, the frame is dropped; the next one draws again.
		if (g == null)
			return;
		screen.drawLayer(0, g, 0, 0);
		// Only in states 0 and 5, while the title art is not loaded.
		if (title && !ready && state < 10)
			drawLoadingBar(g);
		g.dispose();
	}

	/**
	 * The game frame: the root interface, whose components draw the 3D view (content type 1337)
	 * and the rest, each bounds slot counted anew; with no root interface open yet, the 3D view
	 * alone. The 3D view is drawn each frame, so every slot is drawn with it. The root's components
	 * are laid out for the frame's size when they change, and again by NodeRing.loadRegion when an
	 * interface opens in them. While the right-click menu is closed, the drawing builds its entries
	 * anew, and finds the hovered inventory slot with them.
	 */
	static void drawGameFrame() {
		// Id -1 means no root interface; an unloaded root also falls back to the 3D view alone.
		Actor[] root = RootInterface.id != -1 && TileData.ensureModelLoaded(-10924, RootInterface.id)
				? TileScene2.locCache[RootInterface.id] : null;
		if (root == null) {
			ModelColors.drawViewport(gameWidth, 0, gameHeight, 0, 1920);
			return;
		}
		// Laid out again only when the root array changes.
		if (root != ViewportState.widgets) {
			ViewportState.widgets = root;
			MapRegionLoader.layoutWidgets(ViewportState.widgets, ModelLoader3.reserve, WidgetRoot.layer, ModelArchive.models, true);
		}
		// Kept while the menu is open, so its entries still refer to it.
		if (!MapFileData.menuOpen)
			SceneHelper.mapHandle = null;
		Rasterizer.fillRect(0, 0, gameWidth, gameHeight, 0);
		// Every bounds slot is drawn this frame and cleared after.
		java.util.Arrays.fill(Registry.widgetRedraw, true);
		RegionCounter.count = 0;
		// the components' animations and spinning models advance by the frame's ticks
		SceneTile.processEntry(RootInterface.id, false);
		EntityRenderer.drawEntities(0, 0, root, 0, gameHeight, -1, gameWidth, -1, 0, -1);
		java.util.Arrays.fill(Registry.widgetRedraw, false);
		// Restores the full clip for the next drawing.
		Rasterizer.setClip(0, 0, gameWidth, gameHeight);
	}

	/**
	 * Whether the fonts and sprites drawTitleScreen draws in this state are loaded.
	 */
	private static boolean titleLoaded(int state) {
		if (textFont == null || Fonts.regular == null || IconSet.icons == null)
			return false;
		// The flame sprites and noise sources are only needed when mode is not 1.
		if (DisplaySettings.mode != 1 && (FlameSource.sprite == null || FlameCanvas.leftFlameSprite == null
				|| SpriteCache.rightFlameSprite == null || NoiseSources.sources == null))
			return false;
		if (state >= 10 && TitleSprites.loginBox == null)
			return false;
		// State 10 also needs the button sprite.
		return state != 10 || ButtonSprites.button != null;
	}

	/**
	 * The loading bar of drawTitleScreen, drawn with the window's own font while the game fonts
	 * are not loaded.
	 */
	private static void drawLoadingBar(Graphics g) {
		g.setColor(new Color(9179409));
		g.drawRect(230, 233, 303, 33);
		// 1 percent is 3 pixels, so 100 fills 300 of the 303-pixel outline, 2 pixels in.
		g.fillRect(232, 235, LoadProgress.percent * 3, 30);
		g.setColor(Color.white);
		NodeList.loadingText.drawString(225, 22218, g, 236);
		LoginText.progressText.drawString(256, 22218, g, 236);
	}
}
