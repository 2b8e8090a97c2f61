/**
 * Static arrays: 200 friendNames text slots, five shakeFrequency ints; terrainFileIds starts null.
 */
final class TextUtil {
	static int[] terrainFileIds;
	static int[] shakeFrequency = new int[5];
	static GameException[] friendNames = new GameException[200];
}
