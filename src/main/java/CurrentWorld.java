final class CurrentWorld {
	static int id;
}
