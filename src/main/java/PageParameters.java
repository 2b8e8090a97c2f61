import java.applet.Applet;

/**
 * The page parameters the applet reads once at its start (client.main gives them as name=value
 * arguments): the world the title shows and whether it is a members world, and the four values
 * LocRenderer.openLink carries to the page of a world of the other type, under the names of that
 * link: the language (1 switches the texts to German through ReferenceBinder.bindReferences) and
 * three values the client only passes on. An absent or non-numeric parameter keeps the default.
 */
final class PageParameters {
	static GameException worldName = StringDecoder.encodeString((byte) 86, "world");
	static GameException membersName = StringDecoder.encodeString((byte) 86, "members");
	static GameException languageName = StringDecoder.encodeString((byte) 86, "l");
	static GameException secondName = StringDecoder.encodeString((byte) 86, "second");
	static GameException thirdName = StringDecoder.encodeString((byte) 86, "third");
	static GameException fourthName = StringDecoder.encodeString((byte) 86, "fourth");

	static final void read(Applet applet) {
		// World defaults to 1, and every other parameter defaults to 0.
		WorldInfo.currentWorld = intParam(worldName, applet, 1);
		// Any nonzero value counts as members, not only 1.
		WorldSettings.membersWorld = intParam(membersName, applet, 0) != 0;
		Options.mode = intParam(languageName, applet, 0);
		GameState.aborted = intParam(secondName, applet, 0) != 0;
		ClientSettings.setting = intParam(thirdName, applet, 0);
		SceneInfo.sceneLevel = intParam(fourthName, applet, 0);
		// Only mode 1 switches the texts; other numbers leave them as they are.
		if (Options.mode == 1)
			ReferenceBinder.bindReferences(-123);
	}

	private static int intParam(GameException name, Applet applet, int absent) {
		GameException value = name.getParam(-15988, applet);
		if (value == null || !value.isNumeric(false))
			return absent;
		return value.parseDecimal(true);
	}
}
