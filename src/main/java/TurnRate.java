final class TurnRate {
	/**
	 * Share of the remaining angle, in thousandths, that the scripted camera turns per step.
	 */
	static int pendingFlag;
}
