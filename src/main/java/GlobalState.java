/**
 * Chat colour 1 prefix, and the date calendar of the client scripts.
 */
final class GlobalState {

	static GameException colourPrefix1 = StringDecoder.encodeString((byte) 86, "colour1:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altColourPrefix1 = colourPrefix1;

	/** Calendar used by client script 3302 to format a day number as a date. */
	static java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
}
