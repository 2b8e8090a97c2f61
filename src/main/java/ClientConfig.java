final class ClientConfig {
	/**
	 * Header of the file-server response being received; connectToServer resets its position.
	 */
	static BitReader connectionInfo = new BitReader(8);
	/**
	 * The disk store of the archive indexes every archive (ModelColors) reads its index from.
	 */
	static SourceSprite resourceProvider;
}
