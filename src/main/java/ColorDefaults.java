final class ColorDefaults {
	static short[] secondaryDefaults;
}
