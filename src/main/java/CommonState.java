/**
 * The text shown after a player's name for a trade request.
 */
final class CommonState {
	static GameException tradeRequestText = StringDecoder.encodeString((byte) 86, "wishes to trade with you");
}
