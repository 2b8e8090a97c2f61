/**
 * Holds one shared news flag as an int, zero until it is set.
 */
final class LobbyInfo {

	static int newsFlag;
}
