/**
 * Holds the tradereq: prefix text, built by StringDecoder.encodeString at class load.
 */
final class NpcAnimator {
	static GameException tradeRequestPrefix = StringDecoder.encodeString((byte) 86, "tradereq:");
}
