final class StreamGroup {
	/**
	 * Mixing cost taken by the streams of this group in the current pass; the mixer skips a
	 * stream whose group is already over the pass budget. client.prepareStream resets it.
	 */
	int usage;
}
