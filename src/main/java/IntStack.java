/**
 * The integer operand stack of the client-script interpreter (EntityState.runScript).
 */
final class IntStack {

	static int[] values = new int[1000];
}
