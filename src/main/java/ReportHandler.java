final class ReportHandler {

	/** The text client script 5203 hands in, kept for the next request. */
	static GameException pendingName;

	static final void reportAbuse(byte guard, GameException name) {
		// Only stores the name. guard is not used.
		pendingName = name;
	}
}
