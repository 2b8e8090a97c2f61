final class LoginFlow {
	static int step;
}
