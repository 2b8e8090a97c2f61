/**
 * Decodes a Vorbis-style audio stream into signed 8-bit PCM and packages it as an AudioClip. A
 * shared setup block (block sizes, transform tables, codebooks, floors, residues, mappings and
 * modes) is read from archive file (0,0,0) once into static fields and used by every instance.
 * Each instance parses its own header and packets, then readPcm decodes packets in order through
 * decodePacket, which inverse-transforms, windows and overlap-adds against the previous block. The
 * bit cursor (byteData, bytePosition, bitPosition) is static too, so all bit reads go through one
 * shared position that setBitstream must point before use.
 */
final class VorbisDecoder extends Decoder {

   /**
    * Set once parseSetup succeeds; cleared only by reset, which makes the next create read and
    * parse the setup block again.
    */
   private static boolean headerLoaded = false;
   /**
    * Both block sizes are powers of two built from a 4-bit exponent, so each lies between 1 and
    * 32768.
    */
   private static int shortBlockSize;
   private static int longBlockSize;
   /**
    * Scratch buffer sized for a long block; decodePacket fills it with the current block and then
    * swaps it with the instance's previousWindow, so the two arrays take turns.
    */
   private static float[] windowBuffer;
   /**
    * Indexed by mode number; each entry is a mapping index already checked against the mappings
    * array length.
    */
   private static int[] mappingModes;
   
   /**
    * Transform tables, one set per block size, built in parseSetup and chosen in decodePacket by
    * the mode's block flag.
    */
   private static int[] shortBitReverse;
   private static int[] longBitReverse;
   private static float[] shortTwiddle;
   private static float[] longTwiddle;
   private static float[] shortCos;
   private static float[] shortSin;
   private static float[] longCos;
   private static float[] longSin;
   
   static Codebook[] codebooks;
   private static Floor[] floors;
   private static boolean[] modeBlockflag;
   private static Residue[] residues;
   private static Mapping[] mappings;

   /**
    * Shared bit cursor: bytePosition is the current byte and bitPosition the next bit in it (0..7,
    * least significant first).
    */
   private static byte[] byteData;
   private static int bytePosition;
   private static int bitPosition;
   
   
   private int sampleRate;
   
   private int channels;
   private int nominalBitrate;
   private boolean negativeBitrate;
   
   /**
    * Undecoded packets in stream order; decodePacket points the shared cursor at one of them at a
    * time.
    */
   private byte[][] packets;
   /**
    * Exact byte size of the output; decoded samples beyond it are dropped.
    */
   private int outputLength;
   private byte[] outputBuffer;
   private int outputPos;
   
   /**
    * Saved across readPcm calls so a call that runs out of budget can resume at the same packet.
    */
   private int packetIndex;
   /**
    * Zero until the first packet is decoded, which tells decodePacket there is nothing to overlap
    * with yet.
    */
   private int prevBlockSize;
   /**
    * Count of samples after the previous block's midpoint that still need adding into the next
    * output, namely its right window end minus half its size.
    */
   private int pendingSamples;
   /**
    * Holds the previous packet's silent flag as decodePacket stores it; when true that block's
    * tail is not added.
    */
   private boolean previousLong;
   
   private float[] previousWindow;

   private VorbisDecoder(byte[] data) {
      this.parseHeader(data);
   }

   /**
    * Block sizes are read first, then for each size the rotation tables are built: cos holds pairs
    * (cos, -sin) of 4jπ/n, sin holds pairs (cos, sin) of (2j+1)π/2n, twiddle holds pairs (cos,
    * -sin) of (4j+2)π/n, and bitReverse maps indices below n/8. For n = 256 that is 128, 128, 64
    * and 32 entries.
    */
   private static final void parseSetup(byte[] data) {
      setBitstream(data, 0);
      shortBlockSize = 1 << readBits(4);
      longBlockSize = 1 << readBits(4);
      windowBuffer = new float[longBlockSize];

      for (int i = 0; i < 2; i++) {
         float[] cos;
         float[] sin;
         float[] twiddle;
         int[] bitReverse;
         
         // Pass 0 builds the short tables and pass 1 the long ones; the branch at the end stores
         // them accordingly.
         int blockSize = (i != 0) ? longBlockSize : shortBlockSize;
         int halfSize = blockSize >> 1;
         int quarterSize = blockSize >> 2;
         int eighthSize = blockSize >> 3;
         
         cos = new float[halfSize];
         for (int j = 0; j < quarterSize; j++) {
            cos[2 * j] = (float)Math.cos(4 * j * Math.PI / blockSize);
            cos[2 * j + 1] = -(float)Math.sin(4 * j * Math.PI / blockSize);
         }

         sin = new float[halfSize];
         for (int j = 0; j < quarterSize; j++) {
            sin[2 * j] = (float)Math.cos((2 * j + 1) * Math.PI / (2 * blockSize));
            sin[2 * j + 1] = (float)Math.sin((2 * j + 1) * Math.PI / (2 * blockSize));
         }

         twiddle = new float[quarterSize];
         for (int j = 0; j < eighthSize; j++) {
            twiddle[2 * j] = (float)Math.cos((4 * j + 2) * Math.PI / blockSize);
            twiddle[2 * j + 1] = -(float)Math.sin((4 * j + 2) * Math.PI / blockSize);
         }

         bitReverse = new int[eighthSize];
         int bits = MathUtil.bitLength(8, eighthSize - 1);

         for (int j = 0; j < eighthSize; j++) {
            bitReverse[j] = IntUtil.reverseBits(bits, j, '\u8000');
         }

         if (i != 0) {
            longCos = cos;
            longSin = sin;
            longTwiddle = twiddle;
            longBitReverse = bitReverse;
         } else {
            shortCos = cos;
            shortSin = sin;
            shortTwiddle = twiddle;
            shortBitReverse = bitReverse;
         }
      }

      // Every count in the setup is stored as value minus one, so a field of 0 still yields one
      // entry.
      int codebooksCount = readBits(8) + 1;
      codebooks = new Codebook[codebooksCount];

      for (int i = 0; i < codebooksCount; i++) {
         codebooks[i] = new Codebook();
      }

      // Each time-domain entry is a 16-bit field that is read to advance the cursor and then
      // discarded.
      int timedomainCount = readBits(6) + 1;
      for (int i = 0; i < timedomainCount; i++) {
         readBits(16);
      }

      int floorsCount = readBits(6) + 1;
      floors = new Floor[floorsCount];
      for (int i = 0; i < floorsCount; i++) {
         floors[i] = new Floor();
      }

      int residuesCount = readBits(6) + 1;
      residues = new Residue[residuesCount];
      for (int i = 0; i < residuesCount; i++) {
         residues[i] = new Residue();
      }

      int mappingsCount = readBits(6) + 1;
      mappings = new Mapping[mappingsCount];
      for (int i = 0; i < mappingsCount; i++) {
         mappings[i] = new Mapping();
      }

      int modesCount = readBits(6) + 1;
      modeBlockflag = new boolean[modesCount];
      mappingModes = new int[modesCount];
      // Each mode is a 1-bit block flag, two skipped 16-bit fields and an 8-bit mapping index; an
      // index past the mappings array aborts the parse.
      for (int i = 0; i < modesCount; i++) {
         modeBlockflag[i] = readBit() != 0;
         readBits(16);
         readBits(16);
         mappingModes[i] = readBits(8);
         if (mappingModes[i] >= mappingsCount) {
            throw new IllegalStateException("Invalid mapping index: " + mappingModes[i]);
         }
      }
   }

   /**
    * Reads the per-clip header with BitReader, then the packets, each preceded by its size in
    * lacing bytes.
    */
   private final void parseHeader(byte[] data) {
      BitReader reader = new BitReader(data);
      this.channels = reader.readInt(97);
      this.outputLength = reader.readInt(118);
      if (this.outputLength < 0) {
         throw new IllegalStateException("Invalid output length: " + this.outputLength);
      }
      this.sampleRate = reader.readInt(127);
      this.nominalBitrate = reader.readInt(100);
      // A negative bitrate is stored as its bitwise complement plus a flag, for example -5 becomes
      // 4 with negativeBitrate set.
      if (this.nominalBitrate < 0) {
         this.nominalBitrate = -1 ^ this.nominalBitrate;
         this.negativeBitrate = true;
      }

      int packetCount = reader.readInt(-110);
      // Each packet needs at least one lacing byte, so a count larger than the data length cannot
      // be valid.
      if (packetCount < 0 || packetCount > data.length) {
         throw new IllegalStateException("Invalid packet count: " + packetCount);
      }
      this.packets = new byte[packetCount][];

      for (int i = 0; i < packetCount; i++) {
         int packetSize = 0;

         int chunk;
         // Lacing: sizes are summed until a byte below 255 appears, so bytes 255, 255, 10 give a
         // packet of 520 bytes and a lone 0 gives an empty packet.
         do {
            chunk = reader.readUnsignedByte(-1797813752);
            packetSize += chunk;
         } while (chunk >= 255);

         byte[] packetData = new byte[packetSize];
         reader.readBytes(packetSize, packetData, 115, 0);
         this.packets[i] = packetData;
      }
   }

   /**
    * Returns false while the setup file is not available; the flag is set after a successful
    * parse, so later calls skip the work.
    */
   private static final boolean readHeader(Archive archive) {
      if (!headerLoaded) {
         byte[] setupData = archive.getFile(0, 0, 0);
         if (setupData == null) {
            return false;
         }

         parseSetup(setupData);
         headerLoaded = true;
      }

      return true;
   }

   /**
    * Returns null when either the setup or the clip file is not yet available; when the setup is
    * missing it first calls isFileReady for the requested file.
    */
   static final VorbisDecoder create(Archive archive, int fileId, int groupId) {
      if (!readHeader(archive)) {
         archive.isFileReady(-14250, fileId, groupId);
         return null;
      } else {
         byte[] data = archive.getFile(groupId, 0, fileId);
         return data == null ? null : new VorbisDecoder(data);
      }
   }

   /**
    * Returns the next bit, least significant first; when bitPosition reaches 8 the carry moves
    * bytePosition on and the mask resets the bit index.
    */
   static final int readBit() {
      int bit = byteData[bytePosition] >> bitPosition & 1;
      bitPosition++;
      bytePosition += bitPosition >> 3;
      bitPosition &= 7;
      return bit;
   }

   /**
    * Assembles count bits least significant first; the loop takes the rest of each byte whole and
    * the tail takes a partial byte. From bitPosition 5 with count 6, the loop takes bits 5..7 as
    * result bits 0..2, moves to the next byte, and the tail adds its low 3 bits as result bits
    * 3..5, leaving bitPosition at 3.
    */
   static final int readBits(int count) {
      int result = 0;

      int bitsRemaining;

      for (bitsRemaining = 0; count >= 8 - bitPosition; bitPosition = 0) {
         int availableBits = 8 - bitPosition;
         int bitmask = (1 << availableBits) - 1;
         // Masking after the shift discards the sign extension of the signed byte.
         result += (byteData[bytePosition] >> bitPosition & bitmask) << bitsRemaining;
         count -= availableBits;
         bitsRemaining += availableBits;
         bytePosition++;
      }

      if (count > 0) {
         int bitmask = (1 << count) - 1;
         result += (byteData[bytePosition] >> bitPosition & bitmask) << bitsRemaining;
         bitPosition += count;
      }

      return result;
   }

   /**
    * Must be called before any readBit or readBits, since they read whatever array the cursor
    * points at.
    */
   private static final void setBitstream(byte[] data, int offset) {
      byteData = data;
      bytePosition = offset;
      bitPosition = 0;
   }

   /**
    * budget[0] is a byte allowance shared with the caller: each packet's written bytes are
    * subtracted, and null is returned once it is not positive, with state kept so the next call
    * continues. When all packets are done the buffer is handed to a new AudioClip and the decoding
    * state is dropped.
    */
   final AudioClip readPcm(int[] budget) {
      if (budget != null && budget[0] <= 0) {
         return null;
      }
      // A null output buffer marks a fresh start, either the first call or the first after a
      // finished clip.
      if (this.outputBuffer == null) {
         this.prevBlockSize = 0;
         this.previousWindow = new float[longBlockSize];
         this.outputBuffer = new byte[this.outputLength];
         this.outputPos = 0;
         this.packetIndex = 0;
      }
      for (; this.packetIndex < this.packets.length; this.packetIndex++) {
         if (budget != null && budget[0] <= 0) {
            return null;
         }
         float[] pcmSamples = this.decodePacket(this.packetIndex);
         if (pcmSamples != null) {
            int dstPos = this.outputPos;
            int length = pcmSamples.length;
            if (length > this.outputLength - dstPos) {
               length = this.outputLength - dstPos;
            }
            for (int i = 0; i < length; i++) {
               // Maps -1.0..1.0 onto 0..256; for example 0.5 gives 192, stored as the signed byte
               // 64.
               int sample = (int)(128.0F + pcmSamples[i] * 128.0F);
               // clamp to 0..255
               if ((sample & ~0xFF) != 0) {
                  // For a negative sample the complement is non-negative and shifts to 0; above
                  // 255 it is negative and shifts to -1, which the cast stores as 127, the same
                  // byte as 255.
                  sample = ~sample >> 31;
               }
               this.outputBuffer[dstPos++] = (byte)(sample - 128);
            }

            if (budget != null) {
               budget[0] -= dstPos - this.outputPos;
            }
            this.outputPos = dstPos;
         }
      }

      this.previousWindow = null;
      byte[] pcm = this.outputBuffer;
      this.outputBuffer = null;
      return new AudioClip(this.channels, pcm, this.sampleRate, this.nominalBitrate, this.negativeBitrate);
   }

   /**
    * Bits 0..20 are the mantissa, bit 31 the sign and bits 21..30 the exponent, and the value is
    * the signed mantissa times 2 to the power exponent minus 788. An exponent of 788 with mantissa
    * 1 gives 1.0.
    */
   static final float unpackFloat(int packedFloat) {
      int mantissa = packedFloat & 2097151;
      int sign = packedFloat & -2147483648;
      int exponent = (packedFloat & 2145386496) >> 21;
      if (sign != 0) {
         mantissa = -mantissa;
      }

      double result = Math.pow(2.0D, exponent - 788);
      return (float)(mantissa * result);
   }

   /**
    * Decodes one packet into the shared window buffer, inverse-transforms and windows it, then
    * overlap-adds it with the previous block. It returns (previous size + current size) / 4
    * samples, or null for the first packet or an unknown mode.
    */
   private final float[] decodePacket(int packetIndex) {
      setBitstream(this.packets[packetIndex], 0);
      // The leading bit is read only to step past it.
      this.readBit();
      // The mode field is just wide enough for the highest mode index.
      int modeNumber = this.readBits(MathUtil.bitLength(8, mappingModes.length - 1));
      if (modeNumber >= mappingModes.length || modeNumber >= modeBlockflag.length) {
         return null;
      }
      boolean isLongBlock = modeBlockflag[modeNumber];
      int blockSize = isLongBlock ? longBlockSize : shortBlockSize;
      boolean isLeftWindow = false;
      boolean isRightWindow = false;
      // Only long blocks carry the two flags that say whether the neighbouring blocks are long;
      // short blocks always use full half-block slopes.
      if (isLongBlock) {
         isLeftWindow = this.readBit() != 0;
         isRightWindow = this.readBit() != 0;
      }

      int halfBlockSize = blockSize >> 1;
      int windowStart;
      int windowEnd;
      int windowCenter;
      // With a short neighbour the left slope narrows to half a short block centred on n/4. For n
      // = 2048 and a short size of 256 it runs from 448 to 576 with half-width 128; otherwise it
      // spans 0 to n/2.
      if (isLongBlock && !isLeftWindow) {
         windowStart = (blockSize >> 2) - (shortBlockSize >> 2);
         windowEnd = (blockSize >> 2) + (shortBlockSize >> 2);
         windowCenter = shortBlockSize >> 1;
      } else {
         windowStart = 0;
         windowEnd = halfBlockSize;
         windowCenter = blockSize >> 1;
      }

      int rightWindowStart;
      int rightWindowEnd;
      int rightWindowCenter;
      // Mirror of the left case around 3n/4: with the same sizes the right slope runs from 1472 to
      // 1600.
      if (isLongBlock && !isRightWindow) {
         rightWindowStart = blockSize - (blockSize >> 2) - (shortBlockSize >> 2);
         rightWindowEnd = blockSize - (blockSize >> 2) + (shortBlockSize >> 2);
         rightWindowCenter = shortBlockSize >> 1;
      } else {
         rightWindowStart = halfBlockSize;
         rightWindowEnd = blockSize;
         rightWindowCenter = blockSize >> 1;
      }

      Mapping mapping = mappings[mappingModes[modeNumber]];
      int floorIndex = mapping.repeatCount;
      int floorData = mapping.frequencies[floorIndex];
      // A false result from the floor decode marks the packet silent; residues are still decoded
      // so that reading is done.
      boolean isSilent = !floors[floorData].decode();

      for (int chunk = 0; chunk < mapping.segmentCount; chunk++) {
         residues[mapping.amplitudes[chunk]].decode(windowBuffer, blockSize >> 1, isSilent);
      }

      if (!isSilent) {
         int submap = mapping.repeatCount;
         int floor = mapping.frequencies[submap];
         floors[floor].apply(windowBuffer, blockSize >> 1);
      }

      // A silent block keeps no spectrum; only its upper half is zeroed here.
      if (isSilent) {
         for (int i = blockSize >> 1; i < blockSize; i++) {
            windowBuffer[i] = 0.0F;
         }
      } else {
         // inverse MDCT followed by windowing
         int oddBlockSize = blockSize >> 1;
         int oddBlockSize2 = blockSize >> 2;
         int oddBlockSize4 = blockSize >> 3;

         float[] currentWindow = windowBuffer;
         
         for (int sampleIx = 0; sampleIx < oddBlockSize; sampleIx++) {
            currentWindow[sampleIx] *= 0.5F;
         }

         for (int sampleIx = oddBlockSize; sampleIx < blockSize; sampleIx++) {
            currentWindow[sampleIx] = -currentWindow[blockSize - sampleIx - 1];
         }
         
         float[] cos = isLongBlock ? longCos : shortCos;
         float[] sin = isLongBlock ? longSin : shortSin;
         float[] twiddles = isLongBlock ? longTwiddle : shortTwiddle;
         int[] bitReverseTable = isLongBlock ? longBitReverse : shortBitReverse;
         
         // First butterfly pass: differences of samples taken from both ends are rotated by the
         // pairs in the cos table.
         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            float diff0 = currentWindow[4 * sampleIx] - currentWindow[blockSize - 4 * sampleIx - 1];
            float diff2 = currentWindow[4 * sampleIx + 2] - currentWindow[blockSize - 4 * sampleIx - 3];
            float twiddleCos = cos[2 * sampleIx];
            float twiddleSin = cos[2 * sampleIx + 1];
            currentWindow[blockSize - 4 * sampleIx - 1] = diff0 * twiddleCos - diff2 * twiddleSin;
            currentWindow[blockSize - 4 * sampleIx - 3] = diff0 * twiddleSin + diff2 * twiddleCos;
         }

         // Folds the two halves together: sums go to the upper half and rotated differences to the
         // lower.
         for (int sampleIx = 0; sampleIx < oddBlockSize4; sampleIx++) {
            float high3 = currentWindow[oddBlockSize + 3 + 4 * sampleIx];
            float high1 = currentWindow[oddBlockSize + 1 + 4 * sampleIx];
            float low3 = currentWindow[4 * sampleIx + 3];
            float low1 = currentWindow[4 * sampleIx + 1];
            currentWindow[oddBlockSize + 3 + 4 * sampleIx] = high3 + low3;
            currentWindow[oddBlockSize + 1 + 4 * sampleIx] = high1 + low1;
            float twiddleCos = cos[oddBlockSize - 4 - 4 * sampleIx];
            float twiddleSin = cos[oddBlockSize - 3 - 4 * sampleIx];
            currentWindow[4 * sampleIx + 3] = (high3 - low3) * twiddleCos - (high1 - low1) * twiddleSin;
            currentWindow[4 * sampleIx + 1] = (high1 - low1) * twiddleCos + (high3 - low3) * twiddleSin;
         }

         int bits = MathUtil.bitLength(8, blockSize - 1);

         // Remaining butterfly stages: each halves the span and doubles the group count, using
         // every (8 << stage)-th cos pair as its rotation.
         for (int stage = 0; stage < bits - 3; stage++) {
            int span = blockSize >> stage + 2;
            int twiddleStep = 8 << stage;

            for (int group = 0; group < 1 << stage + 1; group++) {
               int upper = blockSize - 2 * group * span;
               int lower = blockSize - (2 * group + 1) * span;

               for (int sampleIx = 0; sampleIx < blockSize >> stage + 4; sampleIx++) {
                  int offset = 4 * sampleIx;
                  float upper1 = currentWindow[upper - 1 - offset];
                  float upper3 = currentWindow[upper - 3 - offset];
                  float lower1 = currentWindow[lower - 1 - offset];
                  float lower3 = currentWindow[lower - 3 - offset];
                  currentWindow[upper - 1 - offset] = upper1 + lower1;
                  currentWindow[upper - 3 - offset] = upper3 + lower3;
                  float twiddleCos = cos[sampleIx * twiddleStep];
                  float twiddleSin = cos[sampleIx * twiddleStep + 1];
                  currentWindow[lower - 1 - offset] = (upper1 - lower1) * twiddleCos - (upper3 - lower3) * twiddleSin;
                  currentWindow[lower - 3 - offset] = (upper3 - lower3) * twiddleCos + (upper1 - lower1) * twiddleSin;
               }
            }
         }

         // Reorders groups of eight samples by the bit-reverse table; swapping only when the index
         // is below its partner exchanges each pair once.
         for (int sampleIx = 1; sampleIx < oddBlockSize4 - 1; sampleIx++) {
            int reverseIndex = bitReverseTable[sampleIx];
            if (sampleIx < reverseIndex) {
               int i = 8 * sampleIx;
               int j = 8 * reverseIndex;

               float t1 = currentWindow[i + 1];
               currentWindow[i + 1] = currentWindow[j + 1];
               currentWindow[j + 1] = t1;
               float t2 = currentWindow[i + 3];
               currentWindow[i + 3] = currentWindow[j + 3];
               currentWindow[j + 3] = t2;
               float t3 = currentWindow[i + 5];
               currentWindow[i + 5] = currentWindow[j + 5];
               currentWindow[j + 5] = t3;
               float t4 = currentWindow[i + 7];
               currentWindow[i + 7] = currentWindow[j + 7];
               currentWindow[j + 7] = t4;
            }
         }

         // Gathers odd-indexed results into the first half, then the next loop spreads them into
         // the upper half in reversed order.
         for (int sampleIx = 0; sampleIx < oddBlockSize; sampleIx++) {
            currentWindow[sampleIx] = currentWindow[2 * sampleIx + 1];
         }

         for (int sampleIx = 0; sampleIx < oddBlockSize4; sampleIx++) {
            currentWindow[blockSize - 1 - 2 * sampleIx] = currentWindow[4 * sampleIx];
            currentWindow[blockSize - 2 - 2 * sampleIx] = currentWindow[4 * sampleIx + 1];
            currentWindow[blockSize - oddBlockSize2 - 1 - 2 * sampleIx] = currentWindow[4 * sampleIx + 2];
            currentWindow[blockSize - oddBlockSize2 - 2 - 2 * sampleIx] = currentWindow[4 * sampleIx + 3];
         }

         // Post-rotation with the twiddle table combines mirrored complex pairs from the upper
         // half; the 0.5 factor halves each result.
         for (int sampleIx = 0; sampleIx < oddBlockSize4; sampleIx++) {
            float twiddleCos = twiddles[2 * sampleIx];
            float twiddleSin = twiddles[2 * sampleIx + 1];
            float upperRe = currentWindow[oddBlockSize + 2 * sampleIx];
            float upperIm = currentWindow[oddBlockSize + 2 * sampleIx + 1];
            float lowerRe = currentWindow[blockSize - 2 - 2 * sampleIx];
            float lowerIm = currentWindow[blockSize - 1 - 2 * sampleIx];
            float rotated = twiddleSin * (upperRe - lowerRe) + twiddleCos * (upperIm + lowerIm);
            currentWindow[oddBlockSize + 2 * sampleIx] = (upperRe + lowerRe + rotated) * 0.5F;
            currentWindow[blockSize - 2 - 2 * sampleIx] = (upperRe + lowerRe - rotated) * 0.5F;
            rotated = twiddleSin * (upperIm + lowerIm) - twiddleCos * (upperRe - lowerRe);
            currentWindow[oddBlockSize + 2 * sampleIx + 1] = (upperIm - lowerIm + rotated) * 0.5F;
            currentWindow[blockSize - 1 - 2 * sampleIx] = (-upperIm + lowerIm + rotated) * 0.5F;
         }

         // Final rotation by the sin table writes the time samples into the lower half from both
         // ends inward.
         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            currentWindow[sampleIx] =
                  currentWindow[2 * sampleIx + oddBlockSize] * sin[2 * sampleIx]
                          + currentWindow[2 * sampleIx + 1 + oddBlockSize] * sin[2 * sampleIx + 1];
            currentWindow[oddBlockSize - 1 - sampleIx] =
                  currentWindow[2 * sampleIx + oddBlockSize] * sin[2 * sampleIx + 1]
                          - currentWindow[2 * sampleIx + 1 + oddBlockSize] * sin[2 * sampleIx];
         }

         // Unfolds the half-length output into a full block of four quarters, using sign flips and
         // mirroring; the order of these four loops matters because each reads values earlier ones
         // left in place.
         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            currentWindow[blockSize - oddBlockSize2 + sampleIx] = -currentWindow[sampleIx];
         }

         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            currentWindow[sampleIx] = currentWindow[oddBlockSize2 + sampleIx];
         }

         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            currentWindow[oddBlockSize2 + sampleIx] = -currentWindow[oddBlockSize2 - sampleIx - 1];
         }

         for (int sampleIx = 0; sampleIx < oddBlockSize2; sampleIx++) {
            currentWindow[oddBlockSize + sampleIx] =
               currentWindow[blockSize - sampleIx - 1];
         }

         // Left slope: each sample is scaled by sin(π/2 · sin²(x)), with x going from about 0 to
         // π/2 across the slope; samples before windowStart keep their values.
         for (int sampleIx = windowStart; sampleIx < windowEnd; sampleIx++) {
            float windowFactor = (float)Math.sin((sampleIx - windowStart + 0.5) / windowCenter * 0.5 * Math.PI);
            currentWindow[sampleIx] *= (float)Math.sin(Math.PI / 2 * windowFactor * windowFactor);
         }

         // The added π/2 turns the inner sine into a cosine, so this slope falls from 1 toward 0.
         for (int sampleIx = rightWindowStart; sampleIx < rightWindowEnd; sampleIx++) {
             float normalizedWindow = (float)Math.sin((sampleIx - rightWindowStart + 0.5) / rightWindowCenter * 0.5 * Math.PI + Math.PI / 2);
             currentWindow[sampleIx] *= (float)Math.sin(Math.PI / 2 * normalizedWindow * normalizedWindow);
         }
      }

      float[] result = null;
      // The first packet only primes the overlap and produces no output.
      if (this.prevBlockSize > 0) {
         result = new float[(this.prevBlockSize + blockSize) >> 2];
         if (!this.previousLong) {
            // Adds the previous block's tail, starting at its midpoint, into the start of the
            // output.
            for (int i = 0; i < this.pendingSamples; i++) {
               int index = (this.prevBlockSize >> 1) + i;
               result[i] += this.previousWindow[index];
            }
         }
         if (!isSilent) {
            // Adds the current block's rising part so index n/2 - 1 lands on the last output
            // sample. For n = 2048 after a 256 block, the output has 576 samples and
            // windowBuffer[i] goes to index i - 448.
            for (int i = windowStart; i < blockSize >> 1; i++) {
               int index = result.length - (blockSize >> 1) + i;
               result[index] += windowBuffer[i];
            }
         }
      }

      // Swapping the arrays keeps this block as the overlap source without copying and returns the
      // old array as the next scratch buffer.
      float[] previous = this.previousWindow;
      this.previousWindow = windowBuffer;
      windowBuffer = previous;
      this.prevBlockSize = blockSize;
      this.pendingSamples = rightWindowEnd - (blockSize >> 1);
      this.previousLong = isSilent;
      return result;
   }

   /**
    * Drops the shared setup and tables so the next create parses the setup again; instances still
    * decoding would then find these fields null.
    */
   public static void reset() {
      headerLoaded = false;
      byteData = null;
      codebooks = null;
      floors = null;
      residues = null;
      mappings = null;
      modeBlockflag = null;
      mappingModes = null;
      windowBuffer = null;
      shortCos = null;
      shortSin = null;
      shortTwiddle = null;
      longCos = null;
      longSin = null;
      longTwiddle = null;
      shortBitReverse = null;
      longBitReverse = null;
   }
}
