/**
 * Holds sinYaw, a static int that starts at zero.
 */
final class Trig {
	static int sinYaw;
}
