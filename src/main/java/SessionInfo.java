/**
 * Staff rights of the logged-in player (0 normal, 1 moderator, 2 administrator).
 */
final class SessionInfo {

	static int rights;
}
