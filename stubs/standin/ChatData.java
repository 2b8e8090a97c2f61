package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in update server's data (see GameData) and of the stand-in game server's chat
 * (ChatServer): the chat text codec. File 0 of group 1 of archive 10 holds its code lengths, a
 * byte for each of the 256 byte values: the 32 most common characters of plain text take 6 bits,
 * every other value 9. The codes are canonical, as the client builds them from the lengths:
 * equal lengths given out in value order, shorter ones first, bits packed most significant first.
 * Quick chat: archive 24 holds category 0 (group 0: [1][name][3][count]([phrase u16][shortcut
 * key]), 0-ended) listing the PHRASES (group 1, file = id: [1][text][2][count]([response u16]), 0-ended,
 * no arguments); archive 25, the phrases from 32768 up, holds an empty phrase 0.
 */
final class ChatData {
	static final int ARCHIVE = 10;
	static final int GROUP = 1;
	private static final String COMMON = " etaoinshrdlucmwfgypbvk.,!?'xjqz";
	static final byte[] LENGTHS = new byte[256];
	private static final int[] CODES = new int[256];

	static {
		for (int value = 0; value < 256; value++)
			LENGTHS[value] = 9;
		for (char c : COMMON.toCharArray())
			LENGTHS[c] = 6;
		int code = 0;
		for (int length = 1; length <= 9; length++) {
			for (int value = 0; value < 256; value++)
				if (LENGTHS[value] == length)
					CODES[value] = code++;
			code <<= 1;
		}
	}

	static final int QUICK_CHAT = 24;
	static final String[] PHRASES = { "Hello!", "How are you?", "Fine, thanks.", "Goodbye!" };
	/** The response phrase of each phrase, or -1. */
	static final int[] RESPONSES = { 0, 2, -1, 3 };

	static void fill(UpdateData data) {
		data.putFile(ARCHIVE, GROUP, 0, LENGTHS.clone());
		ByteArrayOutputStream category = new ByteArrayOutputStream();
		category.write(1);
		category.writeBytes("General\0".getBytes(StandardCharsets.ISO_8859_1));
		category.write(3);
		category.write(PHRASES.length);
		for (int id = 0; id < PHRASES.length; id++) {
			ByteArrayOutputStream phrase = new ByteArrayOutputStream();
			phrase.write(1);
			phrase.writeBytes((PHRASES[id] + "\0").getBytes(StandardCharsets.ISO_8859_1));
			if (RESPONSES[id] >= 0) {
				phrase.write(2);
				phrase.write(1);
				UpdateData.writeShort(phrase, RESPONSES[id]);
			}
			phrase.write(0);
			data.putFile(QUICK_CHAT, 1, id, phrase.toByteArray());
			UpdateData.writeShort(category, id);
			category.write('1' + id);
		}
		category.write(0);
		data.putFile(QUICK_CHAT, 0, 0, category.toByteArray());
		data.putFile(QUICK_CHAT + 1, 1, 0, new byte[] { 0 });
	}

	/** The text as the client reads it (BufferBase.readBuffer): its length as a smart, then the codes. */
	static byte[] encode(String text) {
		byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (chars.length < 128)
			out.write(chars.length);
		else
			UpdateData.writeShort(out, chars.length + 32768);
		long bits = 0;
		int count = 0;
		for (byte b : chars) {
			bits = bits << LENGTHS[b & 0xff] | CODES[b & 0xff];
			count += LENGTHS[b & 0xff];
			for (; count >= 8; count -= 8)
				out.write((int) (bits >>> count - 8));
		}
		if (count > 0)
			out.write((int) (bits << 8 - count));
		return out.toByteArray();
	}

	/** Reads a text the client wrote (StringUtil.writeEncoded) from data at offset. */
	static String decode(byte[] data, int offset) {
		int length = data[offset] & 0xff;
		if (length >= 128)
			length = (length << 8 | data[++offset] & 0xff) - 32768;
		StringBuilder text = new StringBuilder();
		int bit = (offset + 1) * 8;
		while (text.length() < length) {
			int code = 0;
			int read = 0;
			int value = -1;
			while (value < 0) {
				code = code << 1 | data[bit >> 3] >> 7 - (bit & 7) & 1;
				bit++;
				read++;
				for (int v = 0; v < 256 && value < 0; v++)
					if (LENGTHS[v] == read && CODES[v] == code)
						value = v;
			}
			text.append((char) value);
		}
		return text.toString();
	}
}
