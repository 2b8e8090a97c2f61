import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.GameData;
import standin.GameServer;
import standin.UpdateServer;

/**
 * Map region job: the stand-in's region 50, 51, whose base X and Y differ, built from the game
 * server's packet 44 as the game tick builds it (MapRegionLoader.loadRegions, then
 * SceneTile.prepareWorld in state 25 until the region's files and its locs' models are in). The
 * wall on the west side of local tile 40, 40 (scene 56, 56) stands in the scene with its model,
 * on the tile whose collision flags hold it.
 */
public class MapRegionTest {

	@Test
	public void aRegionWhoseXAndYDifferPlacesItsLocsWhereTheCollisionMapHasThem() throws Exception {
		buildServedRegion();
		assertEquals(3184, Shapes.baseX);
		// The bases differ: 3184 for X, 3248 for Y, so a swap of X and Y would misplace the locs.
		assertEquals(3248, MapOrigin.baseY);
		// The west wall of local tile 40, 40 sits on scene tile 56, 56 with its model.
		assertNotNull(Scene2.regionDefs[0][56][56].particles.primaryModel);
		// A wall on the west side: flag 128 on its tile, 8 (east side) on the tile west of it.
		assertEquals(128, ScanlineBuffers.collisionMaps[0].flags[56][56] & 128);
		assertEquals(8, ScanlineBuffers.collisionMaps[0].flags[55][56] & 8);
	}

	/**
	 * 3D world job: the 3D view component draws the built region from a camera that the game's
	 * camera code places south of the box in the pen (scene tile 57, 57), looking down on it: the
	 * middle of the view shows the box's brown top, the lower left the green ground beside the pen.
	 */
	@Test
	public void theViewDrawsTheGroundAndTheLocsOfTheRegion() throws Exception {
		buildServedRegion();
		Archive.localPlayer = new ModelCache();
		LocType.sceneLevel = 0;
		// Scene tile 57 centre: 57 * 128 + 64 = 7360.
		TileIds.cameraX = ScrollOffset.cameraY = 57 * 128 + 64;
		ViewState.verticalAngle = 383;
		MixerState.horizontalAngle = 0;
		CameraUpdater.update((byte) 50);
		ModelColors.drawViewport(512, 0, 334, 0, 1920);
		// The middle of the 512 x 334 view: 256, 167.
		int box = Rasterizer.pixels[167 * Rasterizer.width + 256];
		int ground = Rasterizer.pixels[300 * Rasterizer.width + 60];
		// Brown: red beats blue by more than 20 and beats green.
		assertTrue(Integer.toHexString(box), (box >> 16 & 0xff) > (box & 0xff) + 20 && (box >> 16 & 0xff) > (box >> 8 & 0xff));
		assertTrue(Integer.toHexString(ground), (ground >> 8 & 0xff) > (ground >> 16 & 0xff) + 20);
	}

	/**
	 * Minimap job: once the region is built, the game tick's level check (syncSelection) builds
	 * the minimap image: tile 56, 56 at 4 by 4 pixels from 48 + 4 * 56, 48 + 4 * (103 - 56), with
	 * the west wall of the pen as a line down its left column over the green ground.
	 */
	@Test
	public void theMinimapImageOfTheRegionShowsItsGroundAndWalls() throws Exception {
		buildServedRegion();
		LocType.sceneLevel = 0;
		SoundEnvelope.syncSelection(100);
		// Tile 56, 56 starts at column 48 + 224 = 272, row 48 + 188 = 236.
		int pos = 48 + 4 * 56 + (48 + 4 * (103 - 56)) * 512;
		// One row down the left column holds the wall; two columns right, the ground.
		int wall = MinimapImage.pixels[pos + 512];
		int ground = MinimapImage.pixels[pos + 512 + 2];
		assertTrue(Integer.toHexString(wall), wall == 0xeeeeee || wall == 0xee0000);
		assertTrue(Integer.toHexString(ground), (ground >> 8 & 0xff) > (ground >> 16 & 0xff) + 20);
	}

	/**
	 * Region 50, 51 built from the game server's packet 44 as the game tick builds it, after the
	 * loading stages.
	 */
	static void buildServedRegion() throws Exception {
		UpdateServer updates = new UpdateServer(GameData.build(), 0).start();
		ServerInfo.address = "localhost";
		PacketHandler.reservedCounter = updates.port();
		try {
			dropUpdateConnection();
			GameState.state = 0;
			Rasterizer.setBuffer(new int[client.gameWidth * client.gameHeight], client.gameWidth, client.gameHeight);
			for (long end = System.currentTimeMillis() + 15000; GameState.state != 10 && System.currentTimeMillis() < end;) {
				UpdateConnection.process();
				LoadingStages.step();
				Thread.sleep(2);
			}
			assertEquals(10, GameState.state);
			// As a client that has built no region and holds no loc models yet: the models archive
			// opened anew, as LoadingStages opens it.
			MapState.centreX = 0;
			Archives.primaryCache = DecodeUtil.createConnection((byte) 127, 7, true, false, true);
			// its index in first, as LoadingStages waits for every index before the title
			for (long end = System.currentTimeMillis() + 5000; !((ModelColors) Archives.primaryCache).indexLoaded() && System.currentTimeMillis() < end;)
				UpdateConnection.process();
			// Fresh caches, so no model from an earlier test is reused.
			ModelStore.rawModels = new ReferenceCache(50);
			ModelCaches.staticModels = new ReferenceCache(500);
			byte[] region = GameServer.region();
			// The region packet is placed in the inbound buffer from position 0, its length as the
			// packet size.
			System.arraycopy(region, 0, BitReaderHolder.cache.buffer, 0, region.length);
			BitReaderHolder.cache.position = 0;
			ModelHolder.packetSize = region.length;
			MapRegionLoader.loadRegions(false, -30);
			// State 25 lasts until the region's files and loc models are in; at most 5000 ticks.
			for (int tick = 0; GameState.state == 25 && tick < 5000; tick++) {
				UpdateConnection.process();
				SceneTile.prepareWorld(7566);
				Thread.sleep(2);
			}
			assertEquals(30, GameState.state);
		} finally {
			// The update connection and server close even when an assertion fails.
			dropUpdateConnection();
			updates.close();
		}
	}

	/**
	 * The update connection is static: one left by another test goes first.
	 */
	private static void dropUpdateConnection() {
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		MinimapRenderer.state = 0L;
	}
}
