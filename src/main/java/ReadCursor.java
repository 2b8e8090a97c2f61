/**
 * Reads MIDI file data from a byte array and steps through its tracks with one shared BitReader.
 * load locates each track chunk, and resetWithTime rewinds every track and reads its first delta.
 * Decoding a track means restoring its offset, calling readValue and advanceDelta, then saving the
 * offset again. deltas hold absolute tick positions, and getTime turns a tick into a time through
 * timeBase and scale, which the 255/81 event rebases.
 */
final class ReadCursor {

    /**
     * One reader serves all tracks, so a track's slot must be restored before reading it and saved
     * afterwards, or the next read resumes in another track.
     */
    final void restoreOffset(int slot) {
        reader.position = this.currentOffsets[slot];
    }

    public static void clearTables() {
        opcodeLengths = null;
    }

    final void saveOffset(int slot) {
        this.currentOffsets[slot] = reader.position;
    }

    /**
     * Each track restarts at its chunk start with tick 0 and no running status. Its first delta is
     * read at once, so each deltas entry holds the tick of the track's first event and
     * currentOffsets points at that event.
     */
    final void resetWithTime(long baseTimeStamp) {
        this.timeBase = baseTimeStamp;
        int trackCount = this.currentOffsets.length;
        for (int i = 0; i < trackCount; i++) {
            deltas[i] = 0;
            lastOpcodes[i] = 0;
            reader.position = initialOffsets[i];
            advanceDelta(i);
            this.currentOffsets[i] = reader.position;
        }
    }

    /**
     * Skips tracks whose offset is negative and keeps the first index on ties, since only a
     * strictly smaller delta replaces it. With deltas 40, 20, 20 it returns 1; with every track
     * finished it returns -1.
     */
    final int pickSmallestIndex() {
        int trackCount = this.currentOffsets.length;
        int smallestIndex = -1;
        int smallestDelta = Integer.MAX_VALUE;
        for (int i = 0; i < trackCount; i++) {
            if (this.currentOffsets[i] >= 0 && deltas[i] < smallestDelta) {
                smallestIndex = i;
                smallestDelta = deltas[i];
            }
        }
        return smallestIndex;
    }

    /**
     * Reads two unsigned shorts at offset 10, the track count and count. It then walks chunks made
     * of a 4-byte type and a 4-byte length, recording the body start of each matching chunk and
     * skipping every body, until trackCount of them are found.
     */
    final void load(byte[] data) {
        reader.buffer = data;
        reader.position = 10;
        int trackCount = reader.readUnsignedShort((byte) -118);
        count = reader.readUnsignedShort((byte) -125);
        scale = 500000;
        initialOffsets = new int[trackCount];
        int trackIndex = 0;
        while (trackIndex < trackCount) {
            int chunkType = reader.readInt(-124);
            int chunkLength = reader.readInt(-117);
            // "MTrk" chunk
            if (chunkType == 1297379947) {
                initialOffsets[trackIndex] = reader.position;
                trackIndex++;
            }
            reader.position += chunkLength;
        }
        timeBase = 0L;
        this.currentOffsets = new int[trackCount];
        for (int i = 0; i < trackCount; i++) {
            this.currentOffsets[i] = initialOffsets[i];
        }
        deltas = new int[trackCount];
        lastOpcodes = new int[trackCount];
    }

    final boolean isFinished() {
        int trackCount = this.currentOffsets.length;
        for (int i = 0; i < trackCount; i++) {
            if (this.currentOffsets[i] >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A slot saved right after this holds -1, which pickSmallestIndex and isFinished treat as a
     * finished track.
     */
    final void resetPosition() {
        reader.position = -1;
    }

    private BitReader reader = new BitReader(null);

    final int getLength() {
        return currentOffsets.length;
    }

    final boolean hasData() {
        return reader.buffer != null;
    }

    final int readValue(int trackIndex) {
        return readDelta(trackIndex);
    }

    private final int readDelta(int trackIndex) {
        // A byte with its top bit set is a new status byte and is remembered per track. A lower
        // byte reuses the last status and is left unread as the first data byte.
        byte nextByte = this.reader.buffer[this.reader.position];
        int opcode;
        if (nextByte < 0) {
            opcode = nextByte & 0xFF;
            lastOpcodes[trackIndex] = opcode;
            this.reader.position++;
        } else {
            opcode = lastOpcodes[trackIndex];
        }
        // These payloads are skipped with result 0, except that a 247 payload starting with one of
        // the listed bytes has that byte taken as the opcode and decoded.
        if (opcode == 240 || opcode == 247) {
            int payloadLength = this.reader.readVarInt(false);
            if (opcode == 247 && payloadLength > 0) {
                int firstDataByte = this.reader.buffer[this.reader.position] & 0xFF;
                if ((firstDataByte >= 241 && firstDataByte <= 243) || firstDataByte == 246
                        || firstDataByte == 248 || (firstDataByte >= 250 && firstDataByte <= 252)
                        || firstDataByte == 254) {
                    this.reader.position++;
                    opcode = firstDataByte;
                    lastOpcodes[trackIndex] = firstDataByte;
                    return decodeOpcode(trackIndex, opcode);
                }
            }
            this.reader.position += payloadLength;
            return 0;
        }
        return decodeOpcode(trackIndex, opcode);
    }

    final void release() {
        reader.buffer = null;
        initialOffsets = null;
        currentOffsets = null;
        deltas = null;
        lastOpcodes = null;
    }

    private final int decodeOpcode(int trackIndex, int opcode) {
        // Reads a type byte and a variable-length size, then skips whatever remains of the
        // payload. The result is 1 for type 47, 2 for type 81 and 3 for any other type.
        if (opcode == 255) {
            int subType = this.reader.readUnsignedByte(-1797813752);
            int payloadLength = this.reader.readVarInt(false);
            if (subType == 47) {
                this.reader.position += payloadLength;
                return 1;
            } else if (subType == 81) {
                int microsPerQuarter = this.reader.readMedium(82);
                payloadLength -= 3;
                int delta = deltas[trackIndex];
                // Rebasing keeps getTime continuous. With timeBase 0, scale 500000, delta 96 and a
                // new value of 400000, timeBase becomes 9600000, and getTime(96) = 9600000 + 96 *
                // 400000 = 48000000, the same as before the change.
                timeBase += (long) delta * (scale - microsPerQuarter);
                scale = microsPerQuarter;
                this.reader.position += payloadLength;
                return 2;
            } else {
                this.reader.position += payloadLength;
                return 3;
            }
        } else {
            // The entry for opcode - 128 sets how many following bytes are packed above the
            // opcode. With an entry of 2 and next bytes 60 and 100, opcode 144 returns 144 | 60 <<
            // 8 | 100 << 16.
            byte extraBytes = ReadCursor.opcodeLengths[opcode - 128];
            int result = opcode;
            if (extraBytes >= 1) {
                result |= this.reader.readUnsignedByte(-1797813752) << 8;
            }
            if (extraBytes >= 2) {
                result |= this.reader.readUnsignedByte(-1797813752) << 16;
            }
            return result;
        }
    }

    /**
     * Adds rather than sets, so deltas stay absolute tick positions that pickSmallestIndex can
     * compare across tracks.
     */
    final void advanceDelta(int trackIndex) {
        int deltaAdd = reader.readVarInt(false);
        deltas[trackIndex] += deltaAdd;
    }

    final long getTime(int deltaTime) {
        return timeBase + (long) deltaTime * scale;
    }

    private long timeBase;
    int[] deltas;
    private int[] lastOpcodes;
    int count;
    private int scale;
    private int[] initialOffsets;

    ReadCursor(byte[] buffer) {
        load(buffer);
    }

    private int[] currentOffsets;

    private static byte[] opcodeLengths;

    static {
        byte[] b = new byte[128];
        b[0] = 2;
        b[1] = 2;
        b[2] = 2;
        b[3] = 2;
        b[4] = 2;
        b[5] = 2;
        b[6] = 2;
        b[7] = 2;
        b[8] = 2;
        b[9] = 2;
        b[10] = 2;
        b[11] = 2;
        b[12] = 2;
        b[13] = 2;
        b[14] = 2;
        b[15] = 2;
        b[16] = 2;
        b[17] = 2;
        b[18] = 2;
        b[19] = 2;
        b[20] = 2;
        b[21] = 2;
        b[22] = 2;
        b[23] = 2;
        b[24] = 2;
        b[25] = 2;
        b[26] = 2;
        b[27] = 2;
        b[28] = 2;
        b[29] = 2;
        b[30] = 2;
        b[31] = 2;
        b[32] = 2;
        b[33] = 2;
        b[34] = 2;
        b[35] = 2;
        b[36] = 2;
        b[37] = 2;
        b[38] = 2;
        b[39] = 2;
        b[40] = 2;
        b[41] = 2;
        b[42] = 2;
        b[43] = 2;
        b[44] = 2;
        b[45] = 2;
        b[46] = 2;
        b[47] = 2;
        b[48] = 2;
        b[49] = 2;
        b[50] = 2;
        b[51] = 2;
        b[52] = 2;
        b[53] = 2;
        b[54] = 2;
        b[55] = 2;
        b[56] = 2;
        b[57] = 2;
        b[58] = 2;
        b[59] = 2;
        b[60] = 2;
        b[61] = 2;
        b[62] = 2;
        b[63] = 2;
        b[64] = 1;
        b[65] = 1;
        b[66] = 1;
        b[67] = 1;
        b[68] = 1;
        b[69] = 1;
        b[70] = 1;
        b[71] = 1;
        b[72] = 1;
        b[73] = 1;
        b[74] = 1;
        b[75] = 1;
        b[76] = 1;
        b[77] = 1;
        b[78] = 1;
        b[79] = 1;
        b[80] = 1;
        b[81] = 1;
        b[82] = 1;
        b[83] = 1;
        b[84] = 1;
        b[85] = 1;
        b[86] = 1;
        b[87] = 1;
        b[88] = 1;
        b[89] = 1;
        b[90] = 1;
        b[91] = 1;
        b[92] = 1;
        b[93] = 1;
        b[94] = 1;
        b[95] = 1;
        b[96] = 2;
        b[97] = 2;
        b[98] = 2;
        b[99] = 2;
        b[100] = 2;
        b[101] = 2;
        b[102] = 2;
        b[103] = 2;
        b[104] = 2;
        b[105] = 2;
        b[106] = 2;
        b[107] = 2;
        b[108] = 2;
        b[109] = 2;
        b[110] = 2;
        b[111] = 2;
        b[113] = 1;
        b[114] = 2;
        b[115] = 1;
        opcodeLengths = b;
    }


    public ReadCursor() {
    }
}
