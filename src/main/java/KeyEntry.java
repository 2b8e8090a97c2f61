/**
 * The type of BitReader.pendingKey, a reference BitReader keeps and drops; nothing else uses it.
 */
final class KeyEntry {
}
