/**
 * Holds one shared map loading stage counter, which starts at zero.
 */
final class MapLoad {
	static int stage;
}
