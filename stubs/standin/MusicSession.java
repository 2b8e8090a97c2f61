package standin;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see GameServer): the music of a session, in a round of 40
 * cycles (24 s) from the login. At cycle 0 the music volume variable MusicData.MUSIC_VOLUME and the
 * sound volume MusicData.SOUND_VOLUME are set to 0, full (packet 246 [value negated][id u16
 * little-endian, low byte + 128]), and packet 172 [song u16, low byte + 128] plays the game song
 * (MusicData, archive 6 group 1). The client tells the end of a song (packet 144 [song int]) and
 * the server plays it again while the round has it on, so the song goes on. At cycle 10 packet
 * 132 [jingle u24, bytes 2, 0, 1][delay u16] plays the jingle (archive 11 group 0), after which
 * the client plays the song again; at cycle 15 both volumes are set to 2 (the music at half its
 * level, 128 of 255, the sound effects at 64 of 127); at cycle 25 packet 172 with 65535 stops the
 * song.
 */
final class MusicSession {
	private final DataOutputStream out;
	/** The song the round has on, -1 for none. */
	private int song = -1;

	MusicSession(DataOutputStream out) {
		this.out = out;
	}

	/** The packets of cycle number cycle from the login (0: the login). */
	void cycle(int cycle) throws IOException {
		synchronized (out) {
			if (cycle % 40 == 0) {
				writeVolume(MusicData.MUSIC_VOLUME, 0);
				writeVolume(MusicData.SOUND_VOLUME, 0);
				writeSong(1);
			} else if (cycle % 40 == 10) {
				int jingle = 0;
				out.writeByte(132);
				out.writeByte(jingle >> 16);
				out.writeByte(jingle);
				out.writeByte(jingle >> 8);
				out.writeShort(0);
			} else if (cycle % 40 == 15) {
				writeVolume(MusicData.MUSIC_VOLUME, 2);
				writeVolume(MusicData.SOUND_VOLUME, 2);
			} else if (cycle % 40 == 25)
				writeSong(65535);
		}
	}

	/** A client packet: the end of the song on (144) plays it again. */
	void handle(int opcode, byte[] body) throws IOException {
		if (opcode != 144)
			return;
		int ended = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
		synchronized (out) {
			if (ended != song)
				return;
			writeSong(song);
			out.flush();
		}
	}

	private void writeSong(int id) throws IOException {
		song = id == 65535 ? -1 : id;
		out.writeByte(172);
		out.writeByte(id >> 8);
		out.writeByte(id + 128);
	}

	private void writeVolume(int id, int value) throws IOException {
		out.writeByte(246);
		out.writeByte(-value);
		out.writeByte(id + 128);
		out.writeByte(id >> 8);
	}
}
