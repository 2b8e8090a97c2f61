final class Sprites {

	/** The crown icons drawn by the memory overlay, normal and selected. */
	static Sprite[] modeIcons;

	/**
	 * The target mask of a component's server flags: the bits above the ten option bits and the
	 * use flag (bit 10).
	 */
	static final int getTargetMask(int guard, int flags) {
		// This takes six bits, 11 to 16. Example: flags 0x800 gives 1.
		return flags >> 11 & 0x3f;
	}
}
