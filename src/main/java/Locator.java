/**
 * Holds one shared object reference, null until it is assigned.
 */
final class Locator {
	static Object locatorRef;
}
