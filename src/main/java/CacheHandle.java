/**
 * Handle of the host cache the archives were set up with (see Archive.setupContext).
 */
final class CacheHandle {
}
