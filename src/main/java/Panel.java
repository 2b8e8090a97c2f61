/**
 * Holds one shared static reference, typed only as Object.
 */
final class Panel {
	static Object panelRef;
}
