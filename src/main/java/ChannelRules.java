/**
 * The minimum clan rank allowed to kick in the current clan channel (clan channel packet).
 */
final class ChannelRules {

	/**
	 * Stored as a byte, so ranks range from -128 to 127.
	 */
	static byte kickRank;
}
