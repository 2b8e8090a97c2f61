/**
 * Holds one static Archive reference, null until other code assigns it.
 */
final class SecondaryArchive {
	static Archive archive;
}
