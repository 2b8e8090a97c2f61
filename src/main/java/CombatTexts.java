/**
 * Keeps the German text "Gruppe", encoded once through StringDecoder.encodeString.
 */
final class CombatTexts {
	static GameException germanGroupLabel = StringDecoder.encodeString((byte) 86, "Gruppe");
}
