/**
 * Holds 500 menu opcode ints, the same length as MenuState.cursors.
 */
final class MenuOpcodes {
	static int[] values = new int[500];
}
