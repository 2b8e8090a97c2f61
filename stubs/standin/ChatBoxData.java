package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in update server's data (see GameData): the chat box, components of the game
 * frame (SceneData.ROOT_INTERFACE, archive 3) from FIRST on, in the new component format
 * (Actor.decodeNew), and its client scripts (archive 12, file = script id of group 0, the layout
 * AnimationRegion.find reads). Component FIRST is a layer over the left part of the lower panel
 * (the tab area, InterfaceData, has its right part): on load (script LOAD, run when the game frame
 * opens) it empties the typed line (global string 0) and gives the layer its key hook (script KEY
 * with the key code and char); each tick (script TICK) it writes the last LINES messages of the
 * chat history into the next LINES components, the newest lowest, as "sender: text" ("To sender:
 * text" for a private message or quick chat phrase sent) or the text alone, and the typed line into
 * the one after them. A key adds its char to the typed line, backspace takes the last one off and
 * Enter sends the line: "@name text" as a private message (script op 5009), "+name" adds a friend
 * (3605), "#N name" sends quick chat phrase N (a digit) to name (5058, 5060), "!N" sends it as
 * public quick chat (5059), "/N" to the clan (5061), any other line as public chat (5008).
 */
final class ChatBoxData {
	static final int INTERFACE = SceneData.ROOT_INTERFACE;
	static final int FIRST = 11;
	static final int LOAD = 40;
	static final int KEY = 41;
	static final int TICK = 42;
	static final int LINES = 7;
	private static final int SCRIPTS = 12;
	/** Message types of the chat history sent by the player: a private message, a quick chat phrase. */
	private static final int SENT_PRIVATE = 6, SENT_PHRASE = 19;

	static void fill(UpdateData data) {
		data.putFile(SceneData.INTERFACES, INTERFACE, FIRST, component(0, 4, 342, 380, 157, 65535, null, LOAD, TICK));
		for (int line = 1; line <= LINES + 1; line++)
			data.putFile(SceneData.INTERFACES, INTERFACE, FIRST + line,
					component(4, 8, 8 + (line - 1) * 18, 372, 16, FIRST, "", -1, -1));
		data.putFile(SCRIPTS, 0, LOAD, script(0, 0, 3, "", 48, 0, 0, KEY, 0, -2147483640, 0, -2147483639, 0,
				INTERFACE << 16 | FIRST, 3, "ii", 2419, 0, 21, 0));
		// locals: int 0 the key code, int 1 the key char, int 2 the place of the space after a name
		data.putFile(SCRIPTS, 0, KEY, script(3, 2,
				33, 0, 0, 84, 8, "send", // Enter
				33, 0, 0, 85, 8, "back", // backspace
				33, 1, 0, -1, 8, "end", // no char
				47, 0, 33, 1, 4112, 0, 48, 0, // the typed line plus the char
				"end", 0, 21, 0,
				"back", 0, 47, 0, 4117, 0, 0, 0, 8, "end", // unless empty, the line less its last char
				47, 0, 0, 0, 47, 0, 4117, 0, 0, 1, 4001, 0, 4118, 0, 48, 0, 21, 0,
				"send", 0, 47, 0, 0, '@', 0, 0, 4120, 0, 0, 0, 7, "friend",
				47, 0, 0, ' ', 0, 0, 4120, 0, 34, 2, // @name text: to name, the text after the space
				47, 0, 0, 1, 33, 2, 4118, 0, 47, 0, 33, 2, 0, 1, 4000, 0, 47, 0, 4117, 0, 4118, 0,
				5009, 0, 6, "clear",
				"friend", 0, 47, 0, 0, '+', 0, 0, 4120, 0, 0, 0, 7, "phrase", // +name
				47, 0, 0, 1, 47, 0, 4117, 0, 4118, 0, 3605, 0, 6, "clear",
				"phrase", 0, 47, 0, 0, '#', 0, 0, 4120, 0, 0, 0, 7, "quick", // #N name: N's place in the digits
				3, "0123456789", 47, 0, 0, 1, 0, 2, 4118, 0, 0, 0, 4121, 0, 5058, 0,
				47, 0, 0, 3, 47, 0, 4117, 0, 4118, 0, 5060, 0, 6, "clear",
				"quick", 0, 47, 0, 0, '!', 0, 0, 4120, 0, 0, 0, 7, "clan", // !N
				3, "0123456789", 47, 0, 0, 1, 0, 2, 4118, 0, 0, 0, 4121, 0, 5058, 0, 5059, 0, 6, "clear",
				"clan", 0, 47, 0, 0, '/', 0, 0, 4120, 0, 0, 0, 7, "public", // /N
				3, "0123456789", 47, 0, 0, 1, 0, 2, 4118, 0, 0, 0, 4121, 0, 5058, 0, 5061, 0, 6, "clear",
				"public", 0, 47, 0, 5008, 0,
				"clear", 0, 3, "", 48, 0, 21, 0));
		List<Object> code = new ArrayList<>();
		for (int line = 1; line <= LINES; line++) {
			int index = LINES - line;
			code.addAll(Arrays.asList(0, index, 5010, 0, 4117, 0, 0, 0, 8, "text" + line));
			code.addAll(Arrays.asList(3, "", 0, index, 5004, 0, 0, SENT_PRIVATE, 8, "to" + line));
			code.addAll(Arrays.asList(0, index, 5004, 0, 0, SENT_PHRASE, 7, "sender" + line));
			code.addAll(Arrays.asList("to" + line, 0, 3, "To ", 4101, 0));
			code.addAll(Arrays.asList("sender" + line, 0, 0, index, 5010, 0, 4101, 0, 3, ": ", 4101, 0));
			code.addAll(Arrays.asList(0, index, 5003, 0, 4101, 0, 6, "set" + line));
			code.addAll(Arrays.asList("text" + line, 0, 0, index, 5003, 0));
			code.addAll(Arrays.asList("set" + line, 0, 0, INTERFACE << 16 | FIRST + line, 2112, 0));
		}
		code.addAll(Arrays.asList(3, "Say: ", 47, 0, 4101, 0, 3, "*", 4101, 0, 0, INTERFACE << 16 | FIRST + LINES + 1, 2112, 0, 21, 0));
		data.putFile(SCRIPTS, 0, TICK, script(0, 0, code.toArray()));
	}

	/**
	 * A script of (opcode, operand) pairs, the operand a string for opcode 3, a label's name for a
	 * branch (opcodes 6 to 10: the offset to the label) and an int or a char otherwise; a pair
	 * (name, 0) places a label. The trailer gives the instruction count, the int and string local
	 * counts (the arguments among them) and no switch tables.
	 */
	static byte[] script(int intLocals, int intArgs, Object... code) {
		Map<Object, Integer> labels = new HashMap<>();
		int count = 0;
		for (int i = 0; i < code.length; i += 2)
			if (code[i] instanceof String)
				labels.put(code[i], count);
			else
				count++;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		int instruction = 0;
		for (int i = 0; i < code.length; i += 2) {
			if (code[i] instanceof String)
				continue;
			int opcode = (Integer) code[i];
			UpdateData.writeShort(out, opcode);
			if (opcode == 3)
				writeString(out, (String) code[i + 1]);
			else if (code[i + 1] instanceof String)
				UpdateData.writeInt(out, labels.get(code[i + 1]) - instruction - 1);
			else if (code[i + 1] instanceof Character)
				UpdateData.writeInt(out, (Character) code[i + 1]);
			else
				UpdateData.writeInt(out, (Integer) code[i + 1]);
			instruction++;
		}
		UpdateData.writeInt(out, count);
		UpdateData.writeShort(out, intLocals);
		UpdateData.writeShort(out, 0);
		UpdateData.writeShort(out, intArgs);
		UpdateData.writeShort(out, 0);
		out.write(0);
		UpdateData.writeShort(out, 0);
		return out.toByteArray();
	}

	/**
	 * A component in the new format: a layer (type 0) or a white text (type 4, font 1) at x, y,
	 * width by height, its parent, no options, and an on-load and a timer hook (script ids, -1 none).
	 */
	private static byte[] component(int type, int x, int y, int width, int height, int parent, String text, int onLoad,
			int onTimer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(255);
		out.write(type);
		UpdateData.writeShort(out, 0);
		UpdateData.writeShort(out, x);
		UpdateData.writeShort(out, y);
		UpdateData.writeShort(out, width);
		UpdateData.writeShort(out, height);
		out.writeBytes(new byte[4]);
		UpdateData.writeShort(out, parent);
		out.write(0);
		if (type == 0) {
			UpdateData.writeShort(out, 0);
			UpdateData.writeShort(out, 0);
			out.write(0);
		} else {
			UpdateData.writeShort(out, 1);
			writeString(out, text);
			out.writeBytes(new byte[] { 0, 0, 0, 0 });
			UpdateData.writeInt(out, 0xffffff);
		}
		writeString(out, "");
		out.writeBytes(new byte[] { 0, 0, 0, 0 });
		writeString(out, "");
		for (int hook = 0; hook < 19; hook++) {
			int script = hook == 0 ? onLoad : hook == 8 ? onTimer : -1;
			if (script < 0) {
				out.write(0);
			} else {
				out.write(1);
				out.write(0);
				UpdateData.writeInt(out, script);
			}
		}
		out.writeBytes(new byte[3]);
		return out.toByteArray();
	}

	private static void writeString(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
	}
}
