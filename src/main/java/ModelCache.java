/**
 * A player in the scene: a walker drawn from its appearance. The statics are unrelated values the
 * obfuscator placed here.
 */
final class ModelCache extends PathWalker {
	static int inputField;
	static int zoneY;
	static int driftZoom;
	static int[] tt;
	static ReferenceCache models = new ReferenceCache(50);
	static GameException germanCacheText = StringDecoder.encodeString((byte) 86, "Zwischenspeicher");

	GameException name;
	ModelLoader3 appearance;
	int combatLevel;
	int headIcon = -1;
	int skullIcon = -1;

	/**
	 * False for any check but -108; otherwise true once an appearance is set, which draw also
	 * needs.
	 */
	final boolean isNotFlagged(byte check) {
		if (check != -108) {
			return false;
		}
		return appearance != null;
	}

	/**
	 * draw sets storedValue from the built model's getYaw, so this returns the value from the last
	 * draw that built a model.
	 */
	final int getBounds() {
		return storedValue;
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int offsetX, int offsetY, int offsetZ, long uid) {
		if (appearance == null) {
			return;
		}
		FrameTable frame = null;
		// The action animation counts only once its delay has run down to 0.
		if (animId != -1 && animDelay == 0) {
			frame = FrameLoader.loadResource(animId, (byte) 79);
		}
		FrameTable movement = null;
		// A movement animation equal to the stand animation is dropped while an action frame
		// plays, so the two are not combined.
		if (movementAnimation != -1 && (movementAnimation != standAnimation || frame == null)) {
			movement = FrameLoader.loadResource(movementAnimation, (byte) 110);
		}
		Camera3 model = appearance.loadCombinedModel(animFrame, poseFrame, (byte) -52, movement, frame);
		if (model == null) {
			return;
		}
		storedValue = model.getYaw();
		// Spot graphics are merged only with both id and frame set; the sub-model is shifted by
		// graphicHeight on y first.
		if (graphicId != -1 && graphicFrame != -1) {
			ModelDecoder cached = UiTextures.loadSprite(graphicId, true);
			Camera3 subModel = cached.buildSprite(graphicFrame, (byte) 95);
			if (subModel != null) {
				subModel.translate(0, -graphicHeight, 0);
				model = ((Model4) model).mergeWith(subModel);
			}
		}
		model.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, offsetX, offsetY, offsetZ, uid);
	}

	/**
	 * The texture definition for an id the archive has no file for: there is none.
	 */
	static final Model3 defaultModel(int check) {
		return null;
	}
}
