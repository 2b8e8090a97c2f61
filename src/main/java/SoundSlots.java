/**
 * Holds 50 int flags, the same length as SoundParams.volumes, zeroed at start.
 */
final class SoundSlots {
	static int[] flags = new int[50];
}
