/**
 * Reads one Vorbis codebook from the bit stream behind VorbisDecoder's static readers, then turns
 * coded bits back into entry numbers and value vectors. The constructor reads the header and code
 * lengths, builds the decode tree with buildDecodeTables, and then may unpack the vector lookup
 * table. Construction must finish before readEntry or nextVector runs, because both read fields it
 * fills. readEntry takes bits one at a time from the same shared stream, and nextVector maps the
 * chosen entry to its precomputed float vector.
 */
final class Codebook {

    private int entryCount;
    private int[] codeLengths;
    private float[][] valueVectors;
    int dimensions;
    private int[] quantValues;
    /**
     * Flattened decode tree: a slot that is not negative is an interior node, whose 0-child is the
     * next slot and whose value is the index of its 1-child.
     */
    private int[] codeTree;

    final int readEntry() {
        int i = 0;
        // Walk the tree until a leaf, which holds the complemented entry index.
        while (codeTree[i] >= 0) {
            int bit = VorbisDecoder.readBit();
            if (bit != 0) {
                i = codeTree[i];
            } else {
                i++;
            }
        }
        // ~ undoes the complement stored at the leaf, so a stored -4 gives entry 3.
        return ~codeTree[i];
    }

    /**
     * Starts one above the floating-point root and steps down while Camera.powerCheck for the
     * candidate is greater than n, then returns the first candidate that passes. Lookup type 1
     * uses the result as its per-dimension value count.
     */
    private static final int integerRoot(int n, int power) {
        int result = (int) Math.pow((double) n, 1.0 / (double) power) + 1;
        while (Camera.powerCheck(115, power, result) > n)
            result--;
        return result;
    }

    /**
     * Returns the table's own array for the decoded entry, so a caller that writes into it changes
     * the codebook.
     */
    final float[] nextVector() {
        return valueVectors[readEntry()];
    }

    private final void buildDecodeTables() {
        // Assign canonical codes from the code lengths.
        int[] canonicalCodes = new int[entryCount];
        // canonicalTree[len] holds the next free code of length len, left-aligned in 32 bits so
        // that a code's first bit is bit 31. Entries of length 0 get neither a code nor a leaf.
        int[] canonicalTree = new int[33];
        for (int entryIdx = 0; entryIdx < entryCount; entryIdx++) {
            int codeLength = codeLengths[entryIdx];
            if (codeLength != 0) {
                // rankMask is the last bit of a len-bit code in this left-aligned form: bit 31 for
                // length 1 and bit 0 for length 32.
                int rankMask = 1 << (32 - codeLength);
                int treeCode = canonicalTree[codeLength];
                canonicalCodes[entryIdx] = treeCode;
                int updatedCode;
                // When that bit is clear, the sibling code becomes the next free code of this
                // length, and shorter lengths that held the same code move on too. When it is set,
                // the length takes the next free code of the length one shorter. For lengths 1, 2,
                // 2 the entries get 0, 0x80000000 and 0xC0000000, that is 0, 10 and 11.
                if ((treeCode & rankMask) == 0) {
                    updatedCode = treeCode | rankMask;
                    for (int prefixLen = codeLength - 1; prefixLen >= 1; prefixLen--) {
                        int lowerCode = canonicalTree[prefixLen];
                        if (lowerCode != treeCode)
                            break;
                        int lowerRankMask = 1 << (32 - prefixLen);
                        if ((lowerCode & lowerRankMask) != 0) {
                            canonicalTree[prefixLen] = canonicalTree[prefixLen - 1];
                            break;
                        }
                        canonicalTree[prefixLen] = lowerCode | lowerRankMask;
                    }
                } else
                    updatedCode = canonicalTree[codeLength - 1];
                canonicalTree[codeLength] = updatedCode;
                // A longer length whose next free code still equals the code just used would have
                // it as a prefix, so it moves to the updated code.
                for (int nextLen = codeLength + 1; nextLen <= 32; nextLen++) {
                    if (canonicalTree[nextLen] == treeCode)
                        canonicalTree[nextLen] = updatedCode;
                }
            }
        }

        // Build the decode tree, growing it as needed.
        codeTree = new int[8];
        // nodeCount is one past the highest slot used, and each new 1-child gets that index. The
        // first code is all zeros, so nodeCount is above 0 before any 1-child is made.
        int nodeCount = 0;
        for (int entryIdx = 0; entryIdx < entryCount; entryIdx++) {
            int codeLength = codeLengths[entryIdx];
            if (codeLength != 0) {
                int treeCode = canonicalCodes[entryIdx];
                int nodeIndex = 0;
                for (int depth = 0; depth < codeLength; depth++) {
                    int rankBit = Integer.MIN_VALUE >>> depth;
                    if ((treeCode & rankBit) != 0) {
                        if (codeTree[nodeIndex] == 0)
                            codeTree[nodeIndex] = nodeCount;
                        nodeIndex = codeTree[nodeIndex];
                    } else
                        nodeIndex++;
                    // Doubling keeps nodeIndex in range for the next step; new slots start at 0,
                    // meaning no 1-child yet.
                    if (nodeIndex >= codeTree.length) {
                        int[] expandedTree = new int[codeTree.length * 2];
                        for (int copyIdx = 0; copyIdx < codeTree.length; copyIdx++)
                            expandedTree[copyIdx] = codeTree[copyIdx];
                        codeTree = expandedTree;
                    }
                    rankBit >>>= 1;
                }
                // For codes 0, 10 and 11 this gives {2, ~0, 4, ~1, ~2}.
                codeTree[nodeIndex] = ~entryIdx;
                if (nodeIndex >= nodeCount)
                    nodeCount = nodeIndex + 1;
            }
        }
    }

    Codebook() {
        // Header order is 24 skipped bits, 16-bit dimensions, 24-bit entry count, then the
        // lengths.
        VorbisDecoder.readBits(24);
        dimensions = VorbisDecoder.readBits(16);
        entryCount = VorbisDecoder.readBits(24);
        codeLengths = new int[entryCount];
        boolean orderedLengths = VorbisDecoder.readBit() != 0;
        if (orderedLengths) {
            int index = 0;
            // Lengths in ordered form rise by one per run, starting from a 5-bit value plus one.
            // Each run count uses the width MathUtil.bitLength gives for the entries still left.
            int runLength = VorbisDecoder.readBits(5) + 1;
            while (index < entryCount) {
                int maxRun = entryCount - index;
                int runBits = MathUtil.bitLength(8, maxRun);
                int run = VorbisDecoder.readBits(runBits);
                if (run > maxRun)
                    throw new RuntimeException("Codebook length run exceeds entry count");
                for (int runIdx = 0; runIdx < run; runIdx++)
                    codeLengths[index++] = runLength;
                runLength++;
            }
        } else {
            // A 0 sparse flag gives length 0, which buildDecodeTables skips.
            boolean hasSparseFlags = VorbisDecoder.readBit() != 0;
            for (int entryIdx = 0; entryIdx < entryCount; entryIdx++) {
                if (hasSparseFlags && VorbisDecoder.readBit() == 0)
                    codeLengths[entryIdx] = 0;
                else
                    codeLengths[entryIdx] = VorbisDecoder.readBits(5) + 1;
            }
        }
        buildDecodeTables();
        int lookupType = VorbisDecoder.readBits(4);
        // Lookup type 0 leaves valueVectors null, so nextVector needs a positive type.
        if (lookupType > 0) {
            float minimumValue = VorbisDecoder.unpackFloat(VorbisDecoder.readBits(32));
            float valueDelta = VorbisDecoder.unpackFloat(VorbisDecoder.readBits(32));
            int bitsPerValue = VorbisDecoder.readBits(4) + 1;
            boolean applyAccumulator = VorbisDecoder.readBit() != 0;
            int rootCount;
            if (lookupType == 1)
                rootCount = integerRoot(entryCount, dimensions);
            else {
                // The product is formed in long so that an oversized count is caught before int
                // wraps.
                long valueCount = (long) entryCount * (long) dimensions;
                if (valueCount > Integer.MAX_VALUE)
                    throw new RuntimeException("Codebook value count too large");
                rootCount = (int) valueCount;
            }
            quantValues = new int[rootCount];
            for (int valueIdx = 0; valueIdx < rootCount; valueIdx++)
                quantValues[valueIdx] = VorbisDecoder.readBits(bitsPerValue);
            valueVectors = new float[entryCount][dimensions];
            if (lookupType == 1) {
                for (int entryIdx = 0; entryIdx < entryCount; entryIdx++) {
                    float accumulatedValue = 0.0F;
                    int divisor = 1;
                    for (int dimensionIdx = 0; dimensionIdx < dimensions; dimensionIdx++) {
                        // The entry number is read as digits in base rootCount, lowest digit
                        // first. With rootCount 3 and 2 dimensions, entry 5 uses value 2, then
                        // value 1.
                        int lookupIndex = entryIdx / divisor % rootCount;
                        float value = ((float) quantValues[lookupIndex] * valueDelta + minimumValue + accumulatedValue);
                        valueVectors[entryIdx][dimensionIdx] = value;
                        // The running sum stays within one vector and restarts at 0 for each
                        // entry.
                        if (applyAccumulator)
                            accumulatedValue = value;
                        divisor *= rootCount;
                    }
                }
            } else {
                for (int entryIdx = 0; entryIdx < entryCount; entryIdx++) {
                    float accumulatedValue = 0.0F;
                    // Entry e reads its values starting at e * dimensions.
                    int lookupBase = entryIdx * dimensions;
                    for (int dimensionIdx = 0; dimensionIdx < dimensions; dimensionIdx++) {
                        float value = ((float) quantValues[lookupBase] * valueDelta + minimumValue + accumulatedValue);
                        valueVectors[entryIdx][dimensionIdx] = value;
                        if (applyAccumulator)
                            accumulatedValue = value;
                        lookupBase++;
                    }
                }
            }
        }
    }
}
