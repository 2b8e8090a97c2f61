/**
 * Reads one mapping header from VorbisDecoder's bit reader and keeps two 8-bit values per segment.
 * Every read advances the shared reader, so the order of calls has to match the stream even where
 * the value read is discarded.
 */
final class Mapping {
    int frequencies[];
    int amplitudes[];
    int segmentCount;
    int repeatCount;

    Mapping() {
        VorbisDecoder.readBits(16);
        // A set flag bit reads a 4-bit count plus one, giving 1 to 16 segments: bits 0101 give 6.
        // A clear flag gives 1.
        segmentCount = VorbisDecoder.readBit() != 0 ? VorbisDecoder.readBits(4) + 1 : 1;

        if (VorbisDecoder.readBit() != 0) {
            VorbisDecoder.readBits(8);
        }

        VorbisDecoder.readBits(2);

        if (segmentCount > 1) {
            repeatCount = VorbisDecoder.readBits(4);
        }

        frequencies = new int[segmentCount];
        amplitudes = new int[segmentCount];

        for (int j = 0; j < segmentCount; j++) {
            VorbisDecoder.readBits(8);

            frequencies[j] = VorbisDecoder.readBits(8);
            amplitudes[j] = VorbisDecoder.readBits(8);
        }
    }
}
