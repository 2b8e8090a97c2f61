/*
 * A group of static game-client helpers and shared buffers, plus one ResultFactory implementation.
 * createResult picks a value by renderState from models or loc types. tryConnect processes one
 * incoming message and turns a failure into either a connection-lost call or an error report
 * followed by a world reset. releaseEntries updates each entity named in the active index list,
 * and readRecord reads a record id and loads its model. Every method except the constructor
 * rethrows any RuntimeException through GameException.wrapException, tagged with the method and
 * its arguments.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

final class Dispatcher implements ResultFactory {

    static int[] indexBuffer;
    /**
     * States 0 and 1 return at once. For any other state, releaseEntries runs first when bilinear
     * is not 56; then state 6 returns a label and every other state returns null. Only the low 32
     * bits of sampleA are used, and states 0 and 6 need sampleB to have at least one element.
     */
    public final GameException createResult(int renderState, byte bilinear, long sampleA, int[] sampleB) {
        try {
            requestCount++;

            if (renderState == 0) {
                return GameUi.loadModel(sampleB[0], false).getLabel((int) sampleA, -110);
            }
            if (renderState == 1) {
                return LocTypeList.get(-112, (int) sampleA).name;
            }
            if (bilinear != 56) {
                releaseEntries(126);
            }
            if (renderState == 6) {
                return GameUi.loadModel(sampleB[0], false).getLabel((int) sampleA, -120);
            }
            return null;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "q.F(" + renderState + ',' + bilinear + ',' + sampleA + ',' + (sampleB != null ? "{...}" : "null") + ')');
        }
    }

    static int loadCount;
    static final GameException loadSegment(int code, long id) {
        try {
            loadCount++;
            if (code != -16309) {
                loadSegment(99, -45L);
            }
            // The id is converted with the fixed arguments 10, 43 and false.
            return CollisionMap.longToText(id, 10, (byte) 43, false);
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "q.C(" + code + ',' + id + ')');
        }
    }

    /**
     * Being volatile, a write to this field from one thread is seen by reads on any other thread.
     */
    static volatile int activeFlag;

    static GameException reportLabel;
    static GameException statusLabel;
    static {
        // Static blocks run in textual order with the field initializers. scratchBuffer's
        // declaration below has no initializer; if one were added, it would replace the array set
        // here.
        reportLabel = StringDecoder.encodeString((byte) 86, ")4slr2)3ws?order=LPWM");
        statusLabel = StringDecoder.encodeString((byte) 86, "blinken2:");

        scratchBuffer = new int[32];
    }

    static int errorCount;
    /**
     * When the message is processed normally, its result is returned. Both failure paths return
     * true: an IOException reports the lost connection, and any other exception sends a report and
     * resets the world.
     */
    static final boolean tryConnect(int guard) {
        boolean abortLoops = client.abortLoops;
        try {
            errorCount++;
            if (guard != -51) {
                releaseEntries(-29);
            }
            try {
                return PacketHandler.processMessage(20044);
            } catch (IOException ex) {
                ModelType.connectionLost(-94);
                return true;
            } catch (Exception ex) {
                // The report holds the current region, the two earlier types, the history count,
                // and the world position from the base offsets plus pathX[0] and pathY[0].
                String sb = "T2 - " + Camera3.currentRegion + "," + Definitions.previousType + "," + Definitions.earlierType + " - " + ModelHolder.historyCount + "," + (Shapes.baseX + Archive.localPlayer.pathX[0]) + "," + (Archive.localPlayer.pathY[0] + MapOrigin.baseY) + " - ";
                // Append at most 50 history entries to the report.
                int index = 0;
                // checkBounds switches between testing the bound and appending one entry. With a
                // history count of 3, buffer[0] to buffer[2] are added, each followed by a comma.
                boolean checkBounds = !abortLoops;
                while (true) {
                    if (checkBounds) {
                        if (index < ModelHolder.historyCount && index < 50) {
                            checkBounds = false;
                            continue;
                        }
                        ErrorReporter.report(95, ex, sb);
                        SceneLayer.resetWorld(true);
                        return true;
                    }
                    sb = sb + BitReaderHolder.cache.buffer[index] + ",";
                    index++;
                    checkBounds = true;
                }
            }
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "q.E(" + guard + ')');
        }
    }

    static int releaseCount;
    /**
     * Skips empty entity slots. An i below 73 also clears statusLabel, so the call from tryConnect
     * with -29 clears it and the call from createResult with 126 keeps it.
     */
    static final void releaseEntries(int i) {
        boolean abortLoops = client.abortLoops;
        try {
            int index = 0;
            // When client.abortLoops is set, index 0 is processed before the bound is first
            // tested.
            boolean checkBounds = !abortLoops;
            while (true) {
                if (checkBounds) {
                    if (index >= Overlays.activeCount)
                        break;
                    checkBounds = false;
                } else {
                    int rendererIdx = IndexList.indices[index];
                    SceneRenderer s = EntityTable.entities[rendererIdx];
                    if (s != null)
                        WalkerUpdater.update((byte) 84, s, s.scene.varyCount);
                    index++;
                    checkBounds = true;
                }
            }

            if (i < 73) {
                statusLabel = null;
            }
            releaseCount++;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e, "q.B(" + i + ')');
        }
    }

    public Dispatcher() {
    }

    static GameException[] cachedSlots;
    /**
     * Static initializers run only once per class load, so code that reads these fields after this
     * call must handle null or assign them again.
     */
    public static void clearCaches(boolean flag) {
        try {
            calendar = null;
            cachedSlots = null;
            pendingIds = null;
            if (!flag) {
                cachedSlots = null;
            }
            scratchBuffer = null;
            indexBuffer = null;
            reportLabel = null;
            tempBuffer = null;
            statusLabel = null;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "q.D(" + flag + ')');
        }
    }

    static {
        // clearCaches nulls this table whatever its flag.
        cachedSlots = new GameException[1000];
    }

    static int[] pendingIds;
    static int bufferCount;

    static final RecordEntry readRecord(BitReader reader, byte sequence) {
        try {
            decodeCount++;

            RecordEntry record = new RecordEntry();
            // The id goes to SceneRenderer.loadModel with 1 as the second argument.
            record.id = reader.readUnsignedShort((byte) -115);

            if (sequence <= 8) {
                readRecord(null, (byte) -29);
            }

            record.model = SceneRenderer.loadModel(record.id, 1);
            return record;
        } catch (RuntimeException e) {
            throw GameException.wrapException(e,
                    ("q.A(" + (reader != null ? "{...}" : "null") + ',' + sequence + ')'));
        }
    }

    static int tempBuffer[];
    static int decodeCount;

    static int requestCount;
    static Calendar calendar;
    static volatile int tickCounter;
    static int[] scratchBuffer;
    static {
        // Fixing the zone to GMT keeps this calendar's fields independent of the machine's time
        // zone.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tickCounter = 0;
        tempBuffer = new int[5];
    }

}
