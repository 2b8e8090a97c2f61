final class LoginState {
	/**
	 * Data of the file-server response being received, null between responses.
	 */
	static BitReader response;
}
