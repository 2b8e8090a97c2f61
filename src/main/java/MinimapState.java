/**
 * Holds a minimap drift angle and a ReferenceCache created with size 50.
 */
final class MinimapState {
	static int driftAngle;
	static ReferenceCache overlay = new ReferenceCache(50);
}
