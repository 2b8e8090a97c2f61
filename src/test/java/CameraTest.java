import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The server's camera, as the stand-in's camera round sends it to the logged-in client
 * (InterfaceTest's login): packet 230 puts the camera on scene tile 48, 60, 700 over the ground
 * there, and 13 turns it to the box on 57, 57; the game ticks keep them, as the follow camera is
 * left alone. After 39 the camera follows the player again.
 */
public class CameraTest extends LoggedIn {
	@Test
	public void theServerHoldsTheCameraUntil39() throws Exception {
		// the packets the server sent so far are read first, so the next one starts a packet
		readSent();
		// [tile x][tile y][height u16][step][rate, 100: at once]
		ZonePacketsTest.feed(new byte[] { (byte) 230, 48, 60, 2, (byte) 188, 0, 100, 13, 57, 57, 0, 40, 0, 100 });
		for (int tick = 0; tick < 20; tick++)
			GameRenderer.gameTick(-1990505050);
		assertEquals(48 * 128 + 64, CameraState.cameraX);
		assertEquals(60 * 128 + 64, SceneCache.loadCount);
		assertEquals(ShapeData.sampleHeight(0, 48 * 128 + 64, 60 * 128 + 64, (byte) 121) - 700, EntityState.flagA);
		// the box lies 9 tiles east and 3 south: atan2(9, -3) of the follow camera's yaw
		assertEquals(1432, CameraAngles.yaw);

		ZonePacketsTest.feed(new byte[] { 39 });
		GameRenderer.gameTick(-1990505050);
		assertEquals(MixerState.horizontalAngle + ModelHolder.driftYaw & 0x7ff, CameraAngles.yaw);
		assertTrue(Math.abs(CameraState.cameraX - Archive.localPlayer.sceneX) < 1500);
	}
}
