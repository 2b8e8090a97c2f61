/**
 * Login screen message lines.
 */
final class OverlayDlg {
	static GameException promptLabel = StringDecoder.encodeString((byte) 86, "Username missing");
	static GameException loginLabel = StringDecoder.encodeString((byte) 86, "Then try again");
	static GameException captionLabel = StringDecoder.encodeString((byte) 86, "Password missing");
	static GameException chatLabel = StringDecoder.encodeString((byte) 86, "Then try again");
	static GameException scrollLabel = StringDecoder.encodeString((byte) 86, "Connecting to server");
	static GameException menuLabel = StringDecoder.encodeString((byte) 86, "Please wait");
	static GameException passwordLabel = StringDecoder.encodeString((byte) 86, "Enter your username and password");
	static GameException sideLabel = StringDecoder.encodeString((byte) 86, "");
}
