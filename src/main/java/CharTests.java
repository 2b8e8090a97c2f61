final class CharTests {

	/**
	 * Whether c is an ASCII letter or digit.
	 */
	static final boolean isAlphaNumeric(int c, int guard) {
		// 48-57 are digits, 65-90 upper case and 97-122 lower case ASCII.
		return c >= 48 && c <= 57 || c >= 65 && c <= 90 || c >= 97 && c <= 122;
	}
}
