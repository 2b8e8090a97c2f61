/**
 * Holds a static int array of object file ids, null until assigned.
 */
final class SharedData {
	static int[] objectFileIds;
}
