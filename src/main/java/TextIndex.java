/**
 * Table of texts keyed by the hash of their source text.
 */
final class TextIndex {
	static NodeRing table = new NodeRing(64);

	static final TextEntry find(GameException key, byte guard) {
		// The key is hashCode widened to long, so texts with equal hashes share one key.
		return (TextEntry) table.get((byte) 108, (long) key.hashCode());
	}
}
