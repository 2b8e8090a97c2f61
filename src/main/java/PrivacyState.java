final class PrivacyState {
	static int listMode;
}
