/**
 * Holds a static array of Region sources, null until something assigns it.
 */
final class NoiseSources {
	static Region[] sources;
}
