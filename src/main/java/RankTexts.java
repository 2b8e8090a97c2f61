/**
 * Holds three texts built at class load: two rank labels and a fallback text.
 */
final class RankTexts {
	static GameException germanFallbackText = StringDecoder.encodeString((byte) 86, "Unbekannt");
	static GameException rankText = StringDecoder.encodeString((byte) 86, "Rank");
	static GameException germanRankText = StringDecoder.encodeString((byte) 86, "Rang");
}
