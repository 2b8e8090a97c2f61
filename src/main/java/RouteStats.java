/**
 * Holds one static int counter, packet152Count, zero until some code assigns it.
 */
final class RouteStats {
	static int packet152Count;
}
