/**
 * Marker interface of GameException; nothing in the files calls a method through it.
 */
interface Cacheable {
}
