/**
 * The count of variable changes queued for the interfaces, and the game port.
 */
final class Counters {
	static int varChangeCount;
	static int playCount;
}
