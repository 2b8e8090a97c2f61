/**
 * Holds one static Archive reference, frameArchive, which is null until assigned.
 */
final class ArchiveHolder {
	static Archive frameArchive;
}
