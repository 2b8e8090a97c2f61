/**
 * Builds a GameException from an int, a byte, a long and an int array.
 */
interface ResultFactory {
	public abstract GameException createResult(int regionX, byte padByte, long timestamp, int scenesBuilt[]);
}
