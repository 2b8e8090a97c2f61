/**
 * The working state of one bzip2 decompression (Bzip2Decoder). The statics are client state kept here: the slot of the selected item, a counter and texts the German set uses.
 */
final class DecodeState {
	static int slot;
	static int sentCount;
	static GameException profileText;
	static GameException germanSourceText = StringDecoder.encodeString((byte) 86, "Quelle");
	byte[] inBuf;
	int inPos;
	int bitBuf;
	int bitCount;
	int bytesRead;
	byte[] outBuf;
	int outPos;
	int outLeft;
	int totalOut;
	byte outByte;
	int runCount;
	int counter;
	int runByte;
	int tPos;
	int blockLen;
	int blockMultiplier;
	int origPtr;
	int inUseCount;
	boolean[] inUse = new boolean[256];
	boolean[] inUseGroup = new boolean[16];
	byte[] seqToUnseq = new byte[256];
	byte[] mtfa = new byte[4096];
	int[] mtfBase = new int[16];
	/**
	 * Room for the most selectors a bzip2 block can have, 18002.
	 */
	byte[] selectorMtf = new byte[18002];
	byte[] selectors = new byte[18002];
	/**
	 * Up to 6 Huffman tables of up to 258 symbols each.
	 */
	byte[][] codeLengths = new byte[6][258];
	int[][] limits = new int[6][258];
	int[][] bases = new int[6][258];
	int[][] perms = new int[6][258];
	int[] minLens = new int[6];
	int[] unzftab = new int[256];
	/**
	 * One more entry than byte values, for cumulative counts.
	 */
	int[] cftab = new int[257];
}
