final class SharedData {
	static int[] objectFileIds;
	static int outputWidth;
}
