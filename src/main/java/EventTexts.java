/**
 * Keeps the text "Event" twice, as eventText and eventLabel, each encoded separately.
 */
final class EventTexts {
	static GameException eventText = StringDecoder.encodeString((byte) 86, "Event");
	static GameException eventLabel = StringDecoder.encodeString((byte) 86, "Event");
}
