/*
 * Mixes prioritised SoundSource trees into an int sample buffer and keeps an output device filled
 * ahead of playback. open builds a channel and registers it in one of the two slots of the shared
 * EventDispatch.listHolder, whose thread is started only when none exists. Each pump call grows
 * the device level as needed, mixes 256-frame blocks until the target is met, and retunes the
 * target every 2000 Clock.now units from the drops in level it has seen. A failure resets the
 * device and blocks pumping until nextDeadline; detach removes the channel and stops the shared
 * thread once both slots are empty.
 */
import java.awt.Component;

class SoundChannel {
	static int samplesCount;
	private long lastTime;
	static GameException optionsLabel = StringDecoder.encodeString((byte) 86, " weitere Optionen");
	static int playCount;
	private SoundSource currentSource;
	static int closeCount;
	int[] mixBuffer;
	static int stopCount;
	static int stopAllCount;
	static int syncCount;
	static GameException titleLabel;
	static int resetCount;
	/**
	 * Channel cost allowed in one selection round of mixInto. Selection stops once the summed
	 * getChannels reaches this value.
	 */
	private int sampleLimit = 32;
	static int openCount;
	static int releaseCount;
	static GameException valueLabel = StringDecoder.encodeString((byte) 86, "; Max)2Age=");
	static int attachCount;
	static int connectCount;
	static int[] cachedBuffer;
	static int setSourceCount;
	static int initCount;
	static int insertCount;
	static int advanceCount;
	/**
	 * Frames beyond offset that pump keeps buffered. It is recomputed from observed level drops.
	 */
	private int targetLevel;
	int outputLevel;
	private boolean needsRefill;
	/**
	 * Largest fall of the device level between two pump calls within the current 2000-unit window.
	 */
	private int bufferedLevel;
	/**
	 * Last node of each bucket list, where insertSlot appends. Priorities 0..255 fall into eight
	 * buckets of 32.
	 */
	private SoundSource[] headSlots;
	private int lastLevel;
	/**
	 * First node of each bucket list; mixInto walks the lists from here.
	 */
	private SoundSource[] tailSlots;
	/**
	 * Frames left before mixInto selects sources again.
	 */
	private int budget;
	/**
	 * Nonzero while the device is closed after a failure; pump does nothing until Clock.now passes
	 * it.
	 */
	private long nextDeadline;
	int offset;
	/**
	 * bufferedLevel of the previous window, used with the current one to choose targetLevel.
	 */
	private int backoff;
	private long retryTime;

	final synchronized void refill(boolean forceFill) {
		try {
			openCount++;
			this.needsRefill = 1 != 0;

			try {
				// A failed connect resets the device and defers pumping by 2000 units, the same
				// handling used in pump and open.
				connect();
			} catch (Exception e) {
				reset();
				this.nextDeadline = 2000L + Clock.now(22624);
			}

			if (!forceFill) {
				return;
			}
			// clearCaches(-69) nulls valueLabel, cachedBuffer and titleLabel but keeps
			// optionsLabel, which is cleared only by -15675.
			this.clearCaches(-69);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.H(").append(forceFill).append(')').toString());
		}
	}

	final synchronized void detach(int clearNode) {
		boolean flowFlag = client.flowFlag;
		try {
			syncCount++;
			if (EventDispatch.listHolder != null) {
				boolean ready = true;

				// Both slots are scanned even after a match, so ready ends true only when slot 0
				// and slot 1 are both empty.
				for (int i = 0; i < 2; i++) {
					if (this == EventDispatch.listHolder.channels[i]) {
						EventDispatch.listHolder.channels[i] = null;
					}
					if (EventDispatch.listHolder.channels[i] != null) {
						ready = false;
					}
				}

				if (ready) {
					EventDispatch.listHolder.stopRequested = 1 != 0;

					// wait until the holder's thread has stopped
					if (flowFlag) {
						Archive.advanceTime((byte) -110, 50L);
					}
					// Polls in steps of 50 through Archive.advanceTime until the holder reports it
					// has stopped, then drops the holder so a later open starts a new thread.
					while (EventDispatch.listHolder.running) {
						Archive.advanceTime((byte) -110, 50L);
					}
					EventDispatch.listHolder = null;
				}
			}
			this.reset();
			if (clearNode != 0) {
				this.refill(false);
			}
			// With a null mixBuffer, pump returns at once, so a detached channel mixes nothing.
			this.mixBuffer = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.G(").append(clearNode).append(')').toString());
		}
	}

	private final void insertSlot(byte mode, int priority, SoundSource entry) {
		try {
			insertCount++;
			// A shift count of -289657403 is a shift by 5, so priority 200 lands in bucket 6 and
			// priorities must stay within 0..255.
			int bucket = priority >> -289657403;
			SoundSource existing = this.headSlots[bucket];
			if (existing != null) {
				// A non-empty bucket links the entry after its current last node; an empty bucket
				// makes the entry both first and last.
				existing.next = entry;
				if (client.flowFlag) {
					this.tailSlots[bucket] = entry;
				}
			} else {
				this.tailSlots[bucket] = entry;
			}

			this.headSlots[bucket] = entry;
			if (mode == -41) {
				entry.priorityLevel = priority;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bc.I(").append(mode).append(',').append(priority).append(',')
							.append(entry != null ? "{...}" : "null").append(')').toString());
		}
	}

	private final void consumeBudget(byte oldSize, int newBudget) {
		try {
			this.budget -= newBudget;
			advanceCount++;
			// ~budget > -1 holds exactly when budget < 0, so budget is clamped at zero, while the
			// source still skips the full newBudget frames.
			if (~this.budget > -1) {
				this.budget = 0;
			}
			if (this.currentSource != null) {
				this.currentSource.skip(newBudget);
			}
			if (oldSize >= -126) {
				this.lastTime = 37L;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bc.J(").append(oldSize).append(',').append(newBudget)
							.append(')').toString());
		}
	}

	public static void clearCaches(int mode) {
		try {
			valueLabel = null;
			cachedBuffer = null;
			titleLabel = null;
			if (!(mode == -15675)) {
				return;
			}
			optionsLabel = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.P(").append(mode).append(')').toString());
		}
	}

	final static void resetPriorities(int gate, int playerIndex) {
		try {
			playCount++;
			if (!(TileData.ensureModelLoaded(-10924, playerIndex))) {
				return;
			}
			// Only gate 15532 rewinds the animation of every actor in that locCache row, and only
			// after its model has loaded.
			if (!(gate != 15532)) {
				Actor[] players = TileScene2.locCache[playerIndex];
				for (int j = 0; j < players.length; j++) {
					Actor b = players[j];
					if (b != null) {
						b.frameIndex = 0;
						b.frameCycle = 0;
					}
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bc.M(").append(gate).append(',').append(playerIndex)
							.append(')').toString());
		}
	}

	final void markDirty(int x) {
		try {
			this.needsRefill = 1 != 0;
			if (!(x != 256)) {
				releaseCount++;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.N(").append(x).append(')').toString());
		}
	}

	final synchronized void setSource(SoundSource source, int gate) {
		try {
			this.currentSource = source;
			setSourceCount++;
			if (-15878 != gate) {
				optionsLabel = null;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("bc.O(").append(source != null ? "{...}" : "null").append(',')
							.append(gate).append(')').toString());
		}
	}

	static final void restoreState(boolean reset) {
		try {
			stopAllCount++;
			synchronized (SourceSprite.lock) {
				// The pending mouse and click values are copied into the current ones as one step,
				// for all code that synchronizes on SourceSprite.lock.
				ChatArchive.counter++;
				SoundEngine.mode = PendingMouse.button;
				StringConcat.mouseX = MousePosition.pendingX;
				if (!reset) {
					resetPriorities(46, -81);
				}
				RegionOffsetX.mouseY = MouseTracker.pendingY;
				Config.clickButton = ClickState.pendingButton;
				ReferenceBinder.rowCount = Dispatcher.activeFlag;
				InputState.rowCount = ClickEvents.pendingX;
				ReferenceBinder.lastClickY = ClickQueue.pendingY;
				// The pending button is cleared so that each click is taken only once.
				ClickState.pendingButton = 0;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.L(").append(reset).append(')').toString());
		}
	}

	final synchronized void pump(byte mode) {
		boolean flowFlag = client.flowFlag;
		try {
			stopCount++;
			if (this.mixBuffer == null) {
				return;
			}

			long now = Clock.now(22624);
			try {

				// While the device is closed, pump waits for the deadline; after it, the device is
				// reopened at outputLevel and the next window adjustment is skipped.
				if (this.nextDeadline != 0L) {
					if (this.nextDeadline > now) {
						return;
					}
					this.flushBuffer(this.outputLevel);
					this.nextDeadline = 0L;
					this.needsRefill = 1 != 0;
				}

				int writePos = this.getLevel();
				int clamp = this.offset + this.targetLevel;
				// clamp is capped at 16128 so that clamp + 256 never exceeds the 16384-frame
				// maximum.
				if (clamp + 256 > 16384) {
					clamp = 16128;
				}

				// ~x < ~y holds exactly when x > y, so this records the largest drop of the level
				// since the previous call.
				if (~(this.lastLevel - writePos) < ~this.bufferedLevel) {
					this.bufferedLevel = this.lastLevel - writePos;
				}
				boolean skipCheck = false;

				// If the device is too small for the target plus one block, it grows by 1024
				// frames up to 16384 and is reopened. If it is still too small, the target is
				// lowered to fit: with an outputLevel of 16384 and an offset of 16200, clamp
				// becomes 16128 and targetLevel becomes -72.
				if (clamp + 256 > this.outputLevel) {
					this.outputLevel += 1024;
					writePos = 0;
					if (this.outputLevel > 16384) {
						this.outputLevel = 16384;
					}
					this.reset();
					this.flushBuffer(this.outputLevel);
					this.needsRefill = 1 != 0;

					if (this.outputLevel < clamp + 256) {
						clamp = this.outputLevel - 256;
						this.targetLevel = -this.offset + clamp;
						skipCheck = flowFlag;
					}
				}

				// Mixes 256-frame blocks until the write position reaches clamp.
				while (skipCheck || writePos < clamp) {
					skipCheck = false;
					this.mixInto(this.mixBuffer, 256);
					this.tick();
					writePos += 256;
				}

				if (this.retryTime < now) {
					settle: {
						// A pending refill uses up this adjustment; without client.flowFlag the
						// target is kept, and only the window is restarted.
						if (this.needsRefill) {
							this.needsRefill = false;
							if (!flowFlag) {
								break settle;
							}
						}
						// When no drop was seen in this window or the previous one, the device is
						// closed for 2000 units.
						if (this.bufferedLevel == 0 && this.backoff == 0) {
							this.reset();
							this.nextDeadline = 2000L + now;
							return;
						}
						// The new target is the smaller of the two latest window drops: 300 after
						// 500 gives 300.
						this.targetLevel = Math.min(this.backoff, this.bufferedLevel);
						this.backoff = this.bufferedLevel;
					}

					this.retryTime = now - -2000L;
					this.bufferedLevel = 0;
				}

				if (!(mode == -39)) {
					this.backoff = -2;
				}
				// The level after mixing is kept to measure the next drop.
				this.lastLevel = writePos;
			} catch (Exception e) {
				this.reset();
				this.nextDeadline = 2000L + now;
			}
			try {
				boolean skipCheck = false;
				// A lag of more than 500000 sets now to lastTime, so no catch-up runs. Otherwise
				// 256-frame blocks are consumed until lastTime is within 5000 of now.
				if (now > this.lastTime + 500000L) {
					now = this.lastTime;
					skipCheck = flowFlag;
				}
				while (skipCheck || now > this.lastTime - -5000L) {
					skipCheck = false;
					this.consumeBudget((byte) -127, 256);
					// With a sampleRate of 22050, each 256-frame step moves lastTime forward by
					// 256000/22050 = 11.
					this.lastTime += (long) (256000 / RegionOverlay.sampleRate);
				}
			} catch (Exception e) {
				// A failing step, such as a sampleRate of 0, sets lastTime to now and drops the
				// catch-up.
				this.lastTime = now;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.K(").append(mode).append(')').toString());
		}
	}

	void flushBuffer(int offset) throws Exception {
		try {
			closeCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.A(").append(offset).append(')').toString());
		}
	}

	private final void mixInto(int[] dst, int count) {
		int max = count;
		if (SourceSprite.stereo) {
			// Stereo output interleaves two ints per frame, so twice as many entries are cleared.
			max <<= 1;
		}
		ArrayUtil.clear(dst, 0, max);

		this.budget -= count;
		// Sources are selected again only once the budget is used up, and it is then refilled with
		// sampleRate >> 4 frames, 1378 at 22050.
		if (this.currentSource != null && this.budget <= 0) {
			this.budget += RegionOverlay.sampleRate >> 4;
			client.prepareStream(this.currentSource, true);
			this.insertSlot((byte) -41, this.currentSource.priority(), this.currentSource);

			int index = 0;
			int mask = 255;
			int window = 7;

			// walk the priority buckets, highest first, until the sample limit is used up
			done: while (mask != 0) {
				int shift;
				int banks;

				// Passes 7 to 4 visit only bucket window, with allowance 0. Passes 3 to 0 also
				// visit bucket window+4, with allowance 1. Negative passes use window & 3 and
				// raise the allowance by one every four passes: window -1 visits buckets 3 and 7
				// with allowances 1 and 2.
				if (window < 0) {
					shift = window & 3;
					banks = -(window >> 2);
				} else {
					shift = window;
					banks = 0;
				}

				for (int bit = mask >>> shift & 0x11111111; bit != 0; bit >>>= 4) {
					if ((bit & 1) != 0) {
						// The bucket's bit is cleared first and set again only when a node has to
						// wait, so the loop ends once every bucket has emptied.
						mask &= ~(1 << shift);
						SoundSource prev = null;
						SoundSource node = this.tailSlots[shift];

						while (node != null) {
							StreamGroup mx = node.group;
							// A source whose group already uses more than the pass allows stays in
							// its bucket. It keeps the mask bit set, so a later pass with a larger
							// allowance tries it again.
							if (mx != null && mx.usage > banks) {
								mask |= 1 << shift;
								prev = node;
								node = node.next;
								continue;
							}

							node.enabled = 1 != 0;
							int cost = node.getChannels();
							index += cost;
							if (mx != null) {
								mx.usage += cost;
							}

							// Selection ends once the summed channel cost reaches sampleLimit. The
							// node that crossed the limit stays enabled, but its children are not
							// queued.
							if (index >= this.sampleLimit) {
								break done;
							}

							SoundSource client = node.copy();
							if (client != null) {
								// Children are queued at their priority scaled by the parent's
								// level / 256: a parent at 200 and a child at 128 give 100, which
								// is bucket 3.
								int parentScale = node.priorityLevel;
								while (client != null) {
									this.insertSlot(
											(byte) -41,
											(parentScale * client.priority()) >> 8,
											client);
									client = node.mirror();
								}
							}

							// The taken node is unlinked. When it was the last node, headSlots
							// falls back to prev so that appends still go to the real end of the
							// list.
							SoundSource next = node.next;
							node.next = null;
							if (prev == null) {
								this.tailSlots[shift] = next;
							} else {
								prev.next = next;
							}

							if (next == null) {
								this.headSlots[shift] = prev;
							}

							node = next;
						}
					}

					shift += 4;
					banks++;
				}

				window--;
			}

			// Every bucket is emptied and its links are cut, so the next selection starts from an
			// empty set of buckets.
			for (int slot = 0; slot < 8; slot++) {
				SoundSource last = this.tailSlots[slot];
				this.headSlots[slot] = this.tailSlots[slot] = null;

				while (last != null) {
					SoundSource next = last.next;
					last.next = null;
					last = next;
				}
			}
		}

		if (this.budget < 0) {
			this.budget = 0;
		}
		if (this.currentSource != null) {
			this.currentSource.mixEnabled(dst, 0, count);
		}
		// Stamping lastTime here means the catch-up loop in pump consumes budget only for time
		// that passed without any mixing.
		this.lastTime = Clock.now(22624);
	}

	void tick() throws Exception {
		try {
			initCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.B(").append(')').toString());
		}
	}

	int getLevel() throws Exception {
		try {
			samplesCount++;
			return this.outputLevel;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.F(").append(')').toString());
		}
	}

	void attach(Component host) throws Exception {
		try {
			attachCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.D(").append(host != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	void connect() throws Exception {
		try {
			connectCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.E(").append(')').toString());
		}
	}

	void reset() {
		try {
			resetCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("bc.C(").append(')').toString());
		}
	}

	/**
	 * Opens output channel handle (0 or 1) of the platform's sound device for component c,
	 * keeping at least minLevel sample frames ahead of the device, and hands it to the pump
	 * thread, which it starts when there is none. A device that does not open is retried as pump
	 * retries after a failure.
	 */
	static final SoundChannel open(Platform platform, Component c, int handle, int minLevel) {
		SoundChannel channel = new RendererHandle(platform, handle);
		// The buffer holds one 256-frame block, with two ints per frame in stereo.
		channel.mixBuffer = new int[SourceSprite.stereo ? 512 : 256];
		channel.offset = minLevel;
		// Rounds minLevel up to the next multiple of 1024 strictly above it, capped at 16384: 2000
		// gives 2048, and 2048 gives 3072.
		channel.outputLevel = Math.min((minLevel & ~1023) + 1024, 16384);
		try {
			channel.attach(c);
			channel.flushBuffer(channel.outputLevel);
		} catch (Exception e) {
			channel.reset();
			channel.nextDeadline = 2000L + Clock.now(22624);
		}
		if (EventDispatch.listHolder == null) {
			EventDispatch.listHolder = new ListHolder();
			Thread pump = new Thread(EventDispatch.listHolder, "sound pump");
			pump.setDaemon(true);
			pump.start();
		}
		EventDispatch.listHolder.channels[handle] = channel;
		return channel;
	}

	public SoundChannel() {
		this.lastTime = Clock.now((22624));
		this.bufferedLevel = 0;
		this.budget = 0;
		this.headSlots = new SoundSource[8];
		this.backoff = 0;
		this.lastLevel = 0;
		this.retryTime = 0L;
		this.tailSlots = new SoundSource[8];
		this.nextDeadline = 0L;
		// Starting with needsRefill set makes the first window adjustment in pump skip retuning.
		this.needsRefill = 1 != 0;
	}

	static {
		titleLabel = StringDecoder.encodeString((byte) 86, "Hierhin gehen");
	}

}
