/**
 * Keeps a queue of timed object changes on a map grid and applies them as it is polled.
 * queueEntity adds or updates an entry in GameState.objectSpawns, keyed by plane, x, y and layer,
 * and sets the new object plus two countdowns. processQueue walks the same list, counting both
 * delays down. When the spawn delay reaches zero and the model is ready, it draws the new object
 * through GroundTileRenderer; when the revert delay reaches zero, it redraws the previous object.
 * Entries are unlinked once nothing is left to do, and release drops the static arrays and cache.
 */
final class EntityQueue {
    static Cache cache;
    static int callCount;
    static int processCount;
    static int cycle;
    int originX;
    int originY;
    GameException context;
    boolean active;
    int tick;
    static int queueCount;
    static int packet214Count, packet245Count;
    static long[] menuKeys = new long[500];
    static int ticks;

    static int[] heights;
    static int[] offsets;
    static boolean ready = false;
    static long[] hashes;

    static {
        cache = new Cache();
        heights = new int[32];
        hashes = new long[500];
    }

    static final int getDelay(GameException source, byte mode) {
        try {
            callCount++;
            // Any mode up to 17 returns a fixed delay of 40 without touching source.
            if (mode <= 17)
                return 40;
            // Subtracting -1 adds one, so a source length of 5 yields 6.
            return source.length(-61) - -1;

        } catch (RuntimeException e) {
            throw GameException.wrapException(e, ("qi.D(" + (source != null ? "{...}" : "null") + ',' + mode + ')'));
        }
    }

    public static void release(int flag) {
        try {
            heights = null;
            offsets = null;
            cache = null;
            // Only a flag of exactly 32 also clears hashes; any other value leaves it in place.
            if (flag != 32)
                return;
            hashes = null;

        } catch (RuntimeException e) {
            throw GameException.wrapException(e, ("qi.A(" + flag + ')'));
        }
    }

    static final void processQueue(int stage) {
        boolean tbFlag = client.flowControl;
        try {

            processCount++;
            EntityState entity = (EntityState) GameState.objectSpawns.first(93);
            int search;
            // Only 30797 is the expected stage; any other value first clears the static tables
            // through release(127), which keeps hashes because 127 is not 32.
            if (stage != 30797) {
                release(127);
                if (tbFlag)
                    search = 0;
                else
                    search = 1;
            } else
                search = 1;
            while (true) {
                if (search != 0) {
                    if (entity == null)
                        return;
                    search = 0;
                } else {
                    // ~revertDelay < -1 holds only when revertDelay is above 0, so a positive
                    // countdown drops by one per call and zero or negative values stay put.
                    if (~entity.revertDelay < -1)
                        entity.revertDelay--;


                    l1:
                    {
                        if (entity.revertDelay == 0) {
                            // wait until the previous object's model is available before restoring it
                            if (entity.previousId >= 0 && !ObjectLoader.isReady(entity.previousId, entity.previousType, 101))
                                break l1;
                            // 30797 ^ 0x784d is 0, the same value that stage - 30797 gives on the
                            // next line.
                            GroundTileRenderer.drawTile(entity.x, entity.previousId, entity.y, entity.previousType, stage ^ 0x784d, entity.layer, entity.plane, entity.previousRotation);
                            entity.unlink(stage - 30797);
                            if (!tbFlag)
                                break l1;
                        }
                        // spawnDelay counts down the same way, and it is set to -1 once the object
                        // is drawn so the spawn never fires twice.
                        if (~entity.spawnDelay < -1)
                            entity.spawnDelay--;
                        // The complements decode to this: spawn only when spawnDelay is 0, x and y
                        // both lie in 1..102, and either id is negative or its model is ready;
                        // otherwise the entry waits for a later call.
                        if (!(entity.spawnDelay != 0 || ((~entity.x > -2) || (~entity.y > -2) || (~entity.x < -103) || (~entity.y < -103) || ((~entity.id <= -1) && !ObjectLoader.isReady(entity.id, entity.type, 73)))))
                        {
                            GroundTileRenderer.drawTile(entity.x, entity.id, entity.y, entity.type, 0, entity.layer, entity.plane, entity.rotation);
                            entity.spawnDelay = -1;
                            // Both ids being -1 means there is no object to show and none to
                            // restore, so the entry is dropped.
                            if (((entity.id == entity.previousId) && (entity.previousId == -1))) {
                                entity.unlink(stage - 30797);
                                if (!tbFlag)
                                    break l1;
                            }
                            // When the spawned object matches the previous one in id, rotation and
                            // type, reverting would change nothing, so the entry is unlinked.
                            if (((~entity.id == ~entity.previousId) && entity.previousRotation == entity.rotation && (~entity.type == ~entity.previousType)))
                                entity.unlink(stage ^ 0x784d);
                        }
                    }

                    // Setting search back to 1 makes the next pass end the loop once the list runs
                    // out.
                    entity = (EntityState) GameState.objectSpawns.next((byte) -89);
                    search = 1;
                }
            }

        } catch (RuntimeException e) {
            throw GameException.wrapException(e, ("qi.C(" + stage + ')'));
        }
    }

    final static void queueEntity(int start, int end, int difference, int entityType, int firstIndex, int secondIndex, int code, int firstPera, int firstPerb, int lastIndex) {
        boolean tbFlag = client.flowControl;
        try {

            // Any code other than -7593 makes the whole call do nothing.
            if (code == -7593) {
                queueCount++;
                EntityState entity = (EntityState) GameState.objectSpawns.first(-119);
                EntityState generate = null;
                int search;
                if (tbFlag) search = 0;
                else {
                    search = 1;
                }
                // reuse a queued spawn with the same plane, position and layer
                while (true) {
                    if (search != 0) {
                        if (entity == null) break;
                        search = 0;
                        continue;
                    } else {

                        // Each ~a != ~b is just a != b, so an entry matches only if plane, x, y
                        // and layer all agree.
                        if (~entityType != ~entity.plane || ~lastIndex != ~entity.x || ~entity.y != ~start || ~difference != ~entity.layer) {
                            entity = (EntityState) GameState.objectSpawns.next((byte) -89);
                            search = 1;
                            continue;
                        }
                        generate = entity;
                    }
                    break;
                }
                // Only a fresh entry gets its key fields set and passes through decodeState;
                // addLast receives code + 7615, which is 22 for the accepted code.
                if (generate == null) {
                    generate = new EntityState();
                    generate.plane = entityType;
                    generate.y = start;
                    generate.layer = difference;
                    generate.x = lastIndex;
                    ScratchBuffer.decodeState(code ^ 0x49da, generate);
                    GameState.objectSpawns.addLast(generate, code + 7615);
                }
                // Reused or fresh, the entry takes the new object and both countdowns, so a repeat
                // call for the same tile overwrites the earlier spawn instead of queueing a second
                // one.
                generate.rotation = firstPera;
                generate.type = firstPerb;
                generate.id = end;
                generate.revertDelay = secondIndex;
                generate.spawnDelay = firstIndex;
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, ("qi.B(" + start + ',' + end + ',' + difference + ',' + entityType + ',' + firstIndex + ',' + secondIndex + ',' + code + ',' + firstPera + ',' + firstPerb + ',' + lastIndex + ')'));
        }
    }
}
