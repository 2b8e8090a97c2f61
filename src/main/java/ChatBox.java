/**
 * A width the server sends (320 when it sends none), and the adding of a clan channel message.
 */
final class ChatBox {
	static short viewWidth;
	static GameException germanModelText = StringDecoder.encodeString((byte) 86, "Modell");
	/**
	 * Adds text to the chat history as a message of the given type from sender in channel, with
	 * the sender's icon.
	 */
	static final void add(GameException channel, GameException text, int type, GameException sender, int icon) {
		// Goes through Cache.submit, so the oldest of the 100 history entries drops off.
		Cache.submit(type, icon, text, channel, sender, (byte) -100);
	}
}
