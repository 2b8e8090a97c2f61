/**
 * Holds one shared static int, cosYaw, which is zero until some code assigns it.
 */
final class ViewYaw {
	static int cosYaw;
}
