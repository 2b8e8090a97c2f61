final class ColorConverter {
	/**
	 * Converts a 24-bit RGB colour to the packed 16-bit HSL the models use: hue in bits 10 to
	 * 15, saturation in bits 7 to 9 and lightness in the low 7 bits.
	 */
	static final int convert(int rgb, int check) {
		// Dividing by 256 keeps each channel under 1: 255 becomes 0.996.
		double red = (rgb >> 16 & 0xff) / 256.0;
		double green = (rgb >> 8 & 0xff) / 256.0;
		double blue = (rgb & 0xff) / 256.0;
		double min = Math.min(red, Math.min(green, blue));
		double max = Math.max(red, Math.max(green, blue));
		double hue = 0.0;
		double saturation = 0.0;
		double lightness = (min + max) / 2.0;
		if (max != min) {
			if (lightness < 0.5)
				saturation = (max - min) / (max + min);
			else
				saturation = (max - min) / (2.0 - max - min);
			if (red == max)
				hue = (green - blue) / (max - min);
			else if (green == max)
				hue = 2.0 + (blue - red) / (max - min);
			else
				hue = 4.0 + (red - green) / (max - min);
		}
		// The hue sector 0..6 becomes a fraction of a turn; a negative hue (red highest, blue over
		// green) wraps into 0..1.
		hue /= 6.0;
		if (hue < 0.0)
			hue += 1.0;
		int h = (int) (hue * 256.0) & 0xff;
		int s = Math.min(255, Math.max(0, (int) (saturation * 256.0)));
		int l = Math.min(255, Math.max(0, (int) (lightness * 256.0)));
		// Keeps the top 6 bits of hue, 3 of saturation and 7 of lightness; white gives h 0, s 0, l
		// 255, so 127.
		return (h >> 2 << 10) + (s >> 5 << 7) + (l >> 1);
	}
}
