/**
 * Superclass of ActionDispatcher; ActionDispatcher uses nothing inherited from it.
 */
class ClientModule {
}
