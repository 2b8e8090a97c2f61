/**
 * A projectile in flight: a spot animation model that leaves its source at startCycle and reaches
 * its target at endCycle on an arc set by slope. Each cycle BitMath.updateEntities aims it at its
 * target (setTarget), moves it (advance) and adds it to the scene. targetIndex n > 0 follows npc
 * n - 1, n < 0 follows player -n - 1, 0 flies to the point it was first aimed at.
 */
final class Projectile extends Entity {

	int graphicId;
	int level;
	int sourceX;
	int sourceY;
	int sourceZ;
	int startCycle;
	int endCycle;
	int slope;
	int startDistance;
	int targetIndex;
	int heightOffset;
	boolean moving;
	double currentX;
	double currentY;
	double currentZ;
	int orientation;
	private double velocityX;
	private double velocityY;
	private double velocityZ;
	private double speed;
	private double heightAcceleration;
	private FrameTable sequence;
	private int frameIndex;
	private int frameTime;

	Projectile(int graphicId, int level, int sourceX, int sourceY, int sourceZ, int startCycle, int endCycle, int slope,
			int startDistance, int targetIndex, int heightOffset) {
		this.graphicId = graphicId;
		this.level = level;
		this.sourceX = sourceX;
		this.sourceY = sourceY;
		this.sourceZ = sourceZ;
		this.startCycle = startCycle;
		this.endCycle = endCycle;
		this.slope = slope;
		this.startDistance = startDistance;
		this.targetIndex = targetIndex;
		this.heightOffset = heightOffset;
		int animation = UiTextures.loadSprite(graphicId, true).animationIndex;
		// A graphic with no animation leaves sequence null, so advance skips the frame step.
		if (animation != -1)
			sequence = FrameLoader.loadResource(animation, (byte) 97);
	}

	/**
	 * Aims the projectile at targetX, targetY, targetZ so that it lands there at endCycle. On the
	 * first call it is placed startDistance from its source towards the target and leaves at an
	 * angle set by slope; later calls keep its height speed and bend the arc. The guard is not used.
	 */
	final void setTarget(int cycle, int targetY, int targetX, int targetZ, int guard) {
		if (!moving) {
			double dx = targetX - sourceX;
			double dy = targetY - sourceY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			currentX = sourceX;
			currentY = sourceY;
			// A target on the source leaves the projectile at the source instead of dividing by
			// zero.
			if (distance > 0) {
				currentX += dx * startDistance / distance;
				currentY += dy * startDistance / distance;
			}
			currentZ = sourceZ;
		}
		// One more than the cycles left, so it is never 0 while cycle is at most endCycle:
		// endCycle 100 and cycle 90 give 11.
		double remaining = endCycle + 1 - cycle;
		velocityX = (targetX - currentX) / remaining;
		velocityY = (targetY - currentY) / remaining;
		speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		if (!moving)
			velocityZ = -speed * Math.tan(slope * Math.PI / 128.0);
		// Chosen so that currentZ + velocityZ*t + acceleration*t*t/2 equals targetZ at t =
		// remaining.
		heightAcceleration = 2.0 * (targetZ - currentZ - velocityZ * remaining) / (remaining * remaining);
	}

	/**
	 * Moves the projectile on by elapsed cycles, turns it along its path and runs its animation.
	 * The guard is not used.
	 */
	final void advance(int elapsed, int guard) {
		moving = true;
		currentX += velocityX * elapsed;
		currentY += velocityY * elapsed;
		// An exact constant-acceleration step, so any split of elapsed gives the same path.
		currentZ += velocityZ * elapsed + 0.5 * heightAcceleration * elapsed * elapsed;
		velocityZ += heightAcceleration * elapsed;
		// 325.949 is 2048 / (2 pi), which turns radians into 2048 units. Adding 1024 turns half
		// way, and & 0x7ff wraps to 0 to 2047.
		orientation = (int) (Math.atan2(velocityX, velocityY) * 325.949) + 1024 & 0x7ff;
		if (sequence == null)
			return;
		frameTime += elapsed;
		// A frame whose duration is 0 or less holds forever. After the last frame the sequence
		// wraps to frame 0.
		while (sequence.durations[frameIndex] > 0 && frameTime > sequence.durations[frameIndex]) {
			frameTime -= sequence.durations[frameIndex];
			frameIndex++;
			if (frameIndex >= sequence.frameIds.length)
				frameIndex = 0;
		}
	}

	final void draw(int rotation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long uid) {
		// The model is built again on every draw; a null model draws nothing.
		Camera3 model = UiTextures.loadSprite(graphicId, true).buildSprite(sequence == null ? -1 : frameIndex, (byte) 95);
		if (model != null)
			model.draw(rotation, pitchSine, pitchCosine, yawSine, yawCosine, x, y, z, uid);
	}
}
