/**
 * Holds the map archive, the region-loaded flag set by MapLoader.loadMap, the map text, and the
 * menu-open flag that MenuState.reset clears.
 */
final class MapFileData {
	static Archive archive;
	static boolean loaded;
	static GameException mapText;
	static boolean menuOpen;
}
