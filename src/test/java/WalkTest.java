import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Walking job: a left click on the ground (its menu entry Walk here) becomes the walk target, which
 * the game tick routes over the collision map (LruCache.findRoute) and sends as packet 149
 * (LocDefinition.drawFootprint); and the reach test of a mover larger than one tile.
 */
public class WalkTest {

	@Test
	public void aClickBehindAWallIsRoutedAroundIt() {
		// A flat region 50, 50 as the region build decodes it, the scene based on its corner; a
		// wall on the north side of tiles 45..55 of row 52 as a loc places it.
		Shapes.baseX = 3200;
		MapOrigin.baseY = 3200;
		MapFiles.terrain = new byte[][] { new byte[64 * 64 * 2 + 3 * 64 * 64] };
		for (int tile = 0; tile < 64 * 64; tile++)
			MapFiles.terrain[0][tile * 2] = 1;
		// Region 50, 50 packs as 50 << 8 | 50 = 12850; 50 * 64 = 3200 matches the scene base
		// above, so local tile 0, 0 is the region's corner.
		RegionList.regionIds = new int[] { 50 << 8 | 50 };
		CollisionMap map = ScanlineBuffers.collisionMaps[0] = new CollisionMap(104, 104);
		Loader.decodeTerrain((byte) 0, false);
		for (int x = 45; x <= 55; x++)
			map.setWallFlags(true, 52, 1, 0, x, 0);
		LocType.sceneLevel = 0;
		Archive.localPlayer = new ModelCache();
		Archive.localPlayer.pathX[0] = 50;
		Archive.localPlayer.pathY[0] = 50;
		// The packet is read from index 0 below, so the buffer must start empty.
		SceneObject.polygonPool.position = 0;

		// A left click on the picked tile 50, 55, nothing else picked, runs the top entry, Walk
		// here: then the game tick's routing.
		Scene.pickedTileX = 50;
		SceneState.pickedTileZ = 55;
		Config.clickButton = 1;
		MapFileData.menuOpen = false;
		Config.pickingEnabled = true;
		PickingState.flagB = 0;
		SceneMenu.start();
		SceneMenu.addScene();
		TextureCache.update(false);
		assertTrue(LruCache.findRoute(0, SceneState.pathMode, 0, Scene.walkTarget, true, false, 0, 0,
				Archive.localPlayer.pathX[0], 0, Archive.localPlayer.pathY[0], 0));

		// [149][size][first x + base, u16 LE, low byte + 128][first y + base, u16 LE][128 - run]
		// then (y, x) deltas + 128 from the first tile.
		byte[] packet = SceneObject.polygonPool.buffer;
		int end = SceneObject.polygonPool.position;
		assertEquals(149, packet[0] & 0xff);
		assertEquals(end - 2, packet[1] & 0xff);
		// Undoes the + 128 on the low byte: tile 3250 is 0x0cb2, sent as 0x32, read back as (0x32
		// - 128) & 0xff = 0xb2.
		int firstX = ((packet[2] - 128) & 0xff | (packet[3] & 0xff) << 8) - 3200;
		int firstY = ((packet[4] & 0xff) | (packet[5] & 0xff) << 8) - 3200;
		// 128 - run is 128 for a walk.
		assertEquals(128, packet[6] & 0xff);
		int x = 50;
		int y = 50;
		// The legs from the player's tile to the first tile, then to each tile after it.
		for (int at = 5; at < end; at += 2) {
			int toX = firstX + (at == 5 ? 0 : (packet[at + 1] & 0xff) - 128);
			int toY = firstY + (at == 5 ? 0 : (packet[at] & 0xff) - 128);
			// Each leg is straight or diagonal; it crosses row 52 northwards only beside the wall.
			assertTrue(toX == x || toY == y || Math.abs(toX - x) == Math.abs(toY - y));
			while (x != toX || y != toY) {
				int dx = Integer.signum(toX - x);
				// A step north out of row 52 must keep both of its columns outside 45..55, so a
				// diagonal touching 45 or 55 fails too.
				if (y == 52 && toY > y)
					assertTrue(Math.max(x, x + dx) < 45 || Math.min(x, x + dx) > 55);
				x += dx;
				y += Integer.signum(toY - y);
			}
		}
		// The route ends on the clicked tile.
		assertEquals(50, x);
		assertEquals(55, y);
	}

	@Test
	public void aLargerMoverReachesAWallOnlyWhereItStandsOnIt() {
		CollisionMap map = new CollisionMap(104, 104);
		// A mover of size 2 at 10, 20 stands on 10..11, 20..21.
		assertTrue(map.isRouteBlocked((byte) 100, 0, 0, 11, 20, 2, 10, 21));
		assertTrue(map.canStepBlocked(11, (byte) 100, 20, 10, 21, 0, 6, 2));
		// A wall in its columns but rows away is not reached.
		assertFalse(map.isRouteBlocked((byte) 100, 0, 0, 11, 20, 2, 10, 40));
		assertFalse(map.canStepBlocked(11, (byte) 100, 20, 10, 40, 0, 6, 2));
	}
}
