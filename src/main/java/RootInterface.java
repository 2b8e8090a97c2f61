final class RootInterface {
	/** Id of the root (top-level) interface, -1 for none. */
	static int id = -1;
}
