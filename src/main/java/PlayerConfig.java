/**
 * Holds one shared static int value, zero until something assigns it.
 */
final class PlayerConfig {
	static int value;
}
