/**
 * Holds one static three-level byte array, overlayIds, which is null until assigned.
 */
final class AudioSettings {
	static byte[][][] overlayIds;
}
