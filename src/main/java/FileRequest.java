final class FileRequest extends PacketHandler {
	/**
	 * Archive that asked for the file; the answer is handed back to it.
	 */
	ModelColors archive;
	/**
	 * Padding byte sent with the request.
	 */
	byte kind;
	/**
	 * Value sent with the request.
	 */
	int value;
}
