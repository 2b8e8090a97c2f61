/**
 * Prefix of the server messages that go to the clan channel.
 */
final class ClanText {
	static GameException clanPrefix = StringDecoder.encodeString((byte) 86, "clan:");
}
