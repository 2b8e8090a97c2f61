/**
 * A chat setting: 1 hides the private messages of players without rights, like ChatFilter.mode 1.
 */
final class InterfaceEvents {
	static int hideMessages;
}
