/**
 * Holds static scene tables and the viewport that owns this handler. clearWorldCaches nulls the
 * region definitions for each plane and map cell up to the current plane count and map size,
 * empties each object list, the pending items and the 500-slot entities array, and zeroes their
 * counts. releaseStatics drops the static array, cache and text references. Both methods and the
 * constructor rethrow any RuntimeException wrapped with a tag and their arguments.
 */
final class SceneCache extends PacketHandler {

    static boolean initialized = false;
    Viewport owner;

    static int slotCount = 1;
    static EntityQueue[] sceneObjects;
    static AnimationRegion[] entities = new AnimationRegion[500];
    static LruCache sceneCache = new LruCache(128);
    static int lastIndex = -1;
    static int lastSlot = -1;
    static int loadCount;
    static GameException errorText = StringDecoder.encodeString((byte) 86, "Fehler bei der Verbindung zum Server)3");

    final static void clearWorldCaches() {
        for (int i = 0; i < Overlays.planeCount; i++) {
            for (int j = 0; j < World.mapWidth; j++) {
                for (int k = 0; k < client.mapHeight; k++) {
                    Scene2.regionDefs[i][j][k] = null;
                }
            }
        }
        for (int i = 0; i < ObjectLists.listCount; i++) {
            for (int j = 0; j < ObjectLists.sizes[i]; j++) {
                ObjectLists.lists[i][j] = null;
            }
            // Each size is reset only after the inner loop, which uses it as its bound; zeroing it
            // first would leave the old entries in place.
            ObjectLists.sizes[i] = 0;
        }
        for (int i = 0; i < Component2.pendingCount; i++) {
            PendingObjects.items[i] = null;
        }

        // pendingCount is zeroed after the loop for the same reason: it bounds the loop above.
        Component2.pendingCount = 0;
        for (int i = 0; i < entities.length; i++) {
            entities[i] = null;
        }
    }

    public static void releaseStatics(int i) {
        try {
            sceneObjects = null;
            sceneCache = null;
            errorText = null;
            if (i != 128)
                entities = null;
            entities = null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ae.A(").append(i).append(')').toString());
        }
    }

    SceneCache(Viewport viewport) {
        try {
            owner = viewport;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, new StringBuffer("ae.<init>(").append(viewport != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }
}
