final class FileRequest extends PacketHandler {
	/**
	 * Archive that asked for the file; the answer is handed back to it.
	 */
	ModelColors archive;
	/**
	 * Bytes of room after the container in the answer's buffer: 2 for a group, for its revision.
	 */
	byte kind;
	/**
	 * Value sent with the request.
	 */
	int value;
}
