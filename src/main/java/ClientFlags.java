/**
 * Set while a spell is selected; an action clears it through PixelBlender.resetSelection.
 */
final class ClientFlags {
	static boolean resetPending;
}
