/**
 * Vorbis residue (types 0, 1 and 2, one channel): the spectrum vectors of a packet, read from the
 * setup header by the constructor and added into the block by decode.
 */
final class Residue {
	/**
	 * Type 0 spreads each vector across its partition with a stride; any other type fills the
	 * partition in order.
	 */
	private int type;
	/**
	 * Begin and end bound the samples residue is added to; decode also caps end at n.
	 */
	private int begin;
	private int end;
	private int partitionSize;
	private int classifications;
	private int classBook;
	private int[][] books;

	Residue() {
		type = VorbisDecoder.readBits(16);
		begin = VorbisDecoder.readBits(24);
		end = VorbisDecoder.readBits(24);
		// The header stores one less, so partitionSize is at least 1 and the division in decode
		// never divides by zero.
		partitionSize = VorbisDecoder.readBits(24) + 1;
		classifications = VorbisDecoder.readBits(6) + 1;
		classBook = VorbisDecoder.readBits(8);
		int[] cascade = new int[classifications];
		for (int c = 0; c < classifications; c++) {
			// Each cascade is 3 low bits, plus 5 high bits when the flag is set: 3, flag 1, then 2
			// gives 3 | 2 << 3 = 19.
			int bits = VorbisDecoder.readBits(3);
			if (VorbisDecoder.readBit() != 0)
				bits |= VorbisDecoder.readBits(5) << 3;
			cascade[c] = bits;
		}
		books = new int[classifications][8];
		for (int c = 0; c < classifications; c++) {
			// Bit pass of the cascade says whether that pass has a book; -1 marks a pass decode
			// skips.
			for (int pass = 0; pass < 8; pass++)
				books[c][pass] = (cascade[c] & 1 << pass) != 0 ? VorbisDecoder.readBits(8) : -1;
		}
	}

	/**
	 * Clears the first n samples and, unless the channel is silent, decodes the residue of the
	 * packet into them.
	 */
	final void decode(float[] samples, int n, boolean silent) {
		for (int i = 0; i < n; i++)
			samples[i] = 0.0F;
		if (silent)
			return;
		// Example: begin 0, end 300, n 256, partitionSize 32 give limit 256 and 8 partitions; any
		// leftover tail stays zero.
		int limit = end < n ? end : n;
		int partitions = (limit - begin) / partitionSize;
		if (partitions <= 0)
			return;
		int perWord = VorbisDecoder.codebooks[classBook].dimensions;
		// The extra perWord slots let the last word's classes be written past partitions without
		// overflowing the array.
		int[] classes = new int[partitions + perWord];
		for (int pass = 0; pass < 8; pass++) {
			int partition = 0;
			while (partition < partitions) {
				// Classes are read only on pass 0 and reused on passes 1 to 7.
				if (pass == 0) {
					int word = VorbisDecoder.codebooks[classBook].readEntry();
					// Taken as base-classifications digits, most significant first, the word gives
					// the classes of perWord partitions in a row.
					for (int j = perWord - 1; j >= 0; j--) {
						classes[partition + j] = word % classifications;
						word /= classifications;
					}
				}
				for (int j = 0; j < perWord && partition < partitions; j++, partition++) {
					int book = books[classes[partition]][pass];
					if (book < 0)
						continue;
					Codebook codebook = VorbisDecoder.codebooks[book];
					int offset = begin + partition * partitionSize;
					int dimensions = codebook.dimensions;
					if (type == 0) {
						// Example: partitionSize 8 and dimensions 2 give step 4, so component d
						// lands at offset + k + 4d.
						int step = partitionSize / dimensions;
						for (int k = 0; k < step; k++) {
							float[] vector = codebook.nextVector();
							for (int d = 0; d < dimensions; d++)
								samples[offset + k + d * step] += vector[d];
						}
					} else {
						for (int k = 0; k < partitionSize;) {
							float[] vector = codebook.nextVector();
							for (int d = 0; d < dimensions; d++)
								samples[offset + k++] += vector[d];
						}
					}
				}
			}
		}
	}
}
