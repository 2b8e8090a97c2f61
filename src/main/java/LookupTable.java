/**
 * One case of a client-script switch table: the jump offset for its key.
 */
final class LookupTable extends Decoder {

	/**
	 * Shared by every case; instances do not keep their own copy.
	 */
	static int counter;

	/**
	 * The jump target for this case's key.
	 */
	int offset;

	LookupTable() {
	}
}
