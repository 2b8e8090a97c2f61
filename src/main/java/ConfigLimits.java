/**
 * Holds the static int maxId, which is zero until something assigns it.
 */
final class ConfigLimits {
	static int maxId;
}
