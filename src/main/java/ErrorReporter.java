/**
 * Reports an error the client caught and went on from.
 */
final class ErrorReporter {
	/**
	 * Writes message and the error to the error stream. The guard is not used.
	 */
	static final void report(int guard, Throwable error, String message) {
		if (message != null)
			System.err.println(message);
		if (error != null)
			error.printStackTrace();
	}
}
