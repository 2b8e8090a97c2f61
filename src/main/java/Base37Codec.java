/**
 * Decodes base-37 longs into byte buffers, looks up per-tile objects, and sets three-line chat
 * text chosen by a status code, all around static state that a reset method can release.
 * decodeBase37 takes base-37 digits off a long from the lowest up. It maps each digit through
 * StringDecoder.charset into a GameException that carries the bytes and their count. sendPacket
 * picks three strings by opcode, hands them to EventDispatch.setChatStrings, optionally clears
 * pendingState, then calls Config2.setState and bumps sendCount. The static initializer builds
 * charIndexTable and one encoded string shared by loginCache and defaultCache, and resetStatics
 * later nulls those references.
 */
final class Base37Codec {
	int pendingCount;
	/**
	 * Only resetStatics touches this field in this class, setting it to null.
	 */
	static byte[][][] mapData;
	/**
	 * Filled by the static initializer with a 521-entry array; resetStatics nulls it only when its
	 * mode argument is -36.
	 */
	static int[] charIndexTable;
	/**
	 * Starts at -1 from the static initializer; decodeBase37 overwrites it with -124 whenever its
	 * flag argument is not -1, and nothing in this class sets it back.
	 */
	static int lastFlag;
	int posY;
	/**
	 * Set to null by resetStatics, and by sendPacket whenever keepPending is false.
	 */
	static PendingState pendingState;
	Entity primaryModel;
	/**
	 * Refers to the same object as loginCache after class load. sendPacket passes it as the third
	 * string for opcode 5, so once resetStatics has run that argument is null.
	 */
	static GameException defaultCache;
	int posZ;
	static int sessionJ;
	/**
	 * Counts sendPacket calls that get past Config2.setState; a call that throws earlier is not
	 * counted.
	 */
	static int sendCount;
	static int packet251Count;
	/**
	 * Created once at class load; no code in this class reads it.
	 */
	static SampleReader resampler = new SampleReader(22050, 22050);
	Entity secondaryModel;
	int primaryMask;
	/**
	 * Incremented at the start of every decodeBase37 call, before the range checks, so rejected
	 * inputs are counted too.
	 */
	static int decodeCount;
	/**
	 * Private and assigned only in the static initializer and resetStatics, so within this class
	 * it is either the encoded login string or null.
	 */
	private static GameException loginCache;
	int secondaryMask;
	long tag;

	/**
	 * Returns null for rejected inputs. Otherwise it returns a new GameException whose data holds
	 * one byte per base-37 digit, most significant digit first, and whose length equals that digit
	 * count. Any runtime failure, such as an index outside StringDecoder.charset, is rethrown
	 * through GameException.wrapException with the method tag and both arguments.
	 */
	static final GameException decodeBase37(int flag, long encoded) {
		try {
			decodeCount++;
			// Zero, negatives and anything at or above this bound are rejected, so the
			// digit-counting loop below always starts from a positive value.
			if (encoded <= 0L || encoded >= 6582952005840035281L) {
				return null;
			}
			// A multiple of 37 has a lowest digit of 0 and is rejected, so the last byte of a
			// result never comes from charset index 0.
			if ((encoded % 37L) == 0L) {
				return null;
			}
			// Counts base-37 digits by dividing a copy until it reaches zero; for example 38 gives
			// 38/37 = 1, then 1/37 = 0, so length is 2.
			int length = 0;
			long rest = encoded;
			while (rest != 0L) {
				length++;
				rest /= 37L;
			}

			// Sized to the digit count, so the fill loop below writes each slot exactly once.
			byte[] bytes = new byte[length];
			while (true) {
				// The loop ends only when every digit has been consumed; by then length has
				// counted back to 0 and every slot of bytes is filled.
				if (encoded == 0L) {
					GameException result = new GameException();
					result.data = bytes;
					if (flag != -1) {
						lastFlag = -124;
					}
					result.length = bytes.length;
					return result;
				}
				// Fills bytes from the end, since previous minus encoded*37 is the remainder
				// previous % 37. Tracing 38: the first pass stores charset[1] at index 1 and
				// leaves 1; the second pass stores charset[1] at index 0 and leaves 0, so the next
				// check returns a two-byte result.
				long previous = encoded;
				encoded /= 37L;
				length--;
				bytes[length] = StringDecoder.charset[(int) (previous - encoded * 37L)];
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("qj.D(").append(flag).append(',').append(encoded).append(')').toString());
		}
	}

	/**
	 * Returns the particles object of the tile at the given plane and coordinates in
	 * Scene2.regionDefs, or null when that slot holds no tile. Indices outside the arrays throw
	 * ArrayIndexOutOfBoundsException, which this method does not wrap.
	 */
	static final Base37Codec getRegionAt(int plane, int x, int y) {
		Tile tile = Scene2.regionDefs[plane][x][y];
		if (tile == null) {
			return null;
		}
		return tile.particles;
	}

	public Base37Codec() {
	}

	/**
	 * Always nulls loginCache, mapData, pendingState and defaultCache. It also nulls
	 * charIndexTable, but only when mode is -36. Counters, lastFlag and resampler keep their
	 * values.
	 */
	public static void resetStatics(byte mode) {
		try {
			loginCache = null;
			mapData = null;
			pendingState = null;
			defaultCache = null;
			// Any other mode returns here, leaving charIndexTable in place.
			if (mode != -36) {
				return;
			}
			charIndexTable = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("qj.A(").append(mode).append(')').toString());
		}
	}

	/**
	 * Chooses three strings by opcode and passes them to EventDispatch.setChatStrings. It then
	 * clears pendingState unless keepPending is true, calls Config2.setState and counts the call.
	 * Opcodes with no case of their own, such as 0, 1, 2, 15 or 21, reach the default strings.
	 * Failures are rethrown through GameException.wrapException with the method tag and both
	 * arguments.
	 */
	static final void sendPacket(boolean keepPending, int opcode) {
		// Read once at entry, so the flag's value when the call starts decides the fall-through
		// for the whole call.
		boolean tb = client.flowFlag;
		try {
			// with the flow flag set, a matched opcode also runs every call chained after it
			do {
				// Without the flag this case stops after its own strings. With the flag, opcode -3
				// goes on through every later negative test and ends with the default, 22, 20, 18,
				// 16, 14, 11, 4, 3 and -2 strings, in that order.
				if (opcode == -3) {
					EventDispatch.setChatStrings(ActionDispatcher.opcodeMinus3Line1, Scene.opcodeMinus3Line2, OpcodeMinus3Text.line3, (byte) 98);
					if (!tb) {
						break;
					}
				}
				// Opcode -2 always stops after its own strings, whatever the flag. The same three
				// strings are applied again at the end of any flagged path that reaches the opcode
				// 3 call.
				if (opcode == -2) {
					EventDispatch.setChatStrings(ActionDispatcher.opcodeMinus2Line1, SoundEnvelope.connectErrorAlias, ActionDispatcher.opcodeMinus2Line3, (byte) 98);
					break;
				}
				if (opcode == -1) {
					EventDispatch.setChatStrings(ActionDispatcher.opcodeMinus1Line1, Scene.opcodeMinus1Line2, AnimationRegion.opcodeMinus1Line3, (byte) 98);
					if (!tb) {
						break;
					}
				}
				// Opcodes 3, 4, 11, 14, 16, 18, 20 and 22 are tested negatively. Each one skips
				// the inner checks and lands on its own call after the matching closing brace. For
				// example, opcode 20 without the flag sets only its own strings and breaks. With
				// the flag it then also sets the 18, 16, 14, 11, 4, 3 and -2 strings.
				if (opcode != 3) {
					if (opcode != 4) {
						if (opcode == 5) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode5Line1, LightingRenderer.opcode5Line2, defaultCache, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode == 6) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode6Line1, SourceSprite.opcode6Line2, Opcode6Text.line3, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode == 7) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode7Line1, Minimap.cityText, Cache.opcode7Line3, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode == 8) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode8Line1, Entity.opcode8Line2, Decoder.unableConnectText, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode == 9) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode9Line1, LruCache.fallbackLabel, Camera.opcode9Line3, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode == 10) {
							EventDispatch.setChatStrings(ActionDispatcher.opcode10Line1, ScrollOffset.opcode10Line2, Decoder.pendingError, (byte) 98);
							if (!tb) {
								break;
							}
						}
						if (opcode != 11) {
							if (opcode == 12) {
								EventDispatch.setChatStrings(ActionDispatcher.opcode12Line1, GameUtil.fallbackLabel, Actor.opcode12Line3, (byte) 98);
								if (!tb) {
									break;
								}
							}
							if (opcode == 13) {
								EventDispatch.setChatStrings(ActionDispatcher.opcode13Line1, Scene.opcode13Line2, BitReader.pendingError2, (byte) 98);
								if (!tb) {
									break;
								}
							}
							if (opcode != 14) {
								if (opcode != 16) {
									if (opcode == 17) {
										EventDispatch.setChatStrings(ActionDispatcher.opcode17Line1, UiTextures.primaryLabel, GameWindow.opcode17Line3, (byte) 98);
										if (!tb) {
											break;
										}
									}
									if (opcode != 18) {
										if (opcode == 19) {
											EventDispatch.setChatStrings(Minimap.opcode19Line1, LocType.invitedMessage, ModelType.opcode19Line3, (byte) 98);
											if (!tb) {
												break;
											}
										}
										if (opcode != 20) {
											if (opcode != 22) {
												if (opcode == 23) {
													EventDispatch.setChatStrings(ActionDispatcher.opcode23Line1, GameConfig.opcode23Line2, DecodeUtil.fallbackMessage, (byte) 98);
													if (!tb) {
														break;
													}
												}
												if (opcode == 24) {
													EventDispatch.setChatStrings(ActionDispatcher.opcode24Line1, Opcode24Text.line2, UiTextures.secondaryLabel, (byte) 98);
													if (!tb) {
														break;
													}
												}
												if (opcode == 25) {
													EventDispatch.setChatStrings(ActionDispatcher.opcode25Line1, Scene.opcode25Line2, SourceSprite.opcode25Line3, (byte) 98);
													if (!tb) {
														break;
													}
												}
												if (opcode == 26) {
													EventDispatch.setChatStrings(ActionDispatcher.opcode26Line1, StringConcat.opcode26Line2, PendingState.opcode26Line3, (byte) 98);
													if (!tb) {
														break;
													}
												}
												if (opcode == 27) {
													EventDispatch.setChatStrings(ActionDispatcher.opcode27Line1, Opcode27Text.line2, ActionDispatcher.opcode27Line3, (byte) 98);
													if (!tb) {
														break;
													}
												}
												// Reached by every opcode that matched none of the
												// checks above. With the flag set, it is also
												// reached by each positive-match case from -3
												// through 27, after that case's own call.
												EventDispatch.setChatStrings(ActionDispatcher.defaultLine1, Scene.defaultLine2, Palette.defaultLine3, (byte) 98);
												if (!tb) {
													break;
												}
											}
											// Opcode 22 enters the chain here, skipping every test
											// from 23 to 27 and the default call.
											EventDispatch.setChatStrings(ActionDispatcher.opcode22Line1, Opcode22Text.line2, TextureCache.opcode22Line3, (byte) 98);
											if (!tb) {
												break;
											}
										}
										EventDispatch.setChatStrings(ActionDispatcher.opcode20Line1, Scene.opcode20Line2, SourceSprite.opcode20Line3, (byte) 98);
										if (!tb) {
											break;
										}
									}
									EventDispatch.setChatStrings(ActionDispatcher.opcode18Line1, Opcode18Text.line2, RegionIds.opcode18Line3, (byte) 98);
									if (!tb) {
										break;
									}
								}
								EventDispatch.setChatStrings(ActionDispatcher.opcode16Line1, PolygonBuffer.opcode16Line2, LoginScreen.tooManyLoginsText, (byte) 98);
								if (!tb) {
									break;
								}
							}
							EventDispatch.setChatStrings(ActionDispatcher.opcode14Line1, GameConfig.opcode14Line2, Opcode14Text.line3, (byte) 98);
							if (!tb) {
								break;
							}
						}
						EventDispatch.setChatStrings(ActionDispatcher.opcode11Line1, GameUi.fallbackText, WidgetUpdater.opcode11Line3, (byte) 98);
						if (!tb) {
							break;
						}
					}
					EventDispatch.setChatStrings(ActionDispatcher.opcode4Line1, ViewportWidth.opcode4Line2, RegionOverlay.opcode4Line3, (byte) 98);
					if (!tb) {
						break;
					}
				}
				// Opcode 3 starts here. With the flag set, every path that reaches this point
				// applies the -2 strings last, so those are the final values handed to
				// setChatStrings.
				EventDispatch.setChatStrings(ActionDispatcher.opcode3Line1, Opcode3Text.line2, ActionDispatcher.opcode3Line3, (byte) 98);
				if (tb) {
					EventDispatch.setChatStrings(ActionDispatcher.opcodeMinus2Line1, SoundEnvelope.connectErrorAlias, ActionDispatcher.opcodeMinus2Line3, (byte) 98);
				}
			} while (false);
			// Runs after any break, so the pending state is released, or kept, independently of
			// which strings were chosen.
			if (!keepPending) {
				pendingState = null;
			}

			// Runs on every path that has not thrown, after the strings are set and pendingState
			// is handled.
			Config2.setState(10, 27172);
			sendCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("qj.B(").append(keepPending).append(',').append(opcode).append(')').toString());
		}
	}

	long stateQ = 0L;

	static {
		// Builds the table in a local array and assigns it to charIndexTable only after every
		// write, so the static field never refers to a partly filled table.
		int[] table = new int[521]; 
		// Indices 0 to 127 mix -1 with non-negative values. Index 27 is never assigned and keeps
		// Java's default 0, unlike the -1 entries beside it.
		table[0] = -1; table[1] = -1; table[2] = -1; table[3] = -1; table[4] = -1; table[5] = -1; table[6] = -1; table[7] = -1; table[8] = 85; table[9] = 80; table[10] = 84; table[11] = -1; table[12] = 91; table[13] = -1; table[14] = -1; table[15] = -1; table[16] = 81; table[17] = 82; table[18] = 86; table[19] = -1; table[20] = -1; table[21] = -1; table[22] = -1; table[23] = -1; table[24] = -1; table[25] = -1; table[26] = -1; table[28] = -1; table[29] = -1; table[30] = -1; table[31] = -1; table[32] = 83; table[33] = 104; table[34] = 105; table[35] = 103; table[36] = 102; table[37] = 96; table[38] = 98; table[39] = 97; table[40] = 99; table[41] = -1; table[42] = -1; table[43] = -1; table[44] = -1; table[45] = -1; table[46] = -1; table[47] = -1; table[48] = 25; table[49] = 16; table[50] = 17; table[51] = 18; table[52] = 19; table[53] = 20; table[54] = 21; table[55] = 22; table[56] = 23; table[57] = 24; table[58] = -1; table[59] = -1; table[60] = -1; table[61] = -1; table[62] = -1; table[63] = -1; table[64] = -1; table[65] = 48; table[66] = 68; table[67] = 66; table[68] = 50; table[69] = 34; table[70] = 51; table[71] = 52; table[72] = 53; table[73] = 39; table[74] = 54; table[75] = 55; table[76] = 56; table[77] = 70; table[78] = 69; table[79] = 40; table[80] = 41; table[81] = 32; table[82] = 35; table[83] = 49; table[84] = 36; table[85] = 38; table[86] = 67; table[87] = 33; table[88] = 65; table[89] = 37; table[90] = 64; table[91] = -1; table[92] = -1; table[93] = -1; table[94] = -1; table[95] = -1; table[96] = 228; table[97] = 231; table[98] = 227; table[99] = 233; table[100] = 224; table[101] = 219; table[102] = 225; table[103] = 230; table[104] = 226; table[105] = 232; table[106] = 89; table[107] = 87; table[108] = -1; table[109] = 88; table[110] = 229; table[111] = 90; table[112] = 1; table[113] = 2; table[114] = 3; table[115] = 4; table[116] = 5; table[117] = 6; table[118] = 7; table[119] = 8; table[120] = 9; table[121] = 10; table[122] = 11; table[123] = 12; table[124] = -1; table[125] = -1; table[126] = -1; table[127] = 101; 
		// From here to index 520 every entry is -1 except index 155.
		table[128] = -1; table[129] = -1; table[130] = -1; table[131] = -1; table[132] = -1; table[133] = -1; table[134] = -1; table[135] = -1; table[136] = -1; table[137] = -1; table[138] = -1; table[139] = -1; table[140] = -1; table[141] = -1; table[142] = -1; table[143] = -1; table[144] = -1; table[145] = -1; table[146] = -1; table[147] = -1; table[148] = -1; table[149] = -1; table[150] = -1; table[151] = -1; table[152] = -1; table[153] = -1; table[154] = -1; table[155] = 100; table[156] = -1; table[157] = -1; table[158] = -1; table[159] = -1; table[160] = -1; table[161] = -1; table[162] = -1; table[163] = -1; table[164] = -1; table[165] = -1; table[166] = -1; table[167] = -1; table[168] = -1; table[169] = -1; table[170] = -1; table[171] = -1; table[172] = -1; table[173] = -1; table[174] = -1; table[175] = -1; table[176] = -1; table[177] = -1; table[178] = -1; table[179] = -1; table[180] = -1; table[181] = -1; table[182] = -1; table[183] = -1; table[184] = -1; table[185] = -1; table[186] = -1; table[187] = -1; table[188] = -1; table[189] = -1; table[190] = -1; table[191] = -1; 
		table[192] = -1; table[193] = -1; table[194] = -1; table[195] = -1; table[196] = -1; table[197] = -1; table[198] = -1; table[199] = -1; table[200] = -1; table[201] = -1; table[202] = -1; table[203] = -1; table[204] = -1; table[205] = -1; table[206] = -1; table[207] = -1; table[208] = -1; table[209] = -1; table[210] = -1; table[211] = -1; table[212] = -1; table[213] = -1; table[214] = -1; table[215] = -1; table[216] = -1; table[217] = -1; table[218] = -1; table[219] = -1; table[220] = -1; table[221] = -1; table[222] = -1; table[223] = -1; table[224] = -1; table[225] = -1; table[226] = -1; table[227] = -1; table[228] = -1; table[229] = -1; table[230] = -1; table[231] = -1; table[232] = -1; table[233] = -1; table[234] = -1; table[235] = -1; table[236] = -1; table[237] = -1; table[238] = -1; table[239] = -1; table[240] = -1; table[241] = -1; table[242] = -1; table[243] = -1; table[244] = -1; table[245] = -1; table[246] = -1; table[247] = -1; table[248] = -1; table[249] = -1; table[250] = -1; table[251] = -1; table[252] = -1; table[253] = -1; table[254] = -1; table[255] = -1; 
		table[256] = -1; table[257] = -1; table[258] = -1; table[259] = -1; table[260] = -1; table[261] = -1; table[262] = -1; table[263] = -1; table[264] = -1; table[265] = -1; table[266] = -1; table[267] = -1; table[268] = -1; table[269] = -1; table[270] = -1; table[271] = -1; table[272] = -1; table[273] = -1; table[274] = -1; table[275] = -1; table[276] = -1; table[277] = -1; table[278] = -1; table[279] = -1; table[280] = -1; table[281] = -1; table[282] = -1; table[283] = -1; table[284] = -1; table[285] = -1; table[286] = -1; table[287] = -1; table[288] = -1; table[289] = -1; table[290] = -1; table[291] = -1; table[292] = -1; table[293] = -1; table[294] = -1; table[295] = -1; table[296] = -1; table[297] = -1; table[298] = -1; table[299] = -1; table[300] = -1; table[301] = -1; table[302] = -1; table[303] = -1; table[304] = -1; table[305] = -1; table[306] = -1; table[307] = -1; table[308] = -1; table[309] = -1; table[310] = -1; table[311] = -1; table[312] = -1; table[313] = -1; table[314] = -1; table[315] = -1; table[316] = -1; table[317] = -1; table[318] = -1; table[319] = -1; 
		table[320] = -1; table[321] = -1; table[322] = -1; table[323] = -1; table[324] = -1; table[325] = -1; table[326] = -1; table[327] = -1; table[328] = -1; table[329] = -1; table[330] = -1; table[331] = -1; table[332] = -1; table[333] = -1; table[334] = -1; table[335] = -1; table[336] = -1; table[337] = -1; table[338] = -1; table[339] = -1; table[340] = -1; table[341] = -1; table[342] = -1; table[343] = -1; table[344] = -1; table[345] = -1; table[346] = -1; table[347] = -1; table[348] = -1; table[349] = -1; table[350] = -1; table[351] = -1; table[352] = -1; table[353] = -1; table[354] = -1; table[355] = -1; table[356] = -1; table[357] = -1; table[358] = -1; table[359] = -1; table[360] = -1; table[361] = -1; table[362] = -1; table[363] = -1; table[364] = -1; table[365] = -1; table[366] = -1; table[367] = -1; table[368] = -1; table[369] = -1; table[370] = -1; table[371] = -1; table[372] = -1; table[373] = -1; table[374] = -1; table[375] = -1; table[376] = -1; table[377] = -1; table[378] = -1; table[379] = -1; table[380] = -1; table[381] = -1; table[382] = -1; table[383] = -1; 
		table[384] = -1; table[385] = -1; table[386] = -1; table[387] = -1; table[388] = -1; table[389] = -1; table[390] = -1; table[391] = -1; table[392] = -1; table[393] = -1; table[394] = -1; table[395] = -1; table[396] = -1; table[397] = -1; table[398] = -1; table[399] = -1; table[400] = -1; table[401] = -1; table[402] = -1; table[403] = -1; table[404] = -1; table[405] = -1; table[406] = -1; table[407] = -1; table[408] = -1; table[409] = -1; table[410] = -1; table[411] = -1; table[412] = -1; table[413] = -1; table[414] = -1; table[415] = -1; table[416] = -1; table[417] = -1; table[418] = -1; table[419] = -1; table[420] = -1; table[421] = -1; table[422] = -1; table[423] = -1; table[424] = -1; table[425] = -1; table[426] = -1; table[427] = -1; table[428] = -1; table[429] = -1; table[430] = -1; table[431] = -1; table[432] = -1; table[433] = -1; table[434] = -1; table[435] = -1; table[436] = -1; table[437] = -1; table[438] = -1; table[439] = -1; table[440] = -1; table[441] = -1; table[442] = -1; table[443] = -1; table[444] = -1; table[445] = -1; table[446] = -1; table[447] = -1; 
		table[448] = -1; table[449] = -1; table[450] = -1; table[451] = -1; table[452] = -1; table[453] = -1; table[454] = -1; table[455] = -1; table[456] = -1; table[457] = -1; table[458] = -1; table[459] = -1; table[460] = -1; table[461] = -1; table[462] = -1; table[463] = -1; table[464] = -1; table[465] = -1; table[466] = -1; table[467] = -1; table[468] = -1; table[469] = -1; table[470] = -1; table[471] = -1; table[472] = -1; table[473] = -1; table[474] = -1; table[475] = -1; table[476] = -1; table[477] = -1; table[478] = -1; table[479] = -1; table[480] = -1; table[481] = -1; table[482] = -1; table[483] = -1; table[484] = -1; table[485] = -1; table[486] = -1; table[487] = -1; table[488] = -1; table[489] = -1; table[490] = -1; table[491] = -1; table[492] = -1; table[493] = -1; table[494] = -1; table[495] = -1; table[496] = -1; table[497] = -1; table[498] = -1; table[499] = -1; table[500] = -1; table[501] = -1; table[502] = -1; table[503] = -1; table[504] = -1; table[505] = -1; table[506] = -1; table[507] = -1; table[508] = -1; table[509] = -1; table[510] = -1; table[511] = -1; 
		table[512] = -1; table[513] = -1; table[514] = -1; table[515] = -1; table[516] = -1; table[517] = -1; table[518] = -1; table[519] = -1; table[520] = -1;
		charIndexTable = table;
		// Built through StringDecoder.encodeString. defaultCache then refers to the same object,
		// so both names share one instance until resetStatics nulls them.
		loginCache = StringDecoder.encodeString((byte) 86, "Your account is already logged in)3");
		defaultCache = loginCache;
		// Gives lastFlag its starting value, which decodeBase37 replaces only when called with a
		// flag other than -1.
		lastFlag = -1;
	}
}
