/**
 * Declares no fields or methods; an empty final class with nothing to initialise.
 */
final class ResourcePool {
}
