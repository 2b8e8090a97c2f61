final class RenderFlags {
	static GameException germanLoggedInLabel = StringDecoder.encodeString((byte) 86, "Eingeloggt");

	/**
	 * The verb of a component that can be used on targets (a target mask in its server settings):
	 * a new-format component's target verb, an old-format one's option label (its tooltip), or null.
	 */
	static final GameException lookupText(byte check, Actor widget) {
		// Components whose flags carry no target mask never show a verb.
		if (Sprites.getTargetMask(-34, WidgetFlags.getFlags(widget, 51)) == 0)
			return null;
		GameException verb = widget.newFormat ? widget.targetVerb : widget.tooltip;
		// An empty verb counts as none, so callers only ever get null or non-empty text.
		if (verb == null || verb.length(-61) == 0)
			return null;
		return verb;
	}

	/**
	 * The option text a spell-type component shows, or null when it has none.
	 */
	static final GameException getActionLabel(byte check, Actor widget) {
		// Same result as lookupText. The check argument is not passed on.
		return lookupText((byte) -126, widget);
	}

	/**
	 * Loads a group of true-colour sprites, or null while its file is not ready.
	 */
	static final Shapes[] loadSprites(int group, Archive archive, int src, int file) {
		// Null until the sprite file is available; call again later.
		if (!SpriteLoader.load(archive, file, group, src))
			return null;
		return Model2.buildSprites(-12);
	}
}
