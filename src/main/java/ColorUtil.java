final class ColorUtil {
	/**
	 * Scales the lightness (low 7 bits) of an HSL colour by factor / 128, clamped to 2..126.
	 */
	static final int adjustLightness(byte check, int factor, int hsl) {
		int lightness = (hsl & 0x7f) * factor >> 7;
		if (lightness < 2) {
			lightness = 2;
		} else if (lightness > 126) {
			lightness = 126;
		}
		// Hue and saturation bits (0xff80) are kept; lightness 100 with factor 64 gives 50.
		return (hsl & 0xff80) + lightness;
	}
}
