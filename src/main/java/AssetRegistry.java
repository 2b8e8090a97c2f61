/**
 * The client-script global string variables.
 */
final class AssetRegistry {

	/**
	 * Fixed at 1000 slots, each null until a script stores a string.
	 */
	static GameException[] globalStrings = new GameException[1000];
}
