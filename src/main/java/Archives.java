/**
 * Four shared static Archive references, each null until something assigns it.
 */
final class Archives {
	static Archive definitionArchive;
	static Archive current;
	static Archive primaryCache;
	static Archive mapArchive;
}
