/**
 * Holds one static int, waveCounter, zero until other code changes it.
 */
final class SoundClip {
	static int waveCounter;
}
