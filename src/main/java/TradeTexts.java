/**
 * Holds tradeText, made by StringDecoder.encodeString from "Trade" when the class loads.
 */
final class TradeTexts {
	static GameException tradeText = StringDecoder.encodeString((byte) 86, "Trade");
}
