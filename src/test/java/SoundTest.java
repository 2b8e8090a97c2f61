import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.GameData;
import standin.SoundData;
import standin.UpdateData;

/**
 * Sound effects, without an audio device: a queued effect is loaded from archive 4 as the stand-in
 * update server serves it, synthesised by SoundEffect, and played by SoundEngine.updateSounds into
 * the effect mixer, which is mixed here into a buffer.
 */
public class SoundTest {

	@Test
	public void servedEffectIsSynthesisedAndMixedForItsLength() {
		Archive previous = ModelType.source;
		try {
			start(0);
			// packet 212: effect 0, played once, no delay
			Model2.queueEntry(1, 0, (byte) 65, 0);
			SoundEngine.updateSounds(0);
			// Effect 0 is one track of 500 ms: 11025 samples at 22050 a second.
			int length = SoundData.EFFECTS[0][0][4] * 22050 / 1000;
			int[] buffer = new int[length];
			// All but the last sample: the stream must still be in the mixer here.
			SceneObject.modelLoader.mix(buffer, 0, length - 1);
			assertNotNull(SceneObject.modelLoader.copy());
			// The last sample brings the stream to its end.
			SceneObject.modelLoader.mix(buffer, length - 1, 1);
			// played to its end, the stream has left the mixer
			assertNull(SceneObject.modelLoader.copy());
			int peak = 0;
			for (int sample : buffer)
				peak = Math.max(peak, Math.abs(sample));
			// Above 1 << 20 rules out both silence and a faint tail.
			assertTrue(peak > 1 << 20);
		} finally {
			ModelType.source = previous;
		}
	}

	@Test
	public void positionalVolumeFallsWithDistance() {
		Archive previous = ModelType.source;
		int volume = TileData2.ambientVolume;
		try {
			start(1);
			// the area sound setting at its second step
			TileData2.ambientVolume = 96;
			Archive.localPlayer = new ModelCache();
			// The middle of tile 10: 10 * 128 + 64 = 1344.
			Archive.localPlayer.sceneX = 10 * 128 + 64;
			Archive.localPlayer.sceneY = 30 * 128 + 64;
			// an animation frame's sound: effect 1, once, heard within 5 tiles; played 3 tiles
			// north of the player
			FrameTable sequence = new FrameTable();
			sequence.entries = new int[] { 1 << 8 | 1 << 4 | 5 };
			// z of 33 * 128 + 64 is 3 tiles past the player's 30 * 128 + 64.
			MinimapRenderer.queueSprite(false, 0, 10 * 128 + 64, (byte) 64, 33 * 128 + 64, sequence);
			SoundEngine.updateSounds(0);
			int[] buffer = new int[22050];
			SceneObject.modelLoader.mix(buffer, 0, buffer.length);
			byte[] samples = SoundEffect.load(ModelType.source, 1, 0).toSampler().data;
			int peak = 0;
			for (byte sample : samples)
				peak = Math.max(peak, Math.abs(sample << 8));
			int mixed = 0;
			for (int sample : buffer)
				mixed = Math.max(mixed, Math.abs(sample));
			// 2 tiles past the first of a 5-tile range (640): 96 * (640 - 256) / 640 = 57
			assertEquals(peak * 57, mixed);
		} finally {
			ModelType.source = previous;
			TileData2.ambientVolume = volume;
		}
	}

	@Test
	public void aLoudToneOfFourSecondsStartsAtFullVolume() {
		// a square tone: waveform 1, 440 Hz to 440 Hz, volume 255, 4000 ms from offset 0
		Instrument tone = new Instrument();
		tone.decode(new BitReader(new byte[] { 1, 1, (byte) 184, 1, (byte) 184, (byte) 255, 15, (byte) 160, 0, 0 }));
		int[] samples = tone.synthesize(4 * 22050, 4000);
		// 255 * 128 = 32640: the first sample is already at full volume.
		assertEquals(255 * 128, samples[0]);
		for (int sample : samples)
			assertTrue(Math.abs(sample) <= 255 * 128);
	}

	/**
	 * An empty effect queue and mixer, and archive 4 holding the stand-in's group of effect id.
	 */
	private static void start(int id) {
		UpdateData data = GameData.build();
		Archive sounds = new Archive(false, false) {
		};
		sounds.loadArchive((byte) -98, data.index(4));
		sounds.slotBlobs[id] = data.group(4, id);
		ModelType.source = sounds;
		// Emptying the queue and making a fresh mixer keeps other tests' effects out of the
		// buffer.
		GameWindow.queueSize = 0;
		SceneObject.modelLoader = new ModelLoader2();
	}
}
