/**
 * Runtime exception that carries the original cause and the tags of the frames it passed through.
 */
final class WrappedException extends RuntimeException {
	/**
	 * Set from the constructor; not final, so it can be changed later.
	 */
	String details;

	WrappedException(Throwable cause, String details) {
		super(cause);
		this.details = details;
	}
}
