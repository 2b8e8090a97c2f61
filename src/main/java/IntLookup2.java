/**
 * Holds two lookup tables of int keys and values, plus an optional label, decoded from a BitReader
 * stream, and answers lookups against them. readEntries reads type bytes up to a 0 terminator and
 * passes each one to readEntry. Type 1 fills label, type 3 fills keys and values, and type 2 fills
 * altKeys and altValues. findValue and findAltValue then scan those arrays. The static helpers are
 * separate: apply installs an Archive as Archives.current, clearSlot moves a pending FileRequest
 * to FireRenderer.requestQueue, checkSlot reports progress for a matching pending sound, isMatch
 * tests an Actor's script conditions, and clear drops the static references.
 */
final class IntLookup2 extends PacketHandler {
	static int resetCount;
	/**
	 * Parallel to values, so keys[i] is the key for values[i]. Both arrays are allocated together
	 * by a type-3 entry. A key of -1 marks a zero key byte, or any key when client.flowFlag is
	 * set.
	 */
	int[] keys;
	int[] values;
	/**
	 * Parallel to altValues and filled the same way, by a type-2 entry or by a type-3 entry when
	 * client.flowFlag is set.
	 */
	int[] altKeys;
	int[] altValues;
	static Cache cache = new Cache();
	static GameException caption = StringDecoder.encodeString((byte) 86, "Startseite auf (WSpielkonto wiederherstellen(W)3");
	static int clearCount;
	static int applyCount;
	static GameException emptyLabel = StringDecoder.encodeString((byte) 86, "(Udns");
	static int baseIndex = 0;
	/**
	 * Set by a type-1 entry from a C string in the stream.
	 */
	GameException label;
	static int slotCount = 0;
	static GameException message = StringDecoder.encodeString((byte) 86, "Ihr Spielkonto wurde deaktiviert)3");
	static int loadCount;
	static int readCount;
	static int checkCount;
	static int endCount;
	static int spareValue;
	
	public IntLookup2() {
	}

	/**
	 * Drops the static strings and the cache. The cache is set to null on both paths, so the
	 * argument only decides whether the method returns early.
	 */
	public static void clear(int bogus) {
		try {
			caption = null;
			cache = null;
			message = null;
			emptyLabel = null;
			if (bogus == 0) {
				return;
			}
			cache = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oh.D(").append(bogus).append(')').toString());
		}
	}

	/**
	 * Returns the value paired with key, found by a linear scan from index 0, so with duplicate
	 * keys the first match wins. It returns -1 when no table has been read or no key matches.
	 * Because missing keys are stored as -1, looking up -1 returns the first such entry's value.
	 */
	final int findValue(byte ignr, int key) {
		try {
			clearCount++;
			if (values == null) {
				return -1;
			}
			if (ignr >= -1) {
				readEntries(75, null);
			}
			for (int i = 0; i < values.length; i++) {
				if (key == keys[i]) {
					return values[i];
				}
			}
			return -1;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oh.E(").append(ignr).append(',').append(key).append(')').toString());
		}
	}

	/**
	 * Makes packet the current archive and stores its size in GameState.archiveEntry. When ignr is
	 * 103 or less it first calls clearSlot with a first argument other than -5, which also sets
	 * cache to null.
	 */
	static final void apply(Archive packet, byte ignr) {
		try {
			if (ignr <= 103) {
				clearSlot(-67, -105, -5);
			}
			applyCount++;
			Archives.current = packet;
			GameState.archiveEntry = Archives.current.getSize(26143, 4);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.G(").append(packet != null ? "{...}" : "null").append(',').append(ignr).append(')')
					.toString());
		}
	}

	/**
	 * Decodes one entry whose type byte readEntries has already consumed. An opcode of 8 or less
	 * skips the entry without reading, which leaves its bytes in the stream. Types other than 1, 2
	 * and 3 read nothing and only count.
	 */
	private final void readEntry(int bondType, int opcode, BitReader buffer) {
		try {
			if (opcode <= 8) {
				return;
			}
			if (~bondType == -2) {
				this.label = buffer.readCString(2);
				loadCount++;
				return;
			}
			if (~bondType != -3) {
				if (bondType != 3) {
					loadCount++;
					return;
				}
				// Each mapping is an unsigned short value followed by an unsigned byte key, so the
				// count byte caps the table at 255 entries. For example, value 5 with key byte 3
				// stores keys[i]=3, and key byte 0 stores -1.
				int mappingCount = buffer.readUnsignedByte(-1797813752);
				values = new int[mappingCount];
				keys = new int[mappingCount];
				for (int i = 0; i < mappingCount; i++) {
					values[i] = buffer.readUnsignedShort((byte) -104);
					int tmp = buffer.readUnsignedByte(-1797813752);
					if (tmp != 0) {
						keys[i] = tmp;
						if (client.flowFlag) {
							keys[i] = -1;
						}
					} else {
						keys[i] = -1;
					}
				}
				// with the flow flag set, the alternate mappings follow as well
				if (!client.flowFlag) {
					loadCount++;
					return;
				}
			}
			// Reached for type 2, or from type 3 when client.flowFlag is set. Reads the alternate
			// table in the same value-then-key format.
			int mappingCount = buffer.readUnsignedByte(-1797813752);
			altValues = new int[mappingCount];
			altKeys = new int[mappingCount];
			for (int i = 0; i < mappingCount; i++) {
				altValues[i] = buffer.readUnsignedShort((byte) -125);
				int tmp = buffer.readUnsignedByte(-1797813752);
				if (tmp != 0) {
					altKeys[i] = tmp;
					if (client.flowFlag) {
						altKeys[i] = -1;
					}
				} else {
					altKeys[i] = -1;
				}
			}
			loadCount++;
			return;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.C(").append(bondType).append(',').append(opcode).append(',')
					.append(buffer != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Builds a key from mouseX plus mouseY shifted into the upper bits. It returns 0 unless the
	 * pending sound's timestamp equals that key; otherwise it returns a progress value.
	 */
	static final int checkSlot(int mouseX, int mouseY, int paintType) {
		try {
			checkCount++;
			// the shift distance is masked to 16
			long mousePos = mouseX + (mouseY << 2045155280);
			if (paintType != 1) {
				clearSlot(96, -65, -99);
			}

			if (SoundEnvelope.pendingSound == null || mousePos != SoundEnvelope.pendingSound.timestamp) {
				return 0;
			}
			// Scales the response position against the buffer length minus the sound's kind to a
			// 1..100 range. For example, position 50, length 110 and kind 10 give 50*99/100 = 49,
			// plus 1, so 50.
			return ((LoginState.response.position * 99) / (-SoundEnvelope.pendingSound.kind + LoginState.response.buffer.length) + 1);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.A(").append(mouseX).append(',').append(mouseY).append(',').append(paintType).append(')')
					.toString());
		}
	}

	/**
	 * Same lookup as findValue but over altKeys and altValues, returning -1 when the table is
	 * absent or the value is not found.
	 */
	final int findAltValue(int value, byte ignr) {
		try {
			endCount++;
			if (altValues == null) {
				return -1;
			}
			int garbage = 119 % ((-82 - ignr) / 43);
			for (int altValue = 0; altValue < altValues.length; altValue++) {
				if (value == altKeys[altValue]) {
					return altValues[altValue];
				}
			}
			return -1;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oh.F(").append(value).append(',').append(ignr).append(')').toString());
		}
	}

	/**
	 * Reads type bytes until a 0 terminator, or stops after one entry when client.flowFlag is set.
	 * Passes opcode XOR 0xd79 to readEntry: 3342 becomes 119, which is above readEntry's cutoff of
	 * 8. Only opcode 3342 increments readCount.
	 */
	final void readEntries(int opcode, BitReader buffer) {
		try {
			while (true) {
				int bondType = buffer.readUnsignedByte(-1797813752);
				if (bondType == 0) {
					break;
				}
				readEntry(bondType, opcode ^ 0xd79, buffer);
				if (client.flowFlag) {
					break;
				}
			}
			if (opcode != 3342) {
				return;
			}
			readCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.I(").append(opcode).append(',').append(buffer != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	/**
	 * With equal false, every actor matches. Otherwise each condition j compares the evaluated
	 * script value with actor.scriptValues[j], and the first failing condition returns false.
	 */
	static final boolean isMatch(boolean equal, Actor actor) {
		try {
			matchCount++;
			if (!equal) {
				return true;
			}
			if (actor.conditionTypes == null) {
				return false;
			}
			for (int j = 0; j < actor.conditionTypes.length; j++) {
				int interp = ScriptValueEvaluator.evaluateScript(-26, j, actor);
				int interp2 = actor.scriptValues[j];
				// Type 2 needs interp below the stored value, type 3 needs it above, and type 4
				// needs it different; any other type needs equality. For example, type 2 with
				// interp 3 and stored value 5 passes.
				if (actor.conditionTypes[j] == 2) {
					if (interp >= interp2) {
						return false;
					}
				} else if (actor.conditionTypes[j] == 3) {
					if (interp <= interp2) {
						return false;
					}
				} else if (~actor.conditionTypes[j] == -5) {
					if (~interp2 == ~interp) {
						return false;
					}
				} else if (interp2 != interp) {
					return false;
				}
			}
			return true;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.B(").append(equal).append(',').append(actor != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	static int matchCount;

	/**
	 * Looks up a FileRequest in TextureCache.normalPending under the packed mouse key and, if one
	 * is found, inserts it at the front of FireRenderer.requestQueue. Any first argument other
	 * than -5 also sets cache to null.
	 */
	static final void clearSlot(int ignr1, int mouseX, int mouseY) {
		try {
			slotIndex++;
			// the shift distance is masked to 16
			long mouseLong = mouseX + (mouseY << 70614352);
			if (ignr1 != -5) {
				cache = null;
			}
			FileRequest tmpSlot = (FileRequest) TextureCache.normalPending.get((byte) -94, mouseLong);
			if (tmpSlot == null) {
				return;
			}
			FireRenderer.requestQueue.insert(0, tmpSlot);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oh.H(").append(ignr1).append(',').append(mouseX).append(',').append(mouseY).append(')')
					.toString());
		}
	}

	static int slotIndex;
}
