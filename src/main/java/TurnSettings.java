final class TurnSettings {
	/**
	 * Fixed part of each scripted camera turn step.
	 */
	static int gcCooldown;
}
