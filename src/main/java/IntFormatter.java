final class IntFormatter {
	/**
	 * The value as text in the given radix; with commas, every third digit from the right gets a
	 * comma before it. A negative value keeps its minus sign in front.
	 */
	static final GameException toText(boolean commas, int radix, int check, int value) {
		String digits = Integer.toString(value, radix);
		if (commas) {
			boolean negative = value < 0;
			// The sign is set aside so that no comma can come straight after it; -1234 gives
			// -1,234.
			String body = negative ? digits.substring(1) : digits;
			StringBuffer out = new StringBuffer();
			for (int i = 0; i < body.length(); i++) {
				// A comma goes before digit i when the digits left, counting i, are a multiple of
				// 3. For example, 1234567 gives 1,234,567.
				if (i > 0 && (body.length() - i) % 3 == 0) {
					out.append(',');
				}
				out.append(body.charAt(i));
			}
			digits = negative ? "-" + out : out.toString();
		}
		return StringDecoder.encodeString((byte) 86, digits);
	}
}
