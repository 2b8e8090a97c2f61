import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.GameData;

/**
 * Chat job, the codec: built from the code lengths the stand-in serves (archive 10, group 1), a
 * text written by StringUtil.writeEncoded reads back through BufferBase.readBuffer as it was.
 */
public class ChatCodecTest {

	@Test
	public void aTextEncodedReadsBackTheSame() {
		// The codec is built from the code lengths in archive 10, group 1, file 0.
		Unpacker.graphics = new CameraUpdater(GameData.build().file(10, 1, 0));
		// Tildes, digits, punctuation and accented letters, besides plain letters.
		GameException text = StringDecoder.encodeString((byte) 86, "Hello there, 42 worlds: ~ok~ \u00e9t\u00e9!");
		PolygonBuffer packet = new PolygonBuffer(100);
		StringUtil.writeEncoded(packet, text, 0);
		BitReader reader = new BitReader(packet.buffer);
		assertEquals(text, BufferBase.readBuffer(reader, (byte) -26, 32767));
		// The reader stops where the writer did, so nothing is left over or read past.
		assertEquals(packet.position, reader.position);
	}
}
