import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The server's camera, as the stand-in's camera round sends it to the logged-in client
 * (InterfaceTest's login): packet 230 puts the camera on scene tile 48, 60, 700 over the ground
 * there, and 13 turns it to the pond's middle on 46, 56, off the diagonal; the game ticks keep them,
 * as the follow camera is left alone, and keep the pitch the 13 handler set. After 39 the camera
 * follows the player again.
 */
public class CameraTest extends LoggedIn {
	@Test
	public void theServerHoldsTheCameraUntil39() throws Exception {
		// the packets the server sent so far are read first, so the next one starts a packet
		readSent();
		// [tile x][tile y][height u16][step][rate, 100: at once]
		ZonePacketsTest.feed(new byte[] { (byte) 230, 48, 60, 2, (byte) 188, 0, 100, 13, 46, 56, 0, 0, 0, 100 });
		// The pitch as the 13 handler set it, before any tick.
		int pitch = CameraPitch.pitch;
		for (int tick = 0; tick < 20; tick++)
			GameRenderer.gameTick(-1990505050);
		// A tile is 128 units and the camera sits on its centre: 48 * 128 + 64 = 6208, and 60 *
		// 128 + 64 = 7744 for y.
		assertEquals(48 * 128 + 64, CameraState.cameraX);
		assertEquals(60 * 128 + 64, SceneCache.loadCount);
		// Heights grow downward, so 700 over the ground is the ground's height less 700.
		assertEquals(ShapeData.sampleHeight(0, 48 * 128 + 64, 60 * 128 + 64, (byte) 121) - 700, EntityState.flagA);
		// the pond's middle lies 2 tiles west and 4 south: atan2(-2, -4) of the follow camera's yaw
		assertEquals(872, CameraAngles.yaw);
		// the ticks look at the ground there as the handler did, not at that of 56, 46, 120 lower
		assertEquals(pitch, CameraPitch.pitch);

		ZonePacketsTest.feed(new byte[] { 39 });
		GameRenderer.gameTick(-1990505050);
		// The yaw is back to the follow camera's: yaw plus drift, kept to 0..2047 by the mask.
		assertEquals(MixerState.horizontalAngle + ModelHolder.driftYaw & 0x7ff, CameraAngles.yaw);
		assertTrue(Math.abs(CameraState.cameraX - Archive.localPlayer.sceneX) < 1500);
	}
}
