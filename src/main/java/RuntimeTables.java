/**
 * Holds a static int noise offset and a colour-tag text that StringDecoder.encodeString builds
 * once at class initialisation.
 */
final class RuntimeTables {
	static int noiseOffset;
	static GameException lowTierText = StringDecoder.encodeString((byte) 86, "<col=80ff00>");
}
