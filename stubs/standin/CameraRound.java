package standin;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see InterfaceSession): the camera round that the tab's CAMERA
 * button starts. A step every STEP cycles, each logged: the server takes the camera to scene tile
 * CAMERA_X, CAMERA_Y, high over the ground by the pond north-west of the pen (packet 230), turns
 * it to look at the middle of the pond (13), off the diagonal, where the ground lies 120 units
 * higher than on the mirrored tile 56, 46 (the crate's tile, 54, 50, lies only 54 units lower than
 * 50, 54, too little for the camera's pitch to show), shakes it, a sway of its yaw (107), and
 * gives it back to the player, the shakes stopped (39).
 */
final class CameraRound {
	/** Cycles between two steps of the round (600 ms each). */
	private static final int STEP = 8;
	/** The scene tile the camera goes to, and its height over the ground there. */
	private static final int CAMERA_X = 48;
	private static final int CAMERA_Y = 60;
	private static final int CAMERA_HEIGHT = 700;
	/** The middle of the pond (SceneData, local tile 30, 40), in scene tiles, and the height looked at. */
	private static final int POND_X = 46;
	private static final int POND_Y = 56;
	private static final int POND_HEIGHT = 0;
	/** The shake: kind 3 turns the yaw; a jitter of up to 4 either way and a sway of 80 (of 2048). */
	private static final int SHAKE_YAW = 3;

	private final DataOutputStream out;
	/** The cycles since the CAMERA button started the round; -1 while none runs. */
	private int cycle = -1;

	CameraRound(DataOutputStream out) {
		this.out = out;
	}

	void start() {
		cycle = 0;
	}

	/** The server's cycle: a step of the round every STEP cycles while it runs. */
	void cycle() throws IOException {
		if (cycle < 0 || cycle++ % STEP != 0)
			return;
		switch (cycle / STEP) {
		case 0:
			place(230, CAMERA_X, CAMERA_Y, CAMERA_HEIGHT, 0, 100);
			System.out.println("Camera (230): to tile " + CAMERA_X + ", " + CAMERA_Y + ", " + CAMERA_HEIGHT + " over the ground");
			break;
		case 1:
			place(13, POND_X, POND_Y, POND_HEIGHT, 0, 100);
			System.out.println("Camera (13): looks at the pond's middle, tile " + POND_X + ", " + POND_Y);
			break;
		case 2:
			out.writeByte(107);
			out.writeByte(SHAKE_YAW);
			out.writeByte(4);
			out.writeByte(0);
			out.writeByte(80);
			out.writeShort(40);
			System.out.println("Camera (107): shake " + SHAKE_YAW + ", jitter 4, sway 80 at 0.4 a tick");
			break;
		case 3:
			out.writeByte(39);
			System.out.println("Camera (39): back to the player, shakes stopped");
			break;
		default:
			cycle = -1;
		}
	}

	/**
	 * Packets 230 (the camera's place) and 13 (the tile it looks at): [tile x u8][tile y u8][height
	 * over the ground u16][step u8][rate u8, 100 and more at once, else thousandths a tick].
	 */
	private void place(int opcode, int x, int y, int height, int step, int rate) throws IOException {
		out.writeByte(opcode);
		out.writeByte(x);
		out.writeByte(y);
		out.writeShort(height);
		out.writeByte(step);
		out.writeByte(rate);
	}
}
