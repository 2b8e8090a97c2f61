final class MathHelper {
	/**
	 * value divided by divisor, rounded toward zero.
	 */
	static final int divide(int divisor, int value, int check) {
		// Integer division: divide(4, -7) is -1; a divisor of 0 throws ArithmeticException.
		return value / divisor;
	}
}
