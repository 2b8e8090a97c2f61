/**
 * Sets error strings, clears cached statics, queues file requests under a group and file key, and
 * picks a clipped or unclipped draw routine. addToQueue checks the request tables in a fixed order
 * before creating a FileRequest, and can promote a pending normal request to urgent.
 */
final class EventDispatch {

	/**
	 * first is always stored; the other two only when guard is 98.
	 */
	static final void setChatStrings(GameException secondary, GameException first, GameException empty, byte guard) {
		try {
			Model.tertiaryError = first;
			++drawCount;
			if (guard == 98) {
				Model.secondaryError = empty;
				Model.emptyErrorAlias = secondary;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fj.D(" + ((secondary != null) ? "{...}" : "null") + ',' + ((first != null) ? "{...}" : "null") + ','
					+ ((empty != null) ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	public static void clearState(int ignored) {
		try {
			colorTag = null;
			loggedInLabel = null;
			listHolder = null;
			loggedInMessage = null;
			scratchLookup = null;
			if (ignored < 53) {
				loggedInLabel = null;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fj.A(" + ignored + ')');
		}
	}

	/**
	 * Returns when the key is already urgent pending or urgent active. A normal pending entry is
	 * moved to urgentPending if urgent is set, else left alone. A non-urgent call also returns on
	 * a normalActive hit; an urgent call does not check normalActive.
	 */
	static final void addToQueue(int value, int guard, boolean urgent, int dummyA1, byte dummyB1, ModelColors archive, int group) {
		try {
			// group << 16 is computed as an int before widening, so groups of 32768 and up turn
			// negative. Example: group 2 and dummyA1 5 give 131077.
			long key = ((group << 16) - -dummyA1);
			FileRequest entry = (FileRequest) RequestPool.urgentPending.get((byte) -127, key);
			++eventCount;

			if (!(entry != null)) {
				entry = (FileRequest) ClientState.urgentActive.get((byte) 126, key);

				if (!(entry != null)) {
					entry = (FileRequest) TextureCache.normalPending.get((byte) 97, key);

					if (entry != null) {
						if (urgent) {
							entry.unlinkSecondary(false);
							RequestPool.urgentPending.put(entry, (byte) -14, key);
							++BitReader.urgentPendingCount;
							--IntLookup.state;
						}

						return;
					} else if (!urgent) {
						entry = (FileRequest) ActiveRequests.normalActive.get((byte) 97, key);

						if (entry != null) {
							return;
						}
					}

					if (guard != 6024) {
						dispatchEvent(31, -84, -77, -41, (byte) 69, 5, 61, 85);
					}

					entry = new FileRequest();
					entry.archive = archive;
					entry.kind = dummyB1;
					entry.value = value;

					if (urgent) {
						RequestPool.urgentPending.put(entry, (byte) -14, key);
						++BitReader.urgentPendingCount;
					} else {
						FireRenderer.requestQueue.pushNode(entry, (byte) 92);
						TextureCache.normalPending.put(entry, (byte) -14, key);
						++IntLookup.state;
					}
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fj.C(" + value + ',' + guard + ',' + urgent + ',' + dummyA1 + ',' + dummyB1 + ',' + ((archive != null) ? "{...}" : "null")
					+ ',' + group + ')');
		}
	}

	/**
	 * When attacker equals self, Face.drawClipped is used. Otherwise, with guard 120,
	 * drawCircleOutline runs only if radius ± attacker lies within clipLeft..clipRight and
	 * defender ± self within clipTop..clipBottom; any overlap with an edge goes to renderTriangle.
	 */
	static final void dispatchEvent(int radius, int self, int effectType, int attacker, byte guard, int attackerModel, int defender, int defenderModel) {
		try {
			++callCount;

			if (attacker == self) {
				Face.drawClipped(defenderModel, defender, effectType, attackerModel, radius, true, attacker);
			} else if (guard == 120) {
				if (-attacker + radius >= Rasterizer.clipLeft && (attacker + radius <= Rasterizer.clipRight && (~((-self) + defender) <= ~Rasterizer.clipTop && (Rasterizer.clipBottom >= self + defender)))) {
					GameRenderer.drawCircleOutline(effectType, true, radius, defenderModel, attacker, defender, attackerModel, self);
				} else {
					TileRenderer2.renderTriangle(defender, self, attackerModel, attacker, effectType, -13805, radius, defenderModel);
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"fj.B(" + radius + ',' + self + ',' + effectType + ',' + attacker + ',' + guard + ',' + attackerModel + ',' + defender + ',' + defenderModel + ')');
		}
	}

	private static GameException loggedInMessage = StringDecoder.encodeString((byte) 86, " has logged in)3");
	/**
	 * Declared after loggedInMessage so the static initializer copies a non-null reference.
	 */
	static GameException loggedInLabel = loggedInMessage;
	static int bufferSize = 99;
	static ListHolder listHolder;
	static int eventCount;
	static int callCount;
	static int drawCount;
	static GameException colorTag = StringDecoder.encodeString((byte) 86, "<col=ffffff> )4 ");
	static int[] scratchLookup;
	static int unusedCounter;
}
