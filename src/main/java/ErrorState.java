/**
 * Non-zero when client-script errors are shown in the chat box.
 */
final class ErrorState {

	static int displayErrors;
}
