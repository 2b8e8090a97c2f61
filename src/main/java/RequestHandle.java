/**
 * Type of Minimap.pendingRequest; nothing else in the files uses it.
 */
final class RequestHandle {
}
