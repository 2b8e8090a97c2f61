final class ColorDefaults {
	/**
	 * The shaded colours of the five player colour slots, 20 darker than Interpolator.primaryDefaults,
	 * which the slot's colour index recolours (IntLookup.shortGrid).
	 */
	static short[] secondaryDefaults = { 8596, 29352, 21022, 5386, 6726 };
}
