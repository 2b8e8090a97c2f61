/**
 * Anything the scene draws: a model, a player or npc, or a spot animation. draw puts it at x,
 * y, z relative to the camera with its rotation and the camera's pitch and yaw sines and cosines;
 * getBounds is the height the occlusion tests take for it.
 */
abstract class Entity {

	static PathWalker walkerState;
	static GameException germanEntityText = StringDecoder.encodeString((byte) 86, "Objekt");
	static GameException opcode8Line2 = StringDecoder.encodeString((byte) 86, "Login server offline");

	abstract void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long uid);

	/**
	 * Height used for an entity that does not give its own.
	 */
	int getBounds() {
		return 1000;
	}
}
