/**
 * Holds one shared static int, state, which is zero until some code assigns it.
 */
final class WorldListPanel {
	static int state;
}
