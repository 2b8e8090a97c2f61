final class ObjectLoader {

	/**
	 * Tells whether the models of loc id for shape type are in the model archive. A diagonal
	 * centrepiece (11) uses the centrepiece models (10), and the wall decorations 5 to 8 use the
	 * models of type 4.
	 */
	static final boolean isReady(int id, int type, int check) {
		if (type == 11)
			type = 10;
		if (type >= 5 && type <= 8)
			type = 4;
		// Types 11 and 5..8 reach here already remapped to 10 and 4.
		LocDefinition definition = Viewport.getDefinition(id, -21035);
		return definition.isReadyFor(type, 5836);
	}
}
