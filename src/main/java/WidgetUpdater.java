/**
 * Texture operation 31 (its image function is not in the files; it passes its input through),
 * and a holder of statics.
 */
final class WidgetUpdater extends Component2 {
	static GameException opcode11Line3 = StringDecoder.encodeString((byte) 86, "");
	static int tooltipDelay;
	static GameException widgetText;
	static GameException updaterText;

	/**
	 * Only calls Component2 with 1 and true; the texts are statics.
	 */
	WidgetUpdater() {
		super(1, true);
	}
}
