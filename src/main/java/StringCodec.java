/**
 * Holds one static Archive reference, mapArchive, which starts out null.
 */
final class StringCodec {
	static Archive mapArchive;
}
