final class SharedSizes {
	static int outputHeight;
}
