/**
 * Client commands typed into the chat box (text starting with ArrayCopy.commandPrefix).
 */
final class CommandHandler {

	/** The last command, without its prefix, for the server command packet. */
	static GameException lastCommand;

	static final void execute(int guard, GameException text) {
		// Only skips as many characters as the prefix has; text is expected to start with it.
		lastCommand = text.substringFrom((byte) 120, ArrayCopy.commandPrefix.length(-61));
	}
}
