final class ScreenHelper {
	/**
	 * Opens the world list over the login screen (the world button at x 5..105, y 463..498 was
	 * clicked); LocRenderer.openLink then takes the clicks and GameUi.drawInterface draws it until
	 * its close box clears LocRenderer.isBusy.
	 */
	static final void reset(int check) {
		LocRenderer.isBusy = true;
	}
}
