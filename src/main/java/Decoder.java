/**
 * A node of a doubly linked list that also holds shared static state. unlink splices the node out
 * by joining its two neighbours and clearing its own links, and isLinked reports membership
 * through next. refreshKeyState, run under ChatArchive.lock, copies queued key events from a
 * 128-entry ring into KeyState.pressed, or releases every key when LightingRenderer.mode is
 * negative. clearStatics drops the static references, and the methods rethrow any RuntimeException
 * wrapped by GameException.wrapException with a tag and their arguments.
 */
class Decoder {
    private static GameException connectErrorText = StringDecoder.encodeString((byte) 86, "Unable to connect)3");
    static GameException pendingError = connectErrorText;
    /**
     * Holds the same object as connectErrorText and pendingError, so nulling one of the three
     * fields leaves the others set; clearStatics nulls all three.
     */
    static GameException unableConnectText = connectErrorText;
    /**
     * Both links are null while the node is outside a list, and unlink relies on previous being
     * set whenever next is.
     */
    Decoder next;
    Decoder previous;
    static int stateFlag = 0;
    static long lastPollTime;
    static int updateCounter;
    long timestamp;
    static Shapes linkBuffers[];
    static GameException nullLabel = StringDecoder.encodeString((byte) 86, "null");
    static int tickCounter;

    /**
     * Returns true only when the node has a next link and i is -18996; any other argument gives
     * false even for a linked node, and every call bumps tickCounter.
     */
    final boolean isLinked(int i) {
        try {
            tickCounter++;
            if(next == null) {
                return false;
            }
            if(i != -18996) {
                return false;
            }
            return true;
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ej.VB(" + i + ')');
        }
    }

    static int unlinkCounter;

    /**
     * A node whose next is null is left as it is, so a second unlink does nothing; a nonzero i
     * first makes an isLinked(98) call, which only bumps tickCounter.
     */
    final void unlink(int i) {
        try {
            unlinkCounter++;
            if(i != 0) isLinked(98);
            if(next == null) {
                return;
            } else {
                // The neighbours are joined before this node's links are cleared, since clearing
                // first would lose the references the splice needs.
                next.previous = previous;
                previous.next = next;
                next = null;
                previous = null;
                return;
            }
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ej.WB(" + i + ')');
        }
    }

    static MapFileData stream;
    public static void clearStatics(byte b) {
        try {

            connectErrorText = null;
            linkBuffers = null;
            nullLabel = null;
            pendingError = null;

            unableConnectText = null;
            stream = null;
            // Any b other than -11 repeats the clearing once with -11, and that inner call returns
            // at once, so the recursion is one level deep.
            if(b == -11) {
                return;
            } else {
                clearStatics((byte) -11);
                return;
            }
        } catch (RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ej.BC(" + b + ')');
        }
    }

    public Decoder() {
    }

    static final void refreshKeyState(byte b) {
        boolean debug = client.debugToggle;
        try {

            if(b <= 115) return;

            synchronized(ChatArchive.lock) {

                Dispatcher.tickCounter++;
                // Keeps the pulse count from the previous call before it is replaced with
                // IntLookup.latestPulse at the end of the locked block.
                IdLookup.pending = Minimap.pulseCount;

                keys: {
                    if(LightingRenderer.mode >= 0) {
                        // drain queued key events; a negative entry is ~key for a release
                        boolean flag1 = debug;

                        while(true) {

                            if(flag1) {
                                int j = ScriptValueEvaluator.table[PacketHandler.frameCounter];
                                // The read index wraps at 128: starting at 126 with
                                // LightingRenderer.mode at 1, entries 126, 127 and 0 are read and
                                // the loop stops at 1.
                                PacketHandler.frameCounter = 1 + PacketHandler.frameCounter & 0x7f;

                                if(j >= 0) {
                                    KeyState.pressed[j] = true;
                                    if(!debug) {
                                        flag1 = false;
                                        continue;
                                    }
                                }

                                KeyState.pressed[~j] = false;
                                flag1 = false;
                                continue;
                            }

                            // LightingRenderer.mode marks where reading stops; reaching it ends
                            // the drain and skips the release-all loop below.
                            if(LightingRenderer.mode == PacketHandler.frameCounter) {
                                if (debug)
                                    break;
                                break keys;
                            }

                            flag1 = true;
                        }
                    }

                    // release every key and start reading from the current queue position
                    boolean flag = debug;
                    int k = 0;
                    while(true) {
                        if(flag) {
                            KeyState.pressed[k] = false;
                            k++;
                            flag = false;
                            continue;
                        }
                        if(k >= 112) {

                            LightingRenderer.mode = PacketHandler.frameCounter;
                            break;
                        }
                        flag = true;
                    }
                }

                Minimap.pulseCount = IntLookup.latestPulse;
            }

            updateCounter++;

        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "ej.AC(" + b + ')');
        }
    }

}
