/**
 * Generates rows of tileable layered gradient noise in 12-bit fixed point, where 4096 stands for
 * 1.0, and also holds static camera and scene-effect helpers. readSettings applies one parameter
 * per opcode. load then builds the hash table from the seed and the per-layer weight and frequency
 * tables, and trims faint top layers. getRow depends on those tables, which stay null until load
 * or a negative decay setting creates them; it takes a row from rowCache and, when the row is
 * dirty, fillSamples sums each layer's mixSample output across it. The static update eases camera
 * turn speeds and position on each call, and playEffects queues scripts for a loaded type's
 * actors.
 */
final class BaseHeights extends Component2 {

	/**
	 * Hash table of 512 bytes; mixSample indexes it with a byte value plus a cell byte, at most
	 * 255 + 255 = 510, so it stays in range. load replaces it with the table built from seed.
	 */
	private byte[] waveTable;
	static int fillCount;
	static int playCount;
	private int segmentCount;
	/**
	 * Cleared by update and by reset; nothing else in this class reads or writes it.
	 */
	static int[][][] bands;
	/**
	 * Base tile heights per plane, copied into the scene heights when a region is read with its
	 * base data (CollisionMap.readTileData).
	 */
	static int[][][] heights = new int[4][105][105];
	/**
	 * Vertical period in cells for layer 0; layer j wraps after rate * 2^j cells, so rows tile
	 * vertically.
	 */
	private int rate;
	static int initCount;
	private short[] amplitudeTable;
	static int loadCount;
	/**
	 * Per-layer falloff in 4096 units; the default 1638 is about 0.4. A negative value means
	 * readSettings reads an explicit decay table instead.
	 */
	private int decayRate;
	static int sampleCount;
	static int offsetUpdateCount;
	static int sentinel = 0;
	/**
	 * Math.random() * 17 gives 0.0 up to just under 17.0; truncating and subtracting 8 gives -8 to
	 * 8 inclusive.
	 */
	static int phaseOffset = -8 + (int) (Math.random() * 17.0);
	static int pendingCount;
	static int overflowCount;
	static int configReadCount;
	/**
	 * Weight of each layer in 4096 units; fillSamples skips any layer whose weight lies within -8
	 * to 8.
	 */
	private short[] decayTable;
	/**
	 * When true, the final sum is halved and shifted by 2048, which centres the output on half of
	 * 4096.
	 */
	private boolean interpolate;
	/**
	 * Only read by load, so changing it, as getRow does, affects the next load rather than the
	 * current table.
	 */
	private int seed;
	/**
	 * Horizontal scale; layer j wraps after volume * 2^j cells across the row.
	 */
	private int volume;

	/**
	 * Returns the cached row for the given index, filling it first when the cache asks for it.
	 */
	final int[] getRow(int settingsMode, int durationMs) {
		try {
			// The row comes from the shared rowCache; its dirty flag decides whether the contents
			// must be recomputed.
			int[] samples = rowCache.getRow(durationMs, (byte) -111);

			if (settingsMode != 0) {
				seed = 29;
			}

			sampleCount++;

			if (rowCache.dirty) {
				// 2000000 XOR 0x1ee8b2 is 27698, the key mixSample needs to produce real values
				// instead of 127.
				fillSamples(durationMs, samples, 2000000);
			}

			return samples;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.E(" + settingsMode + ',' + durationMs + ')');
		}
	}

	/**
	 * Defaults are 4 layers, rate and volume 4, and decay 1638; waveTable is only allocated here
	 * and gets its contents in load.
	 */
	public BaseHeights() {
		super(0, true);
		decayRate = 1638;
		waveTable = new byte[512];
		interpolate = true;
		rate = 4;
		segmentCount = 4;
		volume = 4;
		seed = 0;
	}

	private final void fillSamples(int totalSamples, int[] samples, int baseAmplitude) {
		boolean flag = client.flowFlag;
		try {
			fillCount++;
			// The y coordinate for layer 0, in fixed point: rate times this row's coordinate. Each
			// layer multiplies it by its frequency, 2^j.
			int base = rate * TextureDims.rowCoords[totalSamples];
			if (baseAmplitude != 2000000) {
				phaseOffset = 23;
			}

			if (segmentCount != 1) {
				short decay = decayTable[0];
				if (decay > 8 || decay < -8) {
					// Frequency 2^j shifted into fixed point; for layer 0 this is 4096, so start
					// equals base.
					int amp = amplitudeTable[0] << 12;
					int start = amp * base >> 12;
					int end = rate * amp >> 12;
					// Integer cell and 12-bit fraction of the y position; for example, start 10240
					// gives cell 2 and phase 2048.
					int offset = start >> 12;
					int nextOffset = offset + 1;
					// Wraps the next row cell to 0 at the vertical period; with rate 4 on layer 0,
					// cell 3's neighbour 4 becomes 0.
					if (end <= nextOffset) {
						nextOffset = 0;
					}
					int effectiveAmp = amp * volume >> 12;
					// Row hashes are fixed for the whole row; mixSample combines them with each
					// column's cell to pick the four corner gradients.
					int v0 = waveTable[0xff & offset] & 0xff;
					int v1 = waveTable[0xff & nextOffset] & 0xff;
					int phase = start & 0xfff;
					int weight = EffectSlots.fadeCurve[phase];
					int centre = 0;
					// With the flow flag set, the first pass runs the body before checking the bound.
					boolean skip = !flag;
					while (true) {
						if (skip) {
							if (centre >= TextureDims.width) {
								break;
							}
							skip = false;
						} else {

							// The x position is volume * columnCoords[centre] scaled by the layer
							// frequency, and it wraps at effectiveAmp cells.
							int tone = mixSample(baseAmplitude ^ 0x1ee8b2, volume * TextureDims.columnCoords[centre] * amp >> 12,
									effectiveAmp, v1, phase, weight, v0);
							// Layer 0 overwrites the row, so earlier contents are discarded before
							// the higher layers are added.
							samples[centre] = tone * decay >> 12;
							centre++;
							skip = true;
						}
					}
				}
				// Layers 1 to segmentCount - 1 are added on top of layer 0's values.
				int j = 1;
				boolean skip = !flag;
				while (true) {
					if (skip) {
						if (j >= segmentCount) {
							return;
						}
						skip = false;
						continue;
					}
					decay = decayTable[j];
					if (decay > 8 || decay < -8) {
						int amp = amplitudeTable[j] << 12;
						int effectiveAmp = amp * volume >> 12;
						int end = rate * amp >> 12;
						int start = base * amp >> 12;
						int offset = start >> 12;
						int v0 = waveTable[0xff & offset] & 0xff;
						int phase = start & 0xfff;
						int weight = EffectSlots.fadeCurve[phase];
						int nextOffset = 1 + offset;
						if (nextOffset >= end) {
							nextOffset = 0;
						}
						int v1 = waveTable[0xff & nextOffset] & 0xff;
						boolean addLayer = true;
						if (interpolate && (j == -1 + segmentCount)) {
							int k = 0;
							boolean check = !flag;
							while (true) {
								if (check) {
									if (k >= TextureDims.width) {
										break;
									}
									check = false;
								} else {
									int mixed = mixSample(27698, amp * (volume * TextureDims.columnCoords[k]) >> 12,
											effectiveAmp, v1, phase, weight, v0);
									// Adds the last layer, then halves the total and adds 2048, so
									// the result is centred on 2048.
									samples[k] = 2048 + (samples[k] + (decay * mixed >> 12) >> 1);
									k++;
									check = true;
								}
							}
							// with the flow flag set, the layer is also added on top
							addLayer = flag;
						}
						if (addLayer) {
							int k = 0;
							boolean check = !flag;
							while (true) {
								if (check) {
									if (k >= TextureDims.width) {
										break;
									}
									check = false;
								} else {
									int mixed = mixSample(27698, amp * (volume * TextureDims.columnCoords[k]) >> 12,
											effectiveAmp, v1, phase, weight, v0);
									// Each remaining layer adds its value scaled by its decay
									// weight.
									samples[k] += mixed * decay >> 12;
									k++;
									check = true;
								}
							}
						}
					}
					j++;
					skip = true;
				}
			} else {
				// A single-layer row; amplitudeTable[0] is 1, so d is 4096 and positions stay
				// unscaled.
				int d = amplitudeTable[0] << 12;
				int step = d * rate >> 12;
				int vol = d * volume >> 12;
				int jstart = base * d >> 12;
				int effDecay = decayTable[0];
				int v0 = jstart >> 12;
				int v1 = jstart & 0xfff;
				int v0p = v0 + 1;
				int smp = EffectSlots.fadeCurve[v1];
				if (step <= v0p) {
					v0p = 0;
				}
				int v0e = waveTable[v0 & 0xff] & 0xff;
				int v1e = waveTable[v0p & 0xff] & 0xff;
				int i = 0;
				boolean skip = !flag;
				// Without interpolation, the row holds the raw weighted noise; the loop after it
				// instead halves the value and adds 2048.
				if (!this.interpolate) {
					while (true) {
						if (skip) {
							if (i >= TextureDims.width) {
								return;
							}
							skip = false;
						} else {
							int mixed = mixSample(27698, d * (TextureDims.columnCoords[i] * volume) >> 12, vol, v1e, v1, smp, v0e);
							samples[i] = effDecay * mixed >> 12;
							i++;
							skip = true;
						}
					}
				}
				while (true) {
					if (skip) {
						if (i >= TextureDims.width) {
							return;
						}
						skip = false;
					} else {
						int mixed = mixSample(baseAmplitude ^ 0x1ee8b2, d * (volume * TextureDims.columnCoords[i]) >> 12, vol,
								v1e, v1, smp, v0e);
						samples[i] = (effDecay * mixed >> 12 >> 1) + 2048;
						i++;
						skip = true;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.H(" + totalSamples + ',' +

					(samples != null ? "{...}" : "null") + ',' + baseAmplitude + ')');
		}
	}

	/**
	 * Interpolates the gradient values at the four surrounding table corners.
	 * Returns 127 unless the key is 27698.
	 */
	private final int mixSample(int key, int position, int period, int nextHash, int fraction, int fade,
								int hash) {
		boolean bool = client.flowFlag;
		try {
			overflowCount++;
			if (key != 27698)
				return 127;
			// The y distance to the far row corner, always 0 or negative.
			int yOffset = fraction - 4096;
			// Column cell and its neighbour; for example, position 0x1800 with period 2 gives cell
			// 1, and nextCell 2 wraps to 0.
			int cell = position >> 12;
			int nextCell = cell + 1;
			if (period <= nextCell) {
				nextCell = 0;
			}
			position &= 0xfff;
			int v1b = nextCell & 0xff;
			int v0b = cell & 0xff;
			// The x distance to the right corner; for fraction 2048 this is -2048.
			int v1c = position - 4096;
			// The low two bits pick a diagonal gradient: 0 gives x+y, 1 gives y-x, 2 gives x-y,
			// and 3 gives -x-y.
			int case0value = waveTable[hash + v0b] & 3;
			int weight = EffectSlots.fadeCurve[position];
			int case0;
			if (case0value <= 1) {
				if (case0value != 0)
					case0 = fraction - position;
				else
					case0 = fraction + position;
				if (bool)
					if (case0value != 2)
						case0 = -position - fraction;
					else
						case0 = position - fraction;
			} else {
				if (case0value != 2)
					case0 = -position - fraction;
				else
					case0 = position - fraction;
			}
			int case1value = waveTable[hash + v1b] & 3;
			int case1;
			if (case1value > 1) {
				if (case1value == 2)
					case1 = v1c - fraction;
				else
					case1 = -v1c - fraction;
				if (bool)
					if (case1value == 0)
						case1 = fraction + v1c;
					else
						case1 = fraction - v1c;
			} else {
				if (case1value == 0)
					case1 = fraction + v1c;
				else
					case1 = fraction - v1c;
			}
			int case00value = waveTable[v0b + nextHash] & 3;
			// Blends the near-row corners along x using the faded x fraction.
			int top = case0 + ((case1 - case0) * weight >> 12);
			int case00;
			if (case00value > 1) {
				if (case00value != 2)
					case00 = -yOffset - position;
				else
					case00 = position - yOffset;
				if (bool)
					if (case00value != 0)
						case00 = yOffset - position;
					else
						case00 = position + yOffset;
			} else {
				if (case00value != 0)
					case00 = yOffset - position;
				else
					case00 = position + yOffset;
			}
			int case01value = waveTable[v1b + nextHash] & 3;
			int case01;
			if (case01value <= 1) {
				if (case01value == 0)
					case01 = v1c + yOffset;
				else
					case01 = yOffset - v1c;
				if (bool)
					if (case01value == 2)
						case01 = v1c - yOffset;
					else
						case01 = -yOffset - v1c;
			} else {
				if (case01value == 2)
					case01 = v1c - yOffset;
				else
					case01 = -yOffset - v1c;
			}
			// Blends the far-row corners the same way, then interpolates between the two rows by
			// the faded y fraction in fade.
			return (fade * (case00 + (weight * (case01 - case00) >> 12) - top) >> 12) + top;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.F(" + key + ',' + position + ',' + period +
					',' + nextHash + ',' + fraction + ',' + fade + ',' + hash + ')');
		}
	}

	/**
	 * Updates the camera turn speeds from the key states 96 to 99 and eases the camera position toward the focused entity.
	 */
	static final void update(boolean bool) {
		boolean tb = client.flowFlag;
		try {
			if (KeyState.pressed[96]) {
				// Halves the gap to -24 each call; starting from 0 this gives -12, -18, -21, -22,
				// -23, then integer division leaves it at -23.
				ScrollState.horizontalSpeed += (-24 - ScrollState.horizontalSpeed) / 2;
			} else {
				if (!KeyState.pressed[97]) {
					// With neither key held, the speed halves toward 0, for example -23, -11, -5,
					// -2, -1, 0.
					ScrollState.horizontalSpeed /= 2;
				}
				if (KeyState.pressed[97] || tb) {
					ScrollState.horizontalSpeed += (24 - ScrollState.horizontalSpeed) / 2;
					if (tb) {
						ScrollState.horizontalSpeed += (-24 - ScrollState.horizontalSpeed) / 2;
					}
				}
			}

			offsetUpdateCount++;

			MixerState.horizontalAngle += ScrollState.horizontalSpeed / 2;


			if (KeyState.pressed[98]) {
				// Keys 98 and 99 steer the vertical speed toward +12 and -12 in the same halving
				// way.
				PlayerSync.verticalSpeed += (-PlayerSync.verticalSpeed + 12) / 2;
			} else {
				if (KeyState.pressed[99]) {
					PlayerSync.verticalSpeed += (-12 - PlayerSync.verticalSpeed) / 2;
				}
				if (!KeyState.pressed[99] || tb) {
					PlayerSync.verticalSpeed /= 2;
					if (tb) {
						PlayerSync.verticalSpeed += (12 + -PlayerSync.verticalSpeed) / 2;
					}
				}
			}

			ViewState.verticalAngle += PlayerSync.verticalSpeed / 2;

			// The target is the local player's scene position plus the offsets SceneTile.loginFlag
			// and CameraUpdater.baseY.
			int targetX = Archive.localPlayer.sceneX + SceneTile.loginFlag;
			int targetY = CameraUpdater.baseY + Archive.localPlayer.sceneY;

			// A gap over 500 on either axis snaps the camera straight to the target.
			if (-targetX + TileIds.cameraX < -500 || (-targetX + TileIds.cameraX) > 500 || (-targetY + ScrollOffset.cameraY) < -500	|| (-targetY + ScrollOffset.cameraY) > 500) {
				ScrollOffset.cameraY = targetY;
				TileIds.cameraX = targetX;
			}
			// Otherwise the camera closes 1/16 of the gap per call; a gap of 320 moves 20, but a
			// gap under 16 moves 0 and stays.
			if (targetX != TileIds.cameraX)
				TileIds.cameraX += (-TileIds.cameraX + targetX) / 16;
			if (targetY != ScrollOffset.cameraY) {
				ScrollOffset.cameraY += (-ScrollOffset.cameraY + targetY) / 16;
			}
			CameraUpdater.update((byte) 50);
			// Passing true skips clearing bands.
			if (bool) {
				return;
			}

			bands = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.B(" + bool + ')');
		}
	}

	/**
	 * Reads and applies a single config option from the buffer.
	 * Codes: 0 = interpolation, 1 = segment count, 2 = decay rate (with an explicit decay table when negative),
	 * 3 = rate and volume, 4 = seed, 5 = volume, 6 = rate
	 */
	final void readSettings(BitReader reader, int opcode, int guard) {
		boolean tb = client.flowFlag;
		try {
			// Only 1000 leaves sentinel alone; with 1000, the XOR in opcode 6 yields the same
			// -1797813752 argument as the other reads.
			if (guard != 1000) {
				sentinel = 53;
			}
			configReadCount++;
			switch (opcode) {
				default :
					break;
				case 1 :
					this.segmentCount = reader.readUnsignedByte(-1797813752);
					break;
				case 2 :
					this.decayRate = reader.readSignedShort(true);
					// The table length is segmentCount at the time of reading, so opcode 1 must
					// come first; otherwise initTables finds a mismatched length.
					if (this.decayRate < 0) {
						this.decayTable = new short[this.segmentCount];
						int index = 0;
						boolean check = !tb;
						while (true) {
							if (check) {
								if (index >= this.segmentCount) {
									break;
								}
								check = false;
							} else {
								this.decayTable[index] = (short) reader.readSignedShort(true);
								index++;
								check = true;
							}
						}
					}
					break;
				case 3 : {
					this.rate = reader.readUnsignedByte(-1797813752);
					// Opcode 3 sets rate and volume to the same byte.
					this.volume = this.rate;
				}
					break;
				case 4 :
					this.seed = reader.readUnsignedByte(-1797813752);
					break;
				case 5 :
					this.volume = reader.readUnsignedByte(-1797813752);
					break;
				case 6 :
					if (!tb) {
						this.rate = reader.readUnsignedByte(guard ^ 0x94d789e0);
						break;
					}
					// with the flow flag set, this falls through to opcode 0
				case 0 :
					this.interpolate = reader.readUnsignedByte(-1797813752) == 1;
					break;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"hb.A(" + (reader != null ? "{...}" : "null") + ',' + opcode + ',' + guard + ')');
		}
	}

	/**
	 * Clears bands; sentinel becomes -102 unless settingsMode is 6.
	 */
	public static void reset(int settingsMode) {
		try {
			bands = null;

			if (settingsMode == 6)
				return;

			sentinel = -102;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.G(" + settingsMode + ')');
		}
	}

	/**
	 * Queues an event for every entry of the given type that has one attached, once the type is loaded.
	 */
	static final void playEffects(int type, boolean bool) {
		try {
			playCount++;
			// A type of -1 means no type, so nothing is queued.
			if (type == -1) {
				return;
			}
			// Returns until the model is loaded, so a later call can queue the events.
			if (!TileData.ensureModelLoaded(-10924, type))
				return;
			Actor[] actors = TileScene2.locCache[type];
			int index = 0;
			if (!bool) {
				return;
			}
			// ~actors.length < ~index holds exactly when index < actors.length, because ~x is -x-1
			// and reverses the order.
			for (; ~actors.length < ~index; index++) {
				Actor actor = actors[index];
				// Actors without an open handler are skipped; each one that has one gets its own
				// event.
				if (actor.openHandler != null) {
					LoginScreen event = new LoginScreen();
					event.cachedItems = actor.openHandler;
					event.widgetRef = actor;
					EntityState.runScript(2000000, event, true);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.C(" + type + ',' + bool + ')');
		}
	}

	/**
	 * Builds the decay and amplitude lookup tables for each segment.
	 * decayTable[i] = 4096 * (decayRate / 4096)^i; amplitudeTable[i] = 2^i.
	 * With a decay rate of zero or less, only the amplitude table is built, and only when the decay table fits.
	 */
	private final void initTables(byte b) {
		boolean bool = client.flowFlag;
		try {

			boolean buildBoth = true;
			// With an explicit decay table, only the frequencies are built. If that table is
			// missing or its length differs from segmentCount, neither table is rebuilt.
			if (this.decayRate <= 0) {
				buildBoth = false;
				if (this.decayTable != null && this.decayTable.length == this.segmentCount) {
					this.amplitudeTable = new short[this.segmentCount];
					int i = 0;
					boolean check = !bool;
					while (true) {
						if (check) {
							if (i >= this.segmentCount) {
								break;
							}
							check = false;
						} else {
							this.amplitudeTable[i] = (short) (int) Math.pow(2.0, i);
							i++;
							check = true;
						}
					}
					// with the flow flag set, both tables are rebuilt afterwards
					buildBoth = bool;
				}
			}
			if (buildBoth) {
				this.amplitudeTable = new short[this.segmentCount];
				this.decayTable = new short[this.segmentCount];
				int i = 0;
				boolean check = !bool;
				while (true) {
					if (check) {
						if (i >= this.segmentCount) {
							break;
						}
						check = false;
					} else {
						// For decayRate 1638 and four layers this gives 4096, 1638, 655, 261.
						this.decayTable[i] = (short) (int) (4096.0 * Math.pow(((float) this.decayRate / 4096.0F), i));
						// Fits a short up to i = 14; at i = 15, (short) 32768 wraps to -32768.
						this.amplitudeTable[i] = (short) (int) Math.pow(2.0, i);
						i++;
						check = true;
					}
				}
			}
			// load passes 107; any other value also runs reset.
			if (b != 107) {
				reset(-37);
			}
			initCount++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.I(" + b + ')');
		}
	}

	/**
	 * Builds the table from the seed, sets up the lookup tables and drops trailing segments whose decay lies within -8 to 8.
	 */
	final void load(int i) {
		boolean bool = client.flowFlag;
		try {
			loadCount++;
			// Must follow readSettings, so the table uses the configured seed.
			this.waveTable = ResourceLoader2.buildTable(this.seed, true);
			this.initTables((byte) 107);
			// Walks down from the top layer and drops layers while their weight lies within -8 to
			// 8; layer 0 is always kept. With decay 1638 and 8 layers, the weights end 16 and 6,
			// so only the last layer goes and segmentCount becomes 7.
			int index = -1 + this.segmentCount;
			boolean check = !bool;
			while (true) {
				if (check) {
					if (index < 1) {
						break;
					}
					check = false;
				} else {
					int decay = this.decayTable[index];
					if (decay > 8 || (!bool && decay < -8)) {
						break;
					}
					this.segmentCount--;
					index--;
					check = true;
				}
			}

			// Any value other than -21746 changes seed after the table is already built, so it
			// only affects a later load.
			if (i != -21746)
				seed = 26;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "hb.R(" + i + ')');
		}
	}


}
