/**
 * The per-tick movement of players and NPCs along their queued tile path.
 */
final class WalkerUpdater {

	/**
	 * One tick of the walker (size tiles wide): its move along the path, then its turn towards
	 * what it faces (GameRenderer.turnEntity) and the step of its animations
	 * (Archive.updateSequence).
	 */
	static final void update(byte check, PathWalker walker, int size) {
		// move runs first, so the later calls see this tick's position and movement animation.
		move(walker, size);
		GameRenderer.turnEntity((byte) -73, walker);
		Archive.updateSequence(1, walker);
	}

	/**
	 * Moves the walker one tick towards the oldest queued path step (pathX/pathY[pathLength - 1])
	 * and picks its movement animation. A walker outside the scene, or more than two tiles from
	 * the step, is put on it at once. While a forced move runs (moveStartTick..moveEndTick) the
	 * path is left alone.
	 */
	private static void move(PathWalker walker, int size) {
		// Scene units are 128 a tile, so only tiles 1 to 102 count as inside; outside, the walker
		// jumps to the newest step and its path is dropped.
		if (walker.sceneX < 128 || walker.sceneY < 128 || walker.sceneX >= 13184 || walker.sceneY >= 13184) {
			walker.animId = -1;
			walker.graphicId = -1;
			walker.moveStartTick = 0;
			walker.moveEndTick = 0;
			// Centre of a walker size tiles wide: tile 5 with size 1 gives 5 * 128 + 64 = 704,
			// with size 2 gives 768.
			walker.sceneX = walker.pathX[0] * 128 + size * 64;
			walker.sceneY = walker.pathY[0] * 128 + size * 64;
			walker.pathLength = 0;
		}
		// A forced move that has not started or is still running leaves the path untouched.
		if (walker.moveStartTick > Engine.loopCycle || walker.moveEndTick >= Engine.loopCycle)
			return;
		walker.movementAnimation = walker.standAnimation;
		if (walker.pathLength == 0) {
			walker.pathDelay = 0;
			return;
		}
		// The oldest step is at the end of the arrays; index 0 is the newest.
		int step = walker.pathLength - 1;
		int targetX = walker.pathX[step] * 128 + size * 64;
		int targetY = walker.pathY[step] * 128 + size * 64;
		int dx = targetX - walker.sceneX;
		int dy = targetY - walker.sceneY;
		// More than 256 units is over two tiles, too far to walk, so the step is taken at once.
		if (dx > 256 || dx < -256 || dy > 256 || dy < -256) {
			walker.sceneX = targetX;
			walker.sceneY = targetY;
			walker.pathLength--;
			return;
		}
		if (dx != 0 || dy != 0)
			walker.targetRotation = (int) (Math.atan2(-dx, -dy) * 325.949) & 0x7ff;
		boolean run = walker.pathFlags[step];
		int speed = run ? 8 : 4;
		// A walker more than one step behind catches up.
		if (walker.pathLength > 2)
			speed += 2;
		int animation = run && walker.runAnimation != -1 ? walker.runAnimation : walker.walkAnimation;
		// Turn is 0 to 2047: 256 to 768 turns left, 768 to 1280 goes back, 1280 to 1792 turns
		// right; the rest walks forward.
		int turn = 0x7ff & walker.targetRotation - walker.rotation;
		if (turn > 256 && turn < 768)
			animation = run && walker.runLeftAnimation != -1 ? walker.runLeftAnimation : walker.turnLeftAnimation;
		else if (turn >= 768 && turn <= 1280)
			animation = run && walker.runBackAnimation != -1 ? walker.runBackAnimation : walker.turnAroundAnimation;
		else if (turn > 1280 && turn < 1792)
			animation = run && walker.runRightAnimation != -1 ? walker.runRightAnimation : walker.turnRightAnimation;
		// A missing animation (-1) falls back to the walk animation.
		walker.movementAnimation = animation == -1 ? walker.walkAnimation : animation;
		// Each axis moves at most speed units and never past the target: dx 3 with speed 4 moves
		// 3.
		if (dx > 0)
			walker.sceneX += dx < speed ? dx : speed;
		else if (dx < 0)
			walker.sceneX -= -dx < speed ? -dx : speed;
		if (dy > 0)
			walker.sceneY += dy < speed ? dy : speed;
		else if (dy < 0)
			walker.sceneY -= -dy < speed ? -dy : speed;
		// Only an exact hit pops the step; pathDelay never goes below zero here.
		if (walker.sceneX == targetX && walker.sceneY == targetY) {
			walker.pathLength--;
			if (walker.pathDelay > 0)
				walker.pathDelay--;
		}
	}
}
