final class GroupIndex {
	/**
	 * File of an animation sequence within its group: the low 7 bits of the id.
	 */
	static final int groupFor(int check, int id) {
		// Id 300 is file 44 (300 & 127).
		return id & 0x7f;
	}
}
