/**
 * Counter of packet 109 sends.
 */
final class AssetsHolder {
	/**
	 * A plain int, so it wraps to negative after 2147483647 sends.
	 */
	static int packet109Count;
}
