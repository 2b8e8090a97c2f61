/**
 * Holds one shared static Actor reference, null until it is assigned.
 */
final class PendingActor {
	static Actor actor;
}
