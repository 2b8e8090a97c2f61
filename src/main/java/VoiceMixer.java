/**
 * Mixes the voices of a SceneState music player. Each voice is rendered in steps of a hundredth
 * of a second: SceneState.renderVoice updates its envelopes and stream parameters, then the
 * voice's stream is mixed. Streams of ended voices that still fade out play in fadeMixer.
 */
final class VoiceMixer extends SoundSource {
	Cache voices = new Cache();
	ModelLoader2 fadeMixer = new ModelLoader2();
	private SceneState player;

	VoiceMixer(SceneState player) {
		this.player = player;
	}

	final SoundSource copy() {
		return fadeMixer;
	}

	final SoundSource mirror() {
		return null;
	}

	final int getChannels() {
		return 0;
	}

	final void mixEnabled(int[] buffer, int offset, int length) {
		fill(buffer, offset, length);
	}

	final void fill(int[] buffer, int offset, int length) {
		// Fading streams are mixed first, then each live voice.
		fadeMixer.mix(buffer, offset, length);
		for (SceneObject voice = (SceneObject) voices.first(-126); voice != null; voice = (SceneObject) voices.next((byte) -89))
			render(voice, buffer, offset, length);
	}

	final void skip(int length) {
		fadeMixer.skip(length);
		// Skipping renders the voices with no buffer, so their envelopes and streams keep time
		// with the output.
		for (SceneObject voice = (SceneObject) voices.first(-126); voice != null; voice = (SceneObject) voices.next((byte) -89))
			render(voice, null, 0, length);
	}

	/**
	 * Renders length samples of voice into buffer, or skips them when buffer is null. Stops early
	 * when the voice ends; renderVoice then has played its last part.
	 */
	private final void render(SceneObject voice, int[] buffer, int offset, int length) {
		// A hundredth of a second; e.g. 22050 Hz gives steps of 220 samples.
		int step = RegionOverlay.sampleRate / 100;
		while (length > 0) {
			// With a rate below 100 the step is 0 and the whole length goes at once; the last step
			// may be shorter.
			int count = step > 0 && step < length ? step : length;
			// True means the voice has ended; the rest of length is neither mixed nor skipped.
			if (player.renderVoice(count, buffer, offset, voice, 31))
				return;
			if (buffer == null)
				voice.stream.skip(count);
			else
				voice.stream.mix(buffer, offset, count);
			offset += count;
			length -= count;
		}
	}
}
