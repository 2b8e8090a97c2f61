import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.Test;

import standin.GameData;
import standin.UpdateServer;

/**
 * World map job: with a world-map component open, the game tick loads the stand-in's area (archive
 * 23) a stage a tick up to 100, where it stays; the 1400 component's drawing (drawOverlay) then
 * shows the region round the player at 8 pixels a tile: the pond's water under the player, the
 * grass west of it, the large label in its orange, the box's map-function icon on its tile (41,
 * 41: the loc the tiles file lists, its icon by loc opcode 60) and a tree's map scene on 46, 44;
 * the overview (1401) draws into its own image and leaves the frame's buffer as it was.
 */
public class WorldMapTest {

	@Test
	public void theAreaLoadsInStagesToOneHundredAndIsDrawn() throws Exception {
		UpdateServer updates = new UpdateServer(GameData.build(), 0).start();
		ServerInfo.address = "localhost";
		PacketHandler.reservedCounter = updates.port();
		try {
			// Loading must start on a connection to this server.
			dropUpdateConnection();
			GameState.state = 0;
			// The loop gives up after 15 seconds, and the assertion after it reports that.
			for (long end = System.currentTimeMillis() + 15000; GameState.state != 10 && System.currentTimeMillis() < end;) {
				UpdateConnection.process();
				LoadingStages.step();
				Thread.sleep(2);
			}
			assertEquals(10, GameState.state);
			// the player on local tile 30, 40 of region 50, 51 (the pond's middle), scene base 3184, 3248
			Shapes.baseX = 3184;
			MapOrigin.baseY = 3248;
			Archive.localPlayer = new ModelCache();
			// 128 scene units a tile.
			Archive.localPlayer.sceneX = (16 + 30) * 128;
			Archive.localPlayer.sceneY = (16 + 40) * 128;
			// An AWT component that is not displayable gives null from createImage, so this canvas
			// makes its images itself.
			FontAssets.glyphSource = new Canvas() {
				public Image createImage(int width, int height) {
					return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				}
			};
			for (long end = System.currentTimeMillis() + 10000; LoadState.stage != 100 && System.currentTimeMillis() < end;) {
				UpdateConnection.process();
				MapState.load();
				Thread.sleep(2);
			}
			assertEquals(100, LoadState.stage);
			// One more call after stage 100, which stays 100.
			MapState.load();
			int labels = 0;
			for (Object node = GameException.scratchBuffer.first(10); node != null; node = GameException.scratchBuffer.next((byte) -89))
				labels++;
			assertEquals(2, labels);
		} finally {
			// In finally so a failing test leaves no connection for the next one.
			dropUpdateConnection();
			updates.close();
		}
		int[] frame = new int[512 * 334];
		Rasterizer.setBuffer(frame, 512, 334);
		ResourceLoader2.drawOverlay(-104, 512, 0, 334, 0);
		// map x 64 + 30 (from the area's west edge), map y 192 - 64 - 40 (from its north edge)
		int left = MapScroll.currentX - 32;
		// 41 / 2 is 20 in integer division.
		int top = MapPosition.currentY - 41 / 2;
		// 8 pixels a tile; the + 4 and - 4 pick a pixel inside the tile rather than on its edge.
		int water = frame[((88 - top) * 8 - 4) * 512 + (94 - left) * 8 + 4];
		int grass = frame[((88 - top) * 8 - 4) * 512 + (80 - left) * 8 + 4];
		// Blue above red by over 40 is taken as water, green above red as grass; the hex value is
		// the failure message.
		assertTrue(Integer.toHexString(water), (water & 0xff) > (water >> 16 & 0xff) + 40);
		assertTrue(Integer.toHexString(grass), (grass >> 8 & 0xff) > (grass >> 16 & 0xff) + 40);
		assertEquals(0xf0d020, frame[((87 - top) * 8 - 4) * 512 + (105 - left) * 8 + 4]);
		assertEquals(0x20a020, frame[((84 - top) * 8 - 4) * 512 + (110 - left) * 8 + 4]);
		int label = 0;
		for (int pixel : frame)
			if (pixel == 0xffaa00)
				label++;
		// Over 50 pixels in the label's orange, 0xffaa00.
		assertTrue(label > 50);
		MinimapRenderer.drawArea(244, 402, 80, 100, (byte) 70);
		// The overview must leave the rasterizer on the frame and its width as they were.
		assertSame(frame, Rasterizer.pixels);
		assertEquals(512, Rasterizer.width);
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
