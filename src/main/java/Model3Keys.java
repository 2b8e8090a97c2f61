final class Model3Keys {
	static char lastChar;
	static boolean pressed;
}
