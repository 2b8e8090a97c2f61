/**
 * Type of SoundPlayer.source; nothing else in the files uses it.
 */
final class Resource {
}
