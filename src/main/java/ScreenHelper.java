final class ScreenHelper {
	/**
	 * Opens the world list over the login screen (the world button at x 5..105, y 463..498 was
	 * clicked) once WorldList has read it; until then the button shows its wait text.
	 * LocRenderer.openLink then takes the clicks and GameUi.drawInterface draws it until its
	 * close box clears LocRenderer.isBusy.
	 */
	static final void reset(int check) {
		// Nothing happens while SceneCache.sceneObjects is null.
		if (SceneCache.sceneObjects != null)
			LocRenderer.isBusy = true;
	}
}
