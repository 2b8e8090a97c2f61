/**
 * Holds one untyped static Object, null until other code assigns it.
 */
final class SharedCache {
	static Object shapeCache;
}
