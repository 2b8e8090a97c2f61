import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * The host services the client takes from its environment; here the sound output, a Java Sound
 * backend for the sound channels (RendererHandle).
 */
final class Platform {

	final Renderer createRenderer(boolean flag) {
		return new LineRenderer();
	}

	/**
	 * One SourceDataLine per channel handle. Samples come as ints in 24-bit range (a mixed 16-bit
	 * sample times a gain of up to 256), interleaved left and right when stereo.
	 */
	private static final class LineRenderer implements Renderer {
		private AudioFormat format;
		private boolean stereo;
		/**
		 * Two slots, so handles 0 and 1 are the only valid ones.
		 */
		private final SourceDataLine[] lines = new SourceDataLine[2];
		private final int[] lineSizes = new int[2];
		private byte[] bytes = new byte[512 * 4];

		public void attachTo(boolean stereo, Component owner, int sampleRate, byte width) throws Exception {
			this.stereo = stereo;
			// 16-bit signed little-endian PCM, which is the byte order setBuffer writes.
			format = new AudioFormat((float) sampleRate, 16, stereo ? 2 : 1, true, false);
		}

		/**
		 * Opens the line of the handle with room for value sample frames, closing the line it
		 * replaces.
		 */
		public void setValue(int value, int handle, int tag) throws Exception {
			// The old line is closed first, so a handle never holds two open lines.
			reset(handle, tag);
			int frameBytes = stereo ? 4 : 2;
			// The size is in bytes: 2048 stereo frames are 8192 bytes.
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, format, value * frameBytes);
			SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(format, value * frameBytes);
			line.start();
			lines[handle] = line;
			lineSizes[handle] = value;
		}

		/**
		 * Sample frames written to the line of the handle and not played yet.
		 */
		public int query(int handle, int tag) {
			SourceDataLine line = lines[handle];
			if (line == null)
				return 0;
			int frameBytes = stereo ? 4 : 2;
			// available() is free space in bytes. With room for 2048 stereo frames and 6144 bytes
			// free, 1536 frames are free and 512 are still queued.
			return lineSizes[handle] - line.available() / frameBytes;
		}

		/**
		 * Writes one block of 256 sample frames.
		 */
		public void setBuffer(int handle, int[] samples) {
			SourceDataLine line = lines[handle];
			if (line == null)
				return;
			int count = stereo ? 512 : 256;
			for (int i = 0; i < count; i++) {
				// >> 8 brings the 24-bit range down to 16 bits; anything beyond that is clamped.
				int sample = samples[i] >> 8;
				if (sample < -32768)
					sample = -32768;
				if (sample > 32767)
					sample = 32767;
				bytes[i * 2] = (byte) sample;
				bytes[i * 2 + 1] = (byte) (sample >> 8);
			}
			line.write(bytes, 0, count * 2);
		}

		/**
		 * Closes the line of the handle; the channel opens a new one with setValue.
		 */
		public void reset(int handle, int tag) {
			SourceDataLine line = lines[handle];
			if (line == null)
				return;
			line.close();
			lines[handle] = null;
		}

		public void setEnabled(int handle, boolean enable) {
			SourceDataLine line = lines[handle];
			if (line == null)
				return;
			if (enable) {
				line.start();
			} else {
				line.stop();
				// flush drops the queued samples, so turning the line back on does not play stale
				// sound.
				line.flush();
			}
		}
	}
}
