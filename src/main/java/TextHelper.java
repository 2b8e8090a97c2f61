final class TextHelper {
	/** Middle line of the login box while it connects (German: ShapeData.serverMessage). */
	static GameException text = StringDecoder.encodeString((byte) 86, "Connecting to server");
}
