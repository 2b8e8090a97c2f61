/**
 * Counter of packet 139 sends.
 */
final class Dialog {
	static int packet139Count;
}
