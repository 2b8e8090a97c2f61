final class FileIndex {
	/**
	 * Group of an animation sequence: the id without its low 7 bits.
	 */
	static final int fileFor(int id, byte check) {
		// For example, id 300 is in group 2. check is not read.
		return id >>> 7;
	}
}
