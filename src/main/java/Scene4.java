/**
 * Holds a single static int counter, zero at class initialisation.
 */
final class Scene4 {

	static int counter;
}
