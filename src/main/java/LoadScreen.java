/**
 * A Component2 built with super(1, false) that holds drag offsets, two counters, a 50-entry
 * reference cache and two texts.
 */
class LoadScreen extends Component2 {
	static int dragOffsetX;
	static int dragOffsetY;
	static int typeCount;
	static int removedCount;
	static ReferenceCache cache = new ReferenceCache(50);
	static GameException loadText;
	static GameException separator = StringDecoder.encodeString((byte) 86, " ");

	LoadScreen() {
		super(1, false);
	}
}
