/**
 * Object GameException allocates once in its static block and keeps in cachedReader; nothing
 * reads it.
 */
final class DataReader {
}
