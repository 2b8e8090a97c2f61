final class ServerState {

	/** Cycles left until the server update (system reboot), 0 when none is due. */
	static int rebootTimer;
}
