/**
 * Holds a static Actor array, siblings, which is null until it is assigned.
 */
final class DragContext {
	static Actor[] siblings;
}
