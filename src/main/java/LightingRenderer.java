/*
 * Builds a shaded texture row by row from the slopes between neighbouring input pixels, scaled by
 * lightLevel, which the constructor sets to 4096 and readSettings can reload from a packet. getRow
 * pulls three input rows through getMonoInput and fills the row it gets from rowCache only when
 * the cache marks it dirty. The static side draws the title and login screens from the shared
 * GameState, ViewState and LoadProgress values. clearCaches drops the static texts and buffers.
 */
import java.awt.Font;

final class LightingRenderer extends Component2 {
	static GameException opcode5Line2 = StringDecoder.encodeString((byte) 86, "");

	static int drawCount;
	static int adjustCallCount;
	/**
	 * Scales both slopes before shading; because the shifts below divide by 4096, a lightLevel of
	 * 4096 leaves the raw input differences unchanged.
	 */
	private int lightLevel;
	static GameException errorText;
	static int callCount;
	static GameException infoText;
	private static GameException colorLabel;
	static int calcCount;
	static int mode;
	static Font labelFont;
	static GameException scrollbarText;
	static int selectedIndex;
	static TextureCache pendingTask;
	static int[] lightBuffer;

	/**
	 * pendingTask and scrollbarText are cleared on every call; the other fields are cleared only
	 * when i is -31116, and any other value returns after those two.
	 */
	public static void clearCaches(int i) {
		try {
			pendingTask = null;
			scrollbarText = null;
			if (i != -31116) {
				return;
			}
			labelFont = null;
			colorLabel = null;
			infoText = null;
			errorText = null;
			fallbackText = null;
			retryText = null;
			lightBuffer = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dd.C(" + i + ')');
		}
	}

	/**
	 * Returns the row for y from rowCache, recomputed only while the cache reports it dirty; a
	 * non-zero i still does the work but returns null.
	 */
	final int[] getRow(int i, int y) {
		boolean debugFlag = client.debugFlag;
		try {
			calcCount++;
			int[] row = rowCache.getRow(y, (byte) -112);
			if (rowCache.dirty) {
				// Neighbour rows are masked with heightMask, so y - 1 at row 0 becomes row
				// heightMask, and y + 1 wraps the same way.
				int[] above = getMonoInput(y - 1 & TextureDims.heightMask, 0, (byte) 18);
				int[] current = getMonoInput(y, 0, (byte) 18);
				int[] below = getMonoInput(TextureDims.heightMask & 1 + y, 0, (byte) 18);
				int x = 0;
				boolean bool;
				if (debugFlag) bool = false;
				else bool = true;
				// the flag only decides whether the bounds check runs before the first pass
				for (; ; bool = true) {
					// The ~ comparison is the same as x >= TextureDims.width, so each pass writes
					// one value per column.
					if (bool && ~x <= ~TextureDims.width) break;
					bool = false;
					int dy = (below[x] - above[x]) * lightLevel;
					// Java keeps only the low five bits of a shift count, so this and every shift
					// below is by 12, a division by 4096; columns x - 1 and x + 1 wrap through
					// widthMask, so column -1 becomes widthMask.
					int dx = (current[TextureDims.widthMask & x - -1] - current[-1 + x
																& TextureDims.widthMask]) * lightLevel >> -1130470164;
					int scaledDy = dy >> 1424033228;
					// The constant 4096 keeps the sum at least 4096 unless the squares overflow,
					// so length stays at 4096 or more and the division below does not meet zero.
					int lengthSquared = (dx * dx >> -970343060) + ((scaledDy * scaledDy
																>> -234312820) + 4096);
					int length = (int) (4096.0 * Math.sqrt((float) lengthSquared
																					/ 4096.0F));
					// The value is 4096 minus 4096*4096/length: no slope gives length 4096 and a
					// result of 0, while lengthSquared 16384 gives length 8192 and 4096 - 2048 =
					// 2048, so steeper slopes move toward 4096.
					row[x] = -(length != 0 ? 16777216 / length : 0) + 4096;
					x++;
				}
			}
			if (i != 0) return null;
			return row;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"dd.E(" + i + ',' + y + ')');
		}
	}

	/**
	 * Only i == 0 loads lightLevel, as an unsigned short from 0 to 65535; a check other than 1000
	 * also nulls scrollbarText.
	 */
	final void readSettings(BitReader packet, int i, int check) {
		try {
			if (check != 1000) {
				scrollbarText = null;
			}
			callCount++;
			if (i != 0) return;
			lightLevel = packet.readUnsignedShort((byte) -128);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dd.A(" + (packet != null ? "{...}" : "null")
					+ ',' + i + ',' + check + ')');
		}
	}

	/**
	 * Paints the title area for the current GameState.state at fixed screen coordinates centered
	 * on x 382; each state block below is a separate if, so their conditions alone decide what is
	 * drawn. While LocRenderer.isBusy holds, only the interface is drawn.
	 */
	static final void drawTitleScreen(FontRenderer font, FontRenderer hintFont, int i) {
		boolean debugFlag = client.debugFlag;
		try {
			drawCount++;
			if (LocRenderer.isBusy) {
				GameUi.drawInterface(hintFont, (byte) 121, font);
			} else {
				// An i of 111 or less also drops lightBuffer.
				if (i <= 111) lightBuffer = null;
				// ~state == -6 is state 5, so the loading bar shows for states 0 and 5.
				if (GameState.state == 0 || ~GameState.state == -6) {
					int barOffset = 20;
					// With barOffset 20 the bar frame starts at y 233, and the two text lines sit
					// at y 225 and 256.
					int barY = 253 - barOffset;
					font
							.drawCentered(NodeList.loadingText, 382, -barOffset + 245, 16777215, -1);
					Rasterizer.drawRect(230, barY, 304, 34, 9179409);
					Rasterizer.drawRect(231, 1 + barY, 302, 32, 0);
					// The fill is 3 pixels per percent and the black remainder starts where it
					// ends: at 40 percent, 120 pixels fill from x 232 and 180 black pixels follow
					// from x 352, so 100 percent fills all 300.
					Rasterizer.fillRect(232, 2 + barY, LoadProgress.percent * 3, 30, 9179409);
					Rasterizer.fillRect(LoadProgress.percent * 3 + 232, 2 + barY,
							300 - 3 * LoadProgress.percent, 30, 0);
					font
							.drawCentered(LoginText.progressText, 382, 276 + -barOffset,
									16777215, -1);
				}
				// ~state == -21 is state 20: the login box centered on (382, 271), message lines
				// at y 211, 226 and 241, then the username at 266 and the masked password at 281,
				// with no cursors.
				if (~GameState.state == -21) {
					int lineY = 211;
					TitleSprites.loginBox.draw(382 - TitleSprites.loginBox.fullWidth / 2, -(TitleSprites.loginBox.fullHeight / 2)
																+ 271);
					font.drawCentered(Model.emptyErrorAlias, 382, lineY, 16776960, 0);
					lineY += 15;
					font.drawCentered(Model.tertiaryError, 382, lineY, 16776960, 0);
					lineY += 15;
					font.drawCentered(Model.secondaryError, 382, lineY, 16776960, 0);
					lineY += 25;
					font
							.drawLeft(StringConcat.concat(new GameException[] { LoginPrompts.usernameLabel,
									PathCoords.escape(Model.spareError) },
											-107),
									272, lineY, 16777215, 0);
					lineY += 15;
					font.drawLeft(StringConcat.concat(
									new GameException[] { EntityRenderer.passwordLabel,
											Model.extraError.toMasked((byte) 59) },
									-75),
							274, lineY, 16777215, 0);
					lineY += 15;
				}
				// State 10 draws the box at a fixed corner, then the screen picked by
				// ViewState.screen, which the ~ tests read as 0, 2 or 3; with debugFlag clear,
				// each screen breaks out of loginSteps after drawing.
				if (~GameState.state == -11) {
					TitleSprites.loginBox.draw(202, 171);
					loginSteps: {
						if (~ViewState.screen == -1) {
							int lineY = 251;
							int leftX = 302;
							int buttonY = 291;
							font.drawCentered(NodeRing.titleCache, 382, lineY, 16776960, 0);
							// Buttons are drawn 73 pixels left of their center and 20 above
							// buttonY, so the two buttons start at x 229 and 389, y 271.
							ButtonSprites.button.draw(leftX - 73, -20 + buttonY);
							font.drawWrapped(
									SceneTile.pendingText, leftX - 73,
									-20 + buttonY,
									144, 40, 16777215, 0, 1, 1, 0);
							int rightX = 462;
							ButtonSprites.button.draw(rightX - 73, -20 + buttonY);
							font
									.drawWrapped((SoundEnvelope.existingUserText), rightX - 73, buttonY - 20, 144, 40,
											16777215, 0, 1, 1, 0);
							lineY += 30;
							if (!debugFlag) break loginSteps;
						}
						if (~ViewState.screen == -3) {
							int lineY = 211;
							font.drawCentered(Model.emptyErrorAlias, 382, lineY, 16776960, 0);
							int leftX = 302;
							lineY += 15;
							font.drawCentered(Model.tertiaryError, 382, lineY, 16776960, 0);
							int buttonY = 321;
							lineY += 15;
							font.drawCentered(Model.secondaryError, 382, lineY, 16776960, 0);
							// the cursor blinks in the focused field while the window has focus
							boolean showUserCursor;
							// This is inputField 0 with loopCycle % 40 below 20, so the cursor
							// shows for cycles 0 to 19 of every 40 and hides for 20 to 39.
							if (~ModelCache.inputField == -1
									&& ~(Engine.loopCycle % 40) > -21
									&& WindowState.focused) {
								showUserCursor = true;
								if (debugFlag) showUserCursor = false;
							} else showUserCursor = false;
							lineY += 15;
							lineY += 10;
							font
									.drawLeft(StringConcat.concat(new GameException[] { LoginPrompts.usernameLabel,
											PathCoords.escape(Model.spareError),
											showUserCursor ? SharedConstants.cursorText
													: LoginText.blankText },
													-56),
											272, lineY, 16777215, 0);
							boolean showPassCursor;
							// The same test, negated, for inputField 1: if any part fails, the
							// password cursor is hidden.
							if (~ModelCache.inputField != -2
									|| ~(Engine.loopCycle % 40) <= -21
									|| !WindowState.focused) {
								showPassCursor = false;
								if (debugFlag) showPassCursor = true;
							} else showPassCursor = true;
							lineY += 15;
							font.drawLeft(
									StringConcat.concat(
											new GameException[] {
													EntityRenderer.passwordLabel,
													Model.extraError
																	.toMasked((byte) 59),
													(showPassCursor ? SharedConstants.cursorText
																	: LoginText.blankText) },
											-98),
									274, lineY, 16777215, 0);
							lineY += 15;
							ButtonSprites.button.draw(leftX - 73, -20 + buttonY);
							font.drawCentered(GameException.loginButtonText, leftX, 5 + buttonY, 16777215, 0);
							int rightX = 462;
							ButtonSprites.button.draw(rightX - 73, -20 + buttonY);
							font.drawCentered(ActionDispatcher.cancelText, rightX, 5 + buttonY, 16777215, 0);
							if (!debugFlag) break loginSteps;
						}
						// Screen 3 shows a title and four notice lines from y 236 down in 15-pixel
						// steps, with one cancel button centered on x 382.
						if (~ViewState.screen == -4) {
							int lineY = 236;
							int centerX = 382;
							font.drawCentered(NoticeText.title, 382, 211, 16776960, 0);
							int buttonY = 321;
							font.drawCentered(InfoText.noticeLine1, 382, lineY, 16777215, 0);
							lineY += 15;
							font
									.drawCentered(ErrorText.noticeLine2, centerX, lineY, 16777215, 0);
							lineY += 15;
							font.drawCentered(ScreenText.noticeLine3, centerX, lineY, 16777215, 0);
							lineY += 15;
							font.drawCentered(WorldButton.noticeLine4, centerX, lineY, 16777215, 0);
							lineY += 15;
							ButtonSprites.button.draw(centerX - 73, -20 + buttonY);
							font.drawCentered(ActionDispatcher.cancelText, centerX, buttonY - -5, 16777215,
									0);
						}
					}
				}
				// For any DisplaySettings.mode other than 1, a positive InputQueue.pending is
				// passed to applyReverb once and reset to 0 so it is not applied again next frame;
				// then renderTiles runs.
				if (~DisplaySettings.mode != -2) {
					if (~InputQueue.pending < -1) {
						SoundEnvelope.applyReverb((byte) 120, InputQueue.pending);
						InputQueue.pending = 0;
					}
					ShapeData.renderTiles(27442);
				}
				// The icon at (725, 463) is icons[1] when Palette.toggled is set, otherwise
				// icons[0].
				IconSet.icons[(!Palette.toggled) ? 0 : 1]
						.draw(725, 463);
				// ~WorldListPanel.state != -3 means the panel state is not 2.
				if (GameState.state > 5 && ~WorldListPanel.state != -3) {
					if (WorldButton.sprite == null)
						WorldButton.sprite = (SpriteLoader.load(ResourceLoader2.spriteArchive,
								SpriteNames.worldButton, 0, 0));
					// The sprite is loaded on first use and kept; if loading fails, the method
					// returns here, skips the world text this frame and tries again on the next
					// call.
					if (WorldButton.sprite == null) return;
					int iconX = 5;
					int iconY = 463;
					WorldButton.sprite.draw(iconX, iconY);
					int iconWidth = 100;
					int iconHeight = 35;
					// The world number line is centered at (55, 478) inside the 100 by 35 button,
					// and the hint below it sits at y 492.
					font
							.drawCentered(StringConcat.concat(new GameException[] {
					ReferenceBinder.currentText, FieldPrompts.separator, Minimap.formatNumber(
									(byte) -9,
									WorldInfo.currentWorld, false) },
									-30),
									iconX + iconWidth / 2, iconY + iconHeight / 2 - 2,
									16777215, 0);
					if (SceneCache.sceneObjects != null)
						hintFont.drawCentered(Camera.cameraText, iconX + iconWidth / 2, iconY
				+ (iconHeight / 2 + 12), 16777215, 0);
					else
						hintFont.drawCentered(WaitHint.waitHint, iconX + iconWidth / 2, iconHeight / 2
				+ (iconY - -12), 16777215, 0);
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "dd.B(" + (font != null ? "{...}" : "null")
					+ ',' + (hintFont != null ? "{...}" : "null") + ',' + i
					+ ')');
		}
	}

	private static GameException retryText = StringDecoder.encodeString((byte) 86, "Try again in 60 secs)3)3)3");

	static {
		selectedIndex = -1;
		mode = 0;
		// Static initializers run in textual order, so retryText, declared above this block, is
		// already set when errorText takes it.
		errorText = retryText;
		colorLabel = StringDecoder.encodeString((byte) 86, "yellow:");
		scrollbarText = StringDecoder.encodeString((byte) 86, "scrollbar");
		// infoText and fallbackText share the colorLabel object; fallbackText is declared below
		// without an initializer, so this assignment stands.
		infoText = colorLabel;
		fallbackText = colorLabel;
	}

	static GameException fallbackText;

	public LightingRenderer() {
		super(1, true);
		lightLevel = 4096;
	}
}
