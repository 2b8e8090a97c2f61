/**
 * Decompresses bzip2-style block data from a byte array into a caller's buffer. decompress loads
 * one shared DecodeState under a lock and calls decodeBlocks, which handles each block in turn.
 * For each block it reads the header and symbol bitmap, builds Huffman tables from delta-coded
 * lengths and decodes symbols through the tables chosen by the selectors. It then undoes
 * move-to-front and zero-run coding into ModelCache.tt and links tt for the inverse
 * Burrows–Wheeler transform. decodeRunLength walks that chain, expands byte runs and writes
 * output, and readBits is the single source of input bits, taken most significant first.
 */
final class Bzip2Decoder {

    // Undoes the final run-length stage: follows the tt chain from tPos and
    // writes bytes until the block ends or the output buffer is full. The
    // position is kept in the state so that a later call can resume.
    private static final void decodeRunLength(DecodeState s) {
        byte outByte    = s.outByte;
        int  runCount   = s.runCount;
        int  counter    = s.counter;
        int  runByte    = s.runByte;
        int[] tt        = ModelCache.tt;
        int  tPos       = s.tPos;
        byte[] outBuf   = s.outBuf;
        int  outPos     = s.outPos;
        int  outLeft    = s.outLeft;
        // Remembered so that the number of bytes written by this call can be added to totalOut at
        // the end.
        int  savedOutLeft = outLeft;
        // counter counts reads from tt, and the chain is read one entry past the block's last
        // byte, so reading stops at s.blockLen + 1; e.g. a one-byte block is read twice, the
        // second read wrapping back to the same byte.
        int  blockLen   = s.blockLen + 1;   // one past the last byte to output

        decode:
        while (true) {
            // Drain the pending run of outByte until it is exhausted or the
            // output buffer fills.
            drain:
            {
                // A pending run is written first, whether it comes from the last read or from an
                // earlier call that stopped on a full buffer; with runCount 0 the block is read
                // directly.
                if (runCount > 0) {
                    while (outLeft != 0) {
                        // All but the last copy are written here; the last copy leaves the drain
                        // block so that reading resumes.
                        if (runCount != 1) {
                            outBuf[outPos] = outByte;
                            runCount--;
                            outPos++;
                            outLeft--;
                            continue;
                        }
                        if (outLeft == 0) {
                            runCount = 1;
                            break;
                        }
                        // runCount == 1, emit this one final occurrence
                        outBuf[outPos] = outByte;
                        outPos++;
                        outLeft--;
                        break drain;
                    }
                    // Reached only when outLeft is zero, and the remaining copies stay in runCount
                    // for the next call.
                    break decode;
                }
            }

            // Read the next bytes of the block; four equal bytes in a row are
            // followed by a count of further repeats.
            boolean newRun = true;
            while (true) {
                // newRun is false only after the byte just read matched runByte, which means two
                // equal bytes in a row. Up to two more reads decide between a run of 2, a run of
                // 3, or 4 plus a count byte; e.g. A A A A 5 B gives outByte A, runCount 9 and
                // runByte B.
                if (!newRun) {
                    // The byte repeated: look how long the run goes on.
                    runCount = 2;
                    int entry = tt[tPos];
                    byte nextByte = (byte) (entry & 0xFF);
                    tPos = entry >> 8;
                    if (++counter != blockLen) {
                        // A differing byte ends the run at two copies and becomes runByte for the
                        // next round; if the block ends here instead, the run is drained anyway.
                        if (nextByte != runByte) {
                            runByte = nextByte;
                        } else {
                            runCount = 3;
                            entry = tt[tPos];
                            nextByte = (byte) (entry & 0xFF);
                            tPos = entry >> 8;
                            if (++counter != blockLen) {
                                if (nextByte != runByte) {
                                    runByte = nextByte;
                                } else {
                                    entry = tt[tPos];
                                    nextByte = (byte) (entry & 0xFF);
                                    tPos = entry >> 8;
                                    counter++;
                                    // Four equal bytes are followed by a count of extra repeats,
                                    // read unsigned so that 0..255 gives 4..259 copies; the byte
                                    // after the count is read ahead into runByte.
                                    runCount = (nextByte & 0xFF) + 4;
                                    entry = tt[tPos];
                                    runByte = (byte) (entry & 0xFF);
                                    tPos = entry >> 8;
                                    counter++;
                                }
                            }
                        }
                    }
                    // Restarting the outer loop drains the run before any further reading.
                    continue decode;
                }
                newRun = false;
                // Every block byte has been read, so the block ends with no pending run.
                if (counter == blockLen) {
                    runCount = 0;
                    break;
                }
                // The byte read earlier becomes the output candidate while the next one is read
                // ahead for comparison.
                outByte     = (byte) runByte;
                int entry   = tt[tPos];
                byte nextByte = (byte) (entry & 0xFF);
                tPos        = entry >> 8;
                counter++;
                if (nextByte != runByte) {
                    runByte = nextByte;
                    // With the buffer full, the byte is parked as a one-copy run so that the next
                    // call writes it first.
                    if (outLeft == 0) {
                        runCount = 1;
                        break;
                    }
                    outBuf[outPos] = outByte;
                    outPos++;
                    outLeft--;
                    newRun = true;
                } else if (counter == blockLen) {
                    if (outLeft == 0) {
                        runCount = 1;
                        break;
                    }
                    outBuf[outPos] = outByte;
                    outPos++;
                    outLeft--;
                    newRun = true;
                }
            }
            // Reached only after an inner break, when either the block is finished or the buffer
            // is full.
            break;
        }

        // Only totalOut accumulates; the other fields are stored back so that a later call resumes
        // at the same point.
        s.totalOut += savedOutLeft - outLeft;
        s.outByte  = outByte;
        s.runCount = runCount;
        s.counter  = counter;
        s.runByte  = runByte;
        ModelCache.tt = tt;
        s.tPos     = tPos;
        s.outBuf   = outBuf;
        s.outPos   = outPos;
        s.outLeft  = outLeft;
    }

    /**
     * Returns 0 or 1.
     */
    private static final byte readBit(DecodeState s) {
        return (byte) readBits(1, s);
    }

    /**
     * The result is a signed byte, so callers that need 0..255 mask it with 0xFF, as the origPtr
     * assembly does.
     */
    private static final byte readByte(DecodeState s) {
        return (byte) readBits(8, s);
    }

    /**
     * Collects the byte values marked in inUse into seqToUnseq in ascending order, so symbol index
     * k maps to the k-th used value; e.g. if only 65 and 97 are used, seqToUnseq[0] is 65,
     * seqToUnseq[1] is 97 and inUseCount is 2.
     */
    private static final void buildSymbolMap(DecodeState s) {
        s.inUseCount = 0;
        for (int i = 0; i < 256; i++) {
            if (s.inUse[i]) {
                s.seqToUnseq[s.inUseCount] = (byte) i;
                s.inUseCount++;
            }
        }
    }

    /**
     * Whole input bytes are appended below the unread bits until at least n are present, and stale
     * bits above bitCount are masked away. Example: with bitCount 3 and n 8, one byte is loaded,
     * bitCount becomes 11, bits 10..3 are returned and 3 bits remain. At most n + 7 bits are kept
     * in an int, so n must stay below 25, and reading past the end of inBuf throws.
     */
    private static final int readBits(int n, DecodeState s) {
        while (s.bitCount < n) {
            s.bitBuf = s.bitBuf << 8 | s.inBuf[s.inPos] & 0xFF;
            s.bitCount += 8;
            s.inPos++;
            s.bytesRead++;
        }
        int result = s.bitBuf >> s.bitCount - n & (1 << n) - 1;
        s.bitCount -= n;
        return result;
    }

    // Entry point for callers: reset the shared state, run the decode loop, and
    // return the number of bytes written to out.
    static final int decompress(byte[] out, int outLen, byte[] in, int inLength, int inOffset) {
        // Every call shares the single static state, so concurrent callers are serialized here.
        synchronized (state) {
            state.inBuf    = in;
            state.inPos    = inOffset;
            state.outBuf   = out;
            state.outPos   = 0;
            state.outLeft  = outLen;
            // The bit buffer is reset so that no bits from a previous input carry into this one.
            state.bitCount = 0;
            state.bitBuf   = 0;
            state.bytesRead = 0;
            state.totalOut = 0;
            decodeBlocks(state);
            int decoded = outLen - state.outLeft;   // bytes written = outLen minus remaining capacity
            // Buffer references are dropped so that the state does not keep caller arrays
            // reachable after returning.
            state.inBuf  = null;
            state.outBuf = null;
            return decoded;
        }
    }

    /**
     * After this call, decompress throws NullPointerException, because it synchronizes on state.
     */
    public static void releaseState() {
        state = null;
    }

    private static DecodeState state = new DecodeState();

    // Decodes the blocks one after another until the end-of-stream marker or
    // until the output buffer is full.
    private static final void decodeBlocks(DecodeState s) {
        // The active Huffman tables and their minimum length, switched every 50 symbols.
        int groupMinLen = 0;
        int[] keyTabPtr = null;
        int[] tablePtr = null;
        int[] tablePtr2 = null;

        s.blockMultiplier = 1;
        // tt is allocated once with room for 100000 entries and reused by later calls, so a block
        // must not hold more symbols than that.
        if (ModelCache.tt == null) {
            ModelCache.tt = new int[s.blockMultiplier * 100000];
        }
        boolean moreBlocks = true;
        while (moreBlocks) {
            // A first byte of 23 marks the end of the stream and stops decoding; any other value
            // starts a block header.
            byte magic = readByte(s);
            if (magic == 23) {
                return;
            }
            // The remaining nine header bytes and one bit are read and discarded without being
            // checked.
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readByte(s);
            readBit(s);
            s.origPtr = 0;
            // origPtr is a 24-bit big-endian value built from three unsigned bytes; e.g. 0x01 0x02
            // 0x03 gives 66051.
            byte ptr = readByte(s);
            s.origPtr = s.origPtr << 8 | ptr & 0xFF;
            ptr = readByte(s);
            s.origPtr = s.origPtr << 8 | ptr & 0xFF;
            ptr = readByte(s);
            s.origPtr = s.origPtr << 8 | ptr & 0xFF;
            // Each of the 16 bits says whether a bitmap for that range of 16 byte values follows.
            for (int bitmapIdx = 0; bitmapIdx < 16; bitmapIdx++) {
                if (readBit(s) == 1) {
                    s.inUseGroup[bitmapIdx] = true;
                } else {
                    s.inUseGroup[bitmapIdx] = false;
                }
            }
            for (int bitmapIdx = 0; bitmapIdx < 256; bitmapIdx++) {
                s.inUse[bitmapIdx] = false;
            }
            // Only ranges flagged above carry a bitmap, and bit j of range g marks byte value g*16
            // + j; e.g. range 4, bit 1 is 65.
            for (int bitmapIdx = 0; bitmapIdx < 16; bitmapIdx++) {
                if (s.inUseGroup[bitmapIdx]) {
                    for (int bitmapIdx1 = 0; bitmapIdx1 < 16; bitmapIdx1++) {
                        if (readBit(s) == 1) {
                            s.inUse[bitmapIdx * 16 + bitmapIdx1] = true;
                        }
                    }
                }
            }
            buildSymbolMap(s);
            // Symbols 0 and 1 code zero runs, 2..inUseCount code move-to-front ranks
            // 1..inUseCount-1, and inUseCount+1 ends the block.
            int effectiveSize = s.inUseCount + 2;
            int numTrees = readBits(3, s);
            int numSelectors = readBits(15, s);
            int selIdx = 0;
            // Each selector is unary coded as the count of 1 bits before a 0.
            while (selIdx < numSelectors) {
                int occ = 0;
                while (true) {
                    if (readBit(s) == 0) {
                        break;
                    }
                    occ++;
                }
                s.selectorMtf[selIdx] = (byte) occ;
                selIdx++;
            }
            // Undo the move-to-front coding of the selectors.
            byte[] treeOrder = new byte[6];
            for (byte tree = 0; tree < numTrees; tree++) {
                treeOrder[tree] = tree;
            }
            // Example: with order [0,1,2], a value of 2 picks table 2 and reorders the list to
            // [2,0,1].
            for (int sel = 0; sel < numSelectors; sel++) {
                byte mtfIdx = s.selectorMtf[sel];
                byte tmp = treeOrder[mtfIdx];
                for (; mtfIdx > 0; mtfIdx--) {
                    treeOrder[mtfIdx] = treeOrder[mtfIdx - 1];
                }
                treeOrder[0] = tmp;
                s.selectors[sel] = tmp;
            }
            for (int tree = 0; tree < numTrees; tree++) {
                // Lengths are delta coded from a 5-bit start: per symbol, pair 10 adds one and 11
                // subtracts one until a 0 bit. The running value carries into the next symbol;
                // e.g. start 5 followed by 10 10 0 gives 7.
                int var = readBits(5, s);
                for (int i = 0; i < effectiveSize; i++) {
                    while (readBit(s) != 0) {
                        if (readBit(s) == 0) {
                            var++;
                            continue;
                        }
                        var--;
                    }
                    s.codeLengths[tree][i] = (byte) var;
                }
            }
            // The minimum length is kept per table because decoding starts by reading that many
            // bits.
            for (int tree = 0; tree < numTrees; tree++) {
                byte minLen = 32;
                byte maxLen = 0;
                for (int i = 0; i < effectiveSize; i++) {
                    if (s.codeLengths[tree][i] > maxLen) {
                        maxLen = s.codeLengths[tree][i];
                    }
                    if (s.codeLengths[tree][i] < minLen) {
                        minLen = s.codeLengths[tree][i];
                    }
                }
                buildHuffmanTables(s.limits[tree], s.bases[tree], s.perms[tree], s.codeLengths[tree], minLen, maxLen, effectiveSize);
                s.minLens[tree] = minLen;
            }
            int endOfBlock = s.inUseCount + 1;
            int groupNo = -1;
            int groupPos = 0;
            for (int i = 0; i <= 255; i++) {
                s.unzftab[i] = 0;
            }
            // The move-to-front list holds indices 0..255 in 16 blocks of 16 at the top of the
            // 4096-entry mtfa, beginning at 3840, so the front can move down as symbols are
            // promoted; mtfBase[n] is where block n starts.
            int orderedLen = 4095;
            for (int n = 15; n >= 0; n--) {
                for (int i = 15; i >= 0; i--) {
                    s.mtfa[orderedLen] = (byte) (n * 16 + i);
                    orderedLen--;
                }
                s.mtfBase[n] = orderedLen + 1;
            }
            int blockLen = 0;
            // Each group of 50 symbols uses the table named by its selector.
            if (groupPos == 0) {
                groupNo++;
                groupPos = 50;
                byte tree = s.selectors[groupNo];
                groupMinLen = s.minLens[tree];
                keyTabPtr = s.limits[tree];
                tablePtr = s.perms[tree];
                tablePtr2 = s.bases[tree];
            }
            groupPos--;
            int len = groupMinLen;
            int code;
            // Canonical decode: read the table's minimum length, append one bit while the code
            // exceeds limit for its length, then subtract base to index perm.
            for (code = readBits(len, s); code > keyTabPtr[len]; code = code << 1 | readBit(s)) {
                len++;
            }
            int nextSym = tablePtr[code - tablePtr2[len]];
            while (nextSym != endOfBlock) {
                // Symbols other than 0 and 1 are move-to-front ranks, and the chosen index moves
                // to the front.
                if (nextSym != 0 && nextSym != 1) {
                    int rankPos = nextSym - 1;
                    byte sym;
                    // Ranks inside the first block shift only that block, four entries per step
                    // and then one by one; e.g. rank 2 moves entries 0 and 1 up and puts the
                    // symbol at the front.
                    if (rankPos < 16) {
                        int n = s.mtfBase[0];
                        sym = s.mtfa[n + rankPos];
                        for (; rankPos > 3; rankPos -= 4) {
                            int mtfPos = n + rankPos;
                            s.mtfa[mtfPos] = s.mtfa[mtfPos - 1];
                            s.mtfa[mtfPos - 1] = s.mtfa[mtfPos - 2];
                            s.mtfa[mtfPos - 2] = s.mtfa[mtfPos - 3];
                            s.mtfa[mtfPos - 3] = s.mtfa[mtfPos - 4];
                        }
                        for (; rankPos > 0; rankPos--) {
                            s.mtfa[n + rankPos] = s.mtfa[n + rankPos - 1];
                        }
                        s.mtfa[n] = sym;
                    } else {
                        // For example, rank 37 is block 2, offset 5. The symbol leaves its block,
                        // and each lower block gives its last entry to the block above by moving
                        // that block's start down one. The symbol then takes a new slot just below
                        // block 0, so every block keeps 16 entries.
                        int lno = rankPos / 16;
                        int off = rankPos % 16;
                        int mtfPos = s.mtfBase[lno] + off;
                        sym = s.mtfa[mtfPos];
                        for (; mtfPos > s.mtfBase[lno]; mtfPos--) {
                            s.mtfa[mtfPos] = s.mtfa[mtfPos - 1];
                        }
                        s.mtfBase[lno]++;
                        for (; lno > 0; lno--) {
                            s.mtfBase[lno]--;
                            s.mtfa[s.mtfBase[lno]] = s.mtfa[s.mtfBase[lno - 1] + 16 - 1];
                        }
                        s.mtfBase[0]--;
                        s.mtfa[s.mtfBase[0]] = sym;
                        // Front of the list reached: repack all 16 blocks at the end.
                        if (s.mtfBase[0] == 0) {
                            // Without this repack, the next promotion would write below index 0.
                            int posNo = 4095;
                            for (int grp = 15; grp >= 0; grp--) {
                                for (int slot = 15; slot >= 0; slot--) {
                                    s.mtfa[posNo] = s.mtfa[s.mtfBase[grp] + slot];
                                    posNo--;
                                }
                                s.mtfBase[grp] = posNo + 1;
                            }
                        }
                    }
                    // unzftab counts each byte value for the inverse transform; tt holds the value
                    // in its low 8 bits, with the high bits clear until they are linked later.
                    s.unzftab[s.seqToUnseq[sym & 0xFF] & 0xFF]++;
                    ModelCache.tt[blockLen] = s.seqToUnseq[sym & 0xFF] & 0xFF;
                    blockLen++;
                    if (groupPos == 0) {
                        groupNo++;
                        groupPos = 50;
                        byte tree = s.selectors[groupNo];
                        groupMinLen = s.minLens[tree];
                        keyTabPtr = s.limits[tree];
                        tablePtr = s.perms[tree];
                        tablePtr2 = s.bases[tree];
                    }
                    groupPos--;
                    len = groupMinLen;
                    for (code = readBits(len, s); code > keyTabPtr[len]; code = code << 1 | readBit(s)) {
                        len++;
                    }
                    nextSym = tablePtr[code - tablePtr2[len]];
                    continue;
                }
                // Run of the front symbol, length given in bijective base 2.
                int runLength = -1;
                // Symbol 0 adds weight and symbol 1 adds twice weight, with weight doubling per
                // symbol. Starting at -1 and adding one at the end makes 0 alone give 1, while 0
                // then 1 gives 1 + 4 = 5.
                int weight = 1;
                do {
                    if (nextSym == 0) {
                        runLength += weight;
                    } else if (nextSym == 1) {
                        runLength += 2 * weight;
                    }
                    weight *= 2;
                    if (groupPos == 0) {
                        groupNo++;
                        groupPos = 50;
                        byte tree = s.selectors[groupNo];
                        groupMinLen = s.minLens[tree];
                        keyTabPtr = s.limits[tree];
                        tablePtr = s.perms[tree];
                        tablePtr2 = s.bases[tree];
                    }
                    groupPos--;
                    len = groupMinLen;
                    for (code = readBits(len, s); code > keyTabPtr[len]; code = code << 1 | readBit(s)) {
                        len++;
                    }
                    nextSym = tablePtr[code - tablePtr2[len]];
                } while (nextSym == 0 || nextSym == 1);
                runLength++;
                // The run repeats the byte at the front of the move-to-front list, which runs
                // leave unchanged.
                byte runSym = s.seqToUnseq[s.mtfa[s.mtfBase[0]] & 0xFF];
                s.unzftab[runSym & 0xFF] += runLength;
                for (; runLength > 0; runLength--) {
                    ModelCache.tt[blockLen] = runSym & 0xFF;
                    blockLen++;
                }
            }
            s.runCount = 0;
            s.outByte = 0;
            // cftab[i] becomes the count of bytes below value i, which is where value i starts in
            // sorted order; e.g. counts 2 and 3 for values 0 and 1 give cftab[1] = 2 and cftab[2]
            // = 5.
            s.cftab[0] = 0;
            for (int i = 1; i <= 256; i++) {
                s.cftab[i] = s.unzftab[i - 1];
            }
            for (int i = 1; i <= 256; i++) {
                s.cftab[i] += s.cftab[i - 1];
            }
            // Each occurrence of a byte value, in sorted order, gets index i in its upper bits;
            // the |= relies on those bits being zero, since the writes above store only the value.
            for (int i = 0; i < blockLen; i++) {
                byte value = (byte) (ModelCache.tt[i] & 0xFF);
                ModelCache.tt[s.cftab[value & 0xFF]] |= i << 8;
                s.cftab[value & 0xFF]++;
            }
            // The chain starts from origPtr, and the first byte is read here into runByte, so
            // counter begins at 1 and decodeRunLength continues from the link that follows.
            s.tPos = ModelCache.tt[s.origPtr] >> 8;
            s.counter = 0;
            s.tPos = ModelCache.tt[s.tPos];
            s.runByte = (byte) (s.tPos & 0xFF);
            s.tPos >>= 8;
            s.counter++;
            s.blockLen = blockLen;
            decodeRunLength(s);
            // Another block follows only when this one was read to its end with no run left; a
            // full output buffer ends decoding with the unfinished position left in the state.
            moreBlocks = s.counter == s.blockLen + 1 && s.runCount == 0;
        }
    }

    /**
     * perm lists symbols by length and then by index, limit[len] is the largest code of that
     * length, and base[len] is subtracted from a code to index perm. Example: lengths 1, 2, 2 give
     * perm 0, 1, 2, limit[1] 0, limit[2] 3 and base[2] 1, so code 10 maps to perm[1]. Tables hold
     * 23 entries, so lengths must be at most 21.
     */
    private static final void buildHuffmanTables(int[] limit, int[] base, int[] perm, byte[] length, int minLen, int maxLen, int alphaSize) {
        int pp = 0;
        for (int i = minLen; i <= maxLen; i++) {
            for (int j = 0; j < alphaSize; j++) {
                if (length[j] == i) {
                    perm[pp] = j;
                    pp++;
                }
            }
        }
        // base first counts symbols per length at index length+1, and the prefix sum then gives
        // the number of symbols shorter than each length.
        for (int i = 0; i < 23; i++) {
            base[i] = 0;
        }
        for (int i = 0; i < alphaSize; i++) {
            base[length[i] + 1]++;
        }
        for (int i = 1; i < 23; i++) {
            base[i] += base[i - 1];
        }
        for (int i = 0; i < 23; i++) {
            limit[i] = 0;
        }
        int vec = 0;
        // vec is the first code of the current length, and each longer length starts at twice the
        // end of the previous one.
        for (int i = minLen; i <= maxLen; i++) {
            int n = vec + (base[i + 1] - base[i]);
            limit[i] = n - 1;
            vec = n << 1;
        }
        for (int i = minLen + 1; i <= maxLen; i++) {
            base[i] = (limit[i - 1] + 1 << 1) - base[i];
        }
    }
}
