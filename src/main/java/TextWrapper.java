final class TextWrapper {
	/**
	 * The target flags (bits 11 to 16) of a component's server flags.
	 */
	static final int wrap(int check, int flags) {
		return flags >> 11 & 0x3f;
	}
}
