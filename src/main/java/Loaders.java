/**
 * Holds two loader references, both null until some code assigns them.
 */
final class Loaders {
	static ReferenceCache cachedLoader;
	static ModelProvider textureLoader;
}
