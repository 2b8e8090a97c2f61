final class SceneInfo {
	/**
	 * Value passed on to a world page as its fourth parameter.
	 */
	static int sceneLevel;
}
