/**
 * Null until the sprites are assigned; index 0 free, 1 members.
 */
final class WorldSprites {
	/** World-list buttons: 0 free world, 1 members world. */
	static Shapes[] buttons;
}
