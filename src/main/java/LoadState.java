/**
 * Two statics; set stores only its value argument, into state.
 */
final class LoadState {
	static int stage;
	static int state;

	static final void set(int check, int value) {
		state = value;
	}
}
