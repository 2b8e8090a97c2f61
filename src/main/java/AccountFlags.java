/**
 * Account chat restriction from the login response: 1 means the account may only use quick chat.
 */
final class AccountFlags {

	/**
	 * Static and shared by the whole client; it starts at 0.
	 */
	static int chatRestricted;
}
