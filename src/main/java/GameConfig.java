/**
 * The base of a set of animation frames: the transform type of each group and the vertex groups
 * it moves. A frame (FloorDefinitionLoader) gives values for some of these groups.
 * The statics are counters and texts of the client that were kept here, and the full width the
 * sprite decoder reads from a sprite header.
 */
final class GameConfig {

	static int packet28Count;
	static int packet239Count;
	static int packet170Count;
	static int[] configValues;
	static boolean alwaysDecode;
	static GameException configText;
	static GameException optionText;
	static Sprite[] sortArrows;
	static int spriteWidth;
	static GameException opcode23Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
	static GameException opcode14Line2 = StringDecoder.encodeString((byte) 86, "Please try again later");

	int[] types;
	int[][] groups;
}
