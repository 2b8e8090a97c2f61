/**
 * Interactive object placed in the scene: its model, position (x, y world units, z height),
 * orientation (flags), the tiles it covers (minX..maxX, minY..maxY inclusive) on its plane,
 * its key (uid, kind in bits 29-30) and the tile it stands on. frameMark and priority are the
 * draw pass's bookkeeping. The statics are the shared holders kept here.
 */
final class ChatArchive {
	static Archive archive;
	static GameException defaultKey = StringDecoder.encodeString((byte) 86, "");
	static Object lock = new Object();
	/**
	 * Idle cycles of the mouse; reset when it moves.
	 */
	static int counter;
	static int groupId;
	static Object pending;
	Entity model;
	int plane;
	int x;
	int y;
	int z;
	int flags;
	/**
	 * Tile bounds are inclusive, so an object on one tile has minX == maxX and minY == maxY.
	 */
	int minX;
	int maxX;
	int minY;
	int maxY;
	long uid;
	int tileX;
	int tileY;
	int frameMark;
	int priority;
}
