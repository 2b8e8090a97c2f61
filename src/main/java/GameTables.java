/**
 * The open sub-interfaces by parent component, the experience needed for each skill level, the carried weight and the text shown when a friend logs out.
 */
final class GameTables {
	static NodeRing openInterfaces = new NodeRing(8);
	static int[] xpTable = new int[99];
	static int weight;
	static GameException offlineSuffix = StringDecoder.encodeString((byte) 86, " has logged out");
}
