/**
 * Holds one static Archive reference, callback, which is null until assigned.
 */
final class CallbackHolder {
	static Archive callback;
}
