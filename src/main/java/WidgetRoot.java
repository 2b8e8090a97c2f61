/**
 * Holds one shared static int, layer, which is zero until some code assigns it.
 */
final class WidgetRoot {
	static int layer;
}
