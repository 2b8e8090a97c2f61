/**
 * Mixes two RGB colours.
 */
final class ColorMixer {
	/**
	 * Mixes weight/256 of first with the rest of second, channel by channel; weight runs from 0
	 * (all second) to 256 (all first). The guard is not used.
	 */
	static final int blend(int first, int weight, int guard, int second) {
		int rest = 256 - weight;
		// Red and blue share one multiply: weight plus rest is 256, so each product stays under
		// 65536 and the two channels never overlap; >>> 8 drops the fraction.
		return ((first & 0xff00ff) * weight + (second & 0xff00ff) * rest & 0xff00ff00)
				+ ((first & 0xff00) * weight + (second & 0xff00) * rest & 0xff0000) >>> 8;
	}
}
