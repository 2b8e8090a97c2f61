package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see GameServer): the updates it sends for the zone around the
 * player, who stands on scene tile 52, 52 of level 0. After the login, first the player's
 * brightness setting, which sets the gamma of the client's colour palette: packet 246, varp ZoneData.BRIGHTNESS set to 2 (the value negated, then the varp
 * id u16 little-endian, low byte + 128). Then the zone from 48, 48 is cleared (packet 118: its
 * scene y, then x, each + 128), which takes off the ground items the client keeps from an earlier
 * login, and one batch (packet 52: the zone's scene x and y, the y negated, then zone packets until
 * its end) fills it again: a stack of item
 * ZoneData.ITEM on 54, 50 (packet 16), loc ZoneData.LOC put on 50, 50 (77) and the object on 51,
 * 54 removed (125). Every PROJECTILE_CYCLES cycles a projectile (138, after the zone base packet
 * 233: y, then x negated) of spot animation ZoneData.GRAPHIC flies from 49, 54 to 55, 51 in
 * FLIGHT client cycles. The layouts are those of the client's LookupTables.packetSizes; a
 * position byte is x << 4 | y within the zone, a loc's info byte its shape << 2 | rotation.
 */
final class ZoneUpdates {
	private static final int ZONE_X = 48;
	private static final int ZONE_Y = 48;
	private static final int PROJECTILE_CYCLES = 3;
	private static final int FLIGHT = 60;

	/** The brightness setting, the zone cleared and the batch of its ground item and loc changes. */
	static void afterLogin(DataOutputStream out) throws IOException {
		out.writeByte(246);
		out.writeByte(-2);
		out.writeByte(ZoneData.BRIGHTNESS + 128);
		out.writeByte(ZoneData.BRIGHTNESS >> 8);
		out.writeByte(118);
		out.writeByte(ZONE_Y + 128);
		out.writeByte(ZONE_X + 128);
		ByteArrayOutputStream batch = new ByteArrayOutputStream();
		batch.write(ZONE_X);
		batch.write(-ZONE_Y);
		batch.write(16);
		batch.write(position(54, 50));
		UpdateData.writeShort(batch, ZoneData.ITEM);
		UpdateData.writeShort(batch, 1);
		batch.write(77);
		batch.write(10 << 2);
		batch.write(position(50, 50));
		UpdateData.writeShort(batch, ZoneData.LOC);
		batch.write(125);
		batch.write(10 << 2);
		batch.write(position(51, 54));
		out.writeByte(52);
		out.writeShort(batch.size());
		out.write(batch.toByteArray());
	}

	/** The batch's loc changes in the server's own collision, which its walking steps over. */
	static void changeCollision(Walking walk) {
		walk.setBlocked(50, 50, true);
		walk.setBlocked(51, 54, false);
	}

	/** The server's cycle number cycle: a projectile every PROJECTILE_CYCLES cycles. */
	static void cycle(DataOutputStream out, int cycle) throws IOException {
		if (cycle % PROJECTILE_CYCLES != 0)
			return;
		out.writeByte(233);
		out.writeByte(ZONE_Y);
		out.writeByte(-ZONE_X);
		out.writeByte(138);
		out.writeByte(position(49, 54));
		out.writeByte(55 - 49);
		out.writeByte(51 - 54);
		// no entity to follow: it flies to the tile
		out.writeShort(0);
		out.writeShort(ZoneData.GRAPHIC);
		// start and end height above the ground, start and end cycle from now, slope, distance
		out.writeByte(100);
		out.writeByte(100);
		out.writeShort(0);
		out.writeShort(FLIGHT);
		out.writeByte(16);
		out.writeByte(0);
	}

	private static int position(int x, int y) {
		return (x - ZONE_X) << 4 | (y - ZONE_Y);
	}
}
