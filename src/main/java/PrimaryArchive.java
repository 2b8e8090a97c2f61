/**
 * A single static Archive slot, null until other code assigns it.
 */
final class PrimaryArchive {
	static Archive archive;
}
