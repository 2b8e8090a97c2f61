/**
 * Keyboard state; lastChar is set by ModelColors.pollKey from each key taken.
 */
final class Model3Keys {
	static int lastChar;
	static boolean pressed;
}
