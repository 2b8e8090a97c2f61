/**
 * A loc playing an animation (zone packet 134): it takes the place of the loc's model in the
 * scene and, each time it is drawn, builds the model at the frame its sequence has reached
 * (LocDefinition.buildInstance, fitted to the ground as MixerState fits the loc). Once the
 * sequence has run through, the loc shows unanimated.
 */
final class AnimatedLoc extends Entity {
	private final LocDefinition definition;
	private final int shape;
	private final int turn;
	private final int plane;
	private final int worldX;
	private final int worldY;
	private final int height;
	private FrameTable sequence;
	private int frame;
	private int frameTime;
	private int cycle;

	private AnimatedLoc(LocDefinition definition, int shape, int turn, int plane, int worldX, int worldY, int height) {
		this.definition = definition;
		this.shape = shape;
		this.turn = turn;
		this.plane = plane;
		this.worldX = worldX;
		this.worldY = worldY;
		this.height = height;
	}

	/**
	 * Starts animation on model, the scene's model of the loc of key uid (MixerState's layout),
	 * built as shape and turn (MixerState's shape and rotation arguments) at world worldX,
	 * worldY, height on map plane plane: an animated loc is started again, another model is
	 * replaced by a new animated loc, which is returned. The model stays when the loc's
	 * variant is none; animation -1 stops the loc at its unanimated model.
	 */
	static final Entity start(Entity model, long uid, int shape, int turn, int plane, int worldX, int worldY, int height,
			int animation) {
		AnimatedLoc loc;
		// An already animated loc keeps its definition and position; only its sequence restarts.
		if (model instanceof AnimatedLoc)
			loc = (AnimatedLoc) model;
		else {
			// The loc id sits in the high 32 bits of uid, with the sign bit masked off.
			LocDefinition definition = Viewport.getDefinition((int) (uid >>> 32) & 0x7fffffff, -21035);
			if (definition.linkedDefIds != null)
				definition = definition.resolveLinked(176743434);
			// A linked loc with no variant leaves the scene model as it was.
			if (definition == null)
				return model;
			loc = new AnimatedLoc(definition, shape, turn, plane, worldX, worldY, height);
		}
		loc.sequence = animation == -1 ? null : FrameLoader.loadResource(animation, (byte) 97);
		loc.frame = 0;
		loc.frameTime = 0;
		loc.cycle = Engine.loopCycle;
		return loc;
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long uid) {
		if (sequence != null) {
			// Frames advance by the loop cycles since the last draw; a duration of 0 or less holds
			// the frame.
			frameTime += Engine.loopCycle - cycle;
			while (sequence != null && sequence.durations[frame] > 0 && frameTime > sequence.durations[frame]) {
				frameTime -= sequence.durations[frame];
				if (++frame >= sequence.frameIds.length)
					sequence = null;
			}
		}
		cycle = Engine.loopCycle;
		// The plane above is passed only for planes 0 to 2.
		Entity model = definition.buildInstance(TileData.tiles[plane], worldX, turn, frame, plane < 3 ? TileData.tiles[plane + 1] : null,
				height, shape, worldY, sequence, (byte) -100).model;
		if (model != null)
			model.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, x, y, z, uid);
	}
}
