package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in update server's data (see GameData): what the players and NPCs of the
 * stand-in world (World) are drawn with, made here of plain coloured boxes. Models go to archive
 * 7 (one group each, ids from 100) in the layout ModelMerger reads; the identity kits to config
 * group 3, the spot animation to config group 5, the NPC definitions to archive 18 (group
 * id >>> 7, file id & 127), the items to archive 19 (group id >>> 8, file id & 255), the
 * sequences to archive 20 (group id >>> 7, file id & 127); their frames to archive 0 (a group per
 * frame set, a file per frame) and the frames' base to archive 1 (group 0, file 0). Id 0 of each
 * definition type stays DefinitionData's empty one.
 */
final class ActorData {
	static final int FRAMES = 0, BASES = 1, MODELS = 7, NPCS = 18, ITEMS = 19, SEQUENCES = 20;

	/** Models: the kits' legs and torso, a hat, the two NPCs and the spot animation. */
	static final int LEGS_MODEL = 100, TORSO_MODEL = 101, HAT_MODEL = 102, CREATURE_MODEL = 103, STATUE_MODEL = 104,
			SPARK_MODEL = 105;
	/**
	 * Head models, as an interface's model component shows a head: the creature's, the torso
	 * kit's head and hair and the hat's, the torso's and hat's boxes lifted by 217 to centre the
	 * head with its hat on the origin.
	 */
	static final int CREATURE_HEAD_MODEL = 106, PLAYER_HEAD_MODEL = 107, HAT_HEAD_MODEL = 108;
	/** Identity kits (legs, torso), the item (hat), the NPCs, the sequences, the spot animation. */
	static final int LEGS_KIT = 1, TORSO_KIT = 2, HAT = 1, CREATURE = 1, STATUE = 2, BOB = 1, WALK = 2, RISE = 3,
			SPARK = 1;
	/**
	 * The player colours the kits are painted in, the first of each slot's palette in the client
	 * (hair, torso, legs, feet, skin; HSL: hue << 10 | saturation << 7 | lightness).
	 */
	private static final int HAIR = 8616, TORSO = 29372, LEGS = 21042, FEET = 5406, SKIN = 6746;

	static void fill(UpdateData data) {
		data.putFile(MODELS, LEGS_MODEL, 0, new Model().box(-30, -6, -90, 0, -12, 12, LEGS, 0)
				.box(6, 30, -90, 0, -12, 12, LEGS, 0).box(-30, -6, -12, 0, 12, 24, FEET, 0).box(6, 30, -12, 0, 12, 24, FEET, 0)
				.bytes());
		data.putFile(MODELS, TORSO_MODEL, 0, new Model().box(-34, 34, -180, -90, -16, 16, TORSO, 1)
				.box(-18, 18, -226, -180, -18, 18, SKIN, 1).box(-20, 20, -236, -226, -20, 20, HAIR, 1).bytes());
		data.putFile(MODELS, HAT_MODEL, 0, new Model().box(-24, 24, -254, -234, -24, 24, hsl(0, 6, 40), 1).bytes());
		data.putFile(MODELS, CREATURE_MODEL, 0, new Model().box(-44, 44, -110, 0, -40, 40, hsl(20, 6, 45), 0)
				.box(-26, 26, -160, -110, -26, 26, hsl(22, 5, 65), 1).bytes());
		data.putFile(MODELS, STATUE_MODEL, 0, new Model().box(-30, 30, -210, 0, -30, 30, hsl(43, 4, 55), 0).bytes());
		data.putFile(MODELS, CREATURE_HEAD_MODEL, 0, new Model().box(-26, 26, -25, 25, -26, 26, hsl(22, 5, 65), 1)
				.box(-12, 12, -6, 14, -40, -26, hsl(20, 6, 45), 1).bytes());
		data.putFile(MODELS, PLAYER_HEAD_MODEL, 0, new Model().box(-18, 18, -9, 37, -18, 18, SKIN, 1)
				.box(-20, 20, -19, -9, -20, 20, HAIR, 1).bytes());
		data.putFile(MODELS, HAT_HEAD_MODEL, 0, new Model().box(-24, 24, -37, -17, -24, 24, hsl(0, 6, 40), 1).bytes());
		data.putFile(MODELS, SPARK_MODEL, 0, new Model().box(-20, 20, -40, 0, -20, 20, hsl(10, 7, 90), 1).bytes());

		// The base: one group of transform type 1 (move) over the vertices labelled 1.
		data.putFile(BASES, 0, 0, new byte[] { 1, 1, 1, 1 });
		// Frame set 0: label 1 at rest, 12 up, 6 up; frame set 1: label 1 rising by 20 a frame.
		int[][] sets = { { 0, -12, -6 }, { 0, -20, -40, -60 } };
		for (int set = 0; set < sets.length; set++)
			for (int frame = 0; frame < sets[set].length; frame++)
				data.putFile(FRAMES, set, frame, frame(sets[set][frame]));

		// Sequences: the creature's bob, the players' walk (the torso bobs), the spot animation's
		// rise; a frame is its duration, its frame set and its frame.
		// The bob's first frame plays sound effect 1 at the creature's tile (opcode 11: per frame
		// [effect << 8 | 1 << 4 | range in tiles], 0 none), heard within 8 tiles.
		data.putFile(SEQUENCES, 0, BOB, sequence(new int[] { 1 << 8 | 1 << 4 | 8, 0 }, 12, 0, 0, 12, 0, 1));
		data.putFile(SEQUENCES, 0, WALK, sequence(null, 5, 0, 0, 5, 0, 2, 5, 0, 1, 5, 0, 2));
		data.putFile(SEQUENCES, 0, RISE, sequence(null, 15, 1, 0, 15, 1, 1, 15, 1, 2, 15, 1, 3));

		// Spot animation: opcode 1 model, 2 sequence.
		data.putFile(DefinitionData.CONFIG, 5, SPARK, new Definition().op(1).u16(SPARK_MODEL).op(2).u16(RISE).end());
		// Identity kits: opcode 1 body part, 2 body models, 60 the (first) head model.
		data.putFile(DefinitionData.CONFIG, 3, LEGS_KIT, new Definition().op(1).u8(5).op(2).u8(1).u16(LEGS_MODEL).end());
		data.putFile(DefinitionData.CONFIG, 3, TORSO_KIT, new Definition().op(1).u8(2).op(2).u8(1).u16(TORSO_MODEL)
				.op(60).u16(PLAYER_HEAD_MODEL).end());
		// The item: opcode 1 model, 2 name, 23 and 25 the model worn by men and by women with its
		// height offset, 90 and 91 their head models.
		data.putFile(ITEMS, 0, HAT, new Definition().op(1).u16(HAT_MODEL).op(2).text("Hat").op(23)
				.u16(HAT_MODEL).u8(0).op(25).u16(HAT_MODEL).u8(0).op(90).u16(HAT_HEAD_MODEL).op(91)
				.u16(HAT_HEAD_MODEL).end());
		// NPCs: opcode 1 models, 2 name, 12 size, 13 stand sequence, 14 walk sequence, 30 to 34 the
		// right-click options 1 to 5, 60 head models.
		data.putFile(NPCS, 0, CREATURE, new Definition().op(1).u8(1).u16(CREATURE_MODEL).op(2)
				.text("Creature").op(12).u8(1).op(13).u16(BOB).op(14).u16(BOB).op(30).text("Talk-to").op(31)
				.text("Pet").op(60).u8(1).u16(CREATURE_HEAD_MODEL).end());
		data.putFile(NPCS, 0, STATUE, new Definition().op(1).u8(1).u16(STATUE_MODEL).op(2).text("Statue")
				.op(12).u8(1).op(30).text("Admire").end());
	}

	static int hsl(int hue, int saturation, int lightness) {
		return hue << 10 | saturation << 7 | lightness;
	}

	/**
	 * A frame over base 0: the base (u16), its group count, the group's flags (2: a y move) and
	 * the move as a small signed number (a byte of value + 64).
	 */
	private static byte[] frame(int dy) {
		return dy == 0 ? new byte[] { 0, 0, 1, 0 } : new byte[] { 0, 0, 1, 2, (byte) (dy + 64) };
	}

	/**
	 * A sequence of opcode 1: the frame count, then per frame its duration, set and frame (u16);
	 * with sounds, opcode 11: their count, then each (u24).
	 */
	private static byte[] sequence(int[] sounds, int... frames) {
		Definition sequence = new Definition().op(1).u16(frames.length / 3);
		for (int value : frames)
			sequence.u16(value);
		if (sounds != null) {
			sequence.op(11).u8(sounds.length);
			for (int sound : sounds)
				sequence.u8(sound >> 16).u16(sound & 0xffff);
		}
		return sequence.end();
	}

	/** The opcodes and values of a definition, ended by opcode 0. */
	private static final class Definition {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Definition op(int opcode) {
			return u8(opcode);
		}

		Definition u8(int value) {
			out.write(value);
			return this;
		}

		Definition u16(int value) {
			UpdateData.writeShort(out, value);
			return this;
		}

		Definition text(String text) {
			out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
			return u8(0);
		}

		byte[] end() {
			out.write(0);
			return out.toByteArray();
		}
	}

	/**
	 * A model of boxes in the layout ModelMerger reads: vertex count, face count, texture group
	 * count (0), flags (16: vertex labels), default priority (0); the vertices (x, y, z as s16; y
	 * is negative upwards), the faces (three vertex indices and the colour, u16), the vertex
	 * labels (u8), by which animation frames move vertices.
	 */
	private static final class Model {
		private final List<int[]> vertices = new ArrayList<>();
		private final List<int[]> faces = new ArrayList<>();

		/**
		 * A box from (x0, y0, z0) to (x1, y1, z1), its vertices labelled label, its twelve
		 * triangles wound so that their outer side is the one drawn.
		 */
		Model box(int x0, int x1, int y0, int y1, int z0, int z1, int colour, int label) {
			int base = vertices.size();
			for (int corner = 0; corner < 8; corner++)
				vertices.add(new int[] { (corner & 1) == 0 ? x0 : x1, (corner & 2) == 0 ? y0 : y1, (corner & 4) == 0 ? z0 : z1,
						label });
			// Each side: four corners in turn round it, and the axis and sign of its outer side.
			int[][] sides = { { 0, 2, 6, 4, 0, -1 }, { 1, 3, 7, 5, 0, 1 }, { 0, 1, 5, 4, 1, -1 }, { 2, 3, 7, 6, 1, 1 },
					{ 0, 1, 3, 2, 2, -1 }, { 4, 5, 7, 6, 2, 1 } };
			for (int[] side : sides) {
				triangle(base, side[0], side[1], side[2], side[4], side[5], colour);
				triangle(base, side[0], side[2], side[3], side[4], side[5], colour);
			}
			return this;
		}

		/**
		 * Adds the triangle a, b, c of the box at base, turned so that the cross product of a - b
		 * and c - b points inwards (against the outer side's axis and sign): the client draws a
		 * face whose corners go that way round on the screen.
		 */
		private void triangle(int base, int a, int b, int c, int axis, int sign, int colour) {
			int[] va = vertices.get(base + a), vb = vertices.get(base + b), vc = vertices.get(base + c);
			int[] u = { va[0] - vb[0], va[1] - vb[1], va[2] - vb[2] };
			int[] v = { vc[0] - vb[0], vc[1] - vb[1], vc[2] - vb[2] };
			int[] cross = { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
			if (cross[axis] * sign < 0)
				faces.add(new int[] { base + a, base + b, base + c, colour });
			else
				faces.add(new int[] { base + a, base + c, base + b, colour });
		}

		byte[] bytes() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			UpdateData.writeShort(out, vertices.size());
			UpdateData.writeShort(out, faces.size());
			out.write(0);
			out.write(16);
			out.write(0);
			for (int[] vertex : vertices)
				for (int axis = 0; axis < 3; axis++)
					UpdateData.writeShort(out, vertex[axis]);
			for (int[] face : faces)
				for (int value : face)
					UpdateData.writeShort(out, value);
			for (int[] vertex : vertices)
				out.write(vertex[3]);
			return out.toByteArray();
		}
	}
}
