/**
 * Holds two text constants, each built by its own encodeString call on "Group".
 */
final class WorldGroups {
	static GameException groupText = StringDecoder.encodeString((byte) 86, "Group");
	static GameException groupLabel = StringDecoder.encodeString((byte) 86, "Group");
}
