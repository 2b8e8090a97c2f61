/**
 * Whether menu labels go through MapRegionLoader.buildLabels.
 */
final class LocaleSettings {
	/**
	 * When false, menu labels are used without that conversion.
	 */
	static boolean convertLabels;
}
