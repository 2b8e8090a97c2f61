/**
 * A static holder only; the field is null before Renderable.setContext runs.
 */
final class ArchiveRegistry {
	/**
	 * Second archive of definitions, read when the first one lacks a file; set by
	 * Renderable.setContext.
	 */
	static Archive alternateArchive;
}
