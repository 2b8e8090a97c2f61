/**
 * A Decoder node with per-entry widget, slot, key and offset fields, plus static encoded labels
 * and a 128-entry key-code buffer. clearStatics3 releases most of the static references.
 */
final class LoginScreen extends Decoder {

	static GameException lilaLabel = StringDecoder.encodeString((byte) 86, "lila:");

	/**
	 * Key codes of the key events queued this cycle (PathWalker.queuedKeys of them).
	 */
	static int[] keyCodes = new int[128];
	static GameException blinkenLabel = StringDecoder.encodeString((byte) 86, "blinken3:");
	static GameException tLabel = StringDecoder.encodeString((byte) 86, "T");

	Object[] cachedItems;
	static int instanceCount = 0;
	boolean visible = false;

	int flagCount;
	GameException opBase;
	int opIndex;
	int keyCode;
	int keyChar;

	int scrollOffset;
	Actor widget;
	int rowIndex;
	int slotIndex;
	int offsetX;

	static int selectedSlot;

	static int cycleCounter = 0;
	Actor widgetRef;
	static int[] colorTable = new int[128];

	static SessionState loginSession = null;

	static GameException tooManyLoginsText = StringDecoder.encodeString((byte) 86, "Too many incorrect logins from your address)3");
	/**
	 * Shares the tooManyLoginsText object, so both fields have to be nulled to drop it, as
	 * clearStatics3 does.
	 */
	static GameException addressLoginText = tooManyLoginsText;

	public static void clearStatics3(byte b) {
		try {
			blinkenLabel = null;
			loginSession = null;
			lilaLabel = null;
			tooManyLoginsText = null;
			// Any b other than -14 makes one recursive call with -14, which clears every field
			// once; the outer call then nulls the last three again, with the same result.
			if (b != -14) {
				clearStatics3((byte) -14);
			}

			tLabel = null;
			addressLoginText = null;
			colorTable = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "eg.A(" + b + ')');
		}
	}

	public LoginScreen() {
	}
}
