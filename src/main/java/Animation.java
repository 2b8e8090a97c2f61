final class Animation extends SoundSource {
	/**
	 * Plays one AudioClip clip as a PCM stream: the clip is resampled with a step in 1/256
	 * sample units, scaled by a gain and a pan that can ramp over a number of samples, and looped
	 * between its loop points forward, backward or back and forth (AudioClip.hasFlag). A gain of
	 * 256 adds a full scale 8 bit sample as a 24 bit value. Pan runs from 0 (left) through 16384
	 * (centre) to 32768 (right).
	 */
	private AudioClip sample;
	private int position;
	private int step;
	private int loopCount;
	private int gain;
	private int pan;
	private int targetGain;
	private int targetPan;
	private int rampLeft;
	private boolean fading;
	private boolean stopped;

	private Animation(AudioClip sample, int step, int gain, int pan) {
		this.sample = sample;
		this.step = step;
		this.gain = this.targetGain = gain;
		this.pan = this.targetPan = pan;
	}

	/**
	 * A stream of sample played at ratePercent of its own rate (100 keeps it) with gain volume,
	 * centred; null when the clip holds no data.
	 */
	static final Animation create(AudioClip sample, int ratePercent, int volume) {
		if (sample == null || sample.data == null || sample.data.length == 0)
			return null;
		// A step of 256 is one source sample per output sample; e.g. offset 11025 at 100 percent
		// with sampleRate 22050 gives 128.
		int step = (int) ((long) sample.offset * 256L * ratePercent / (100L * RegionOverlay.sampleRate));
		return new Animation(sample, step, volume, 16384);
	}

	/**
	 * A stream of sample with the given step (1/256 samples per output sample), gain and pan;
	 * null when the clip holds no data.
	 */
	static final Animation create(AudioClip sample, int step, int volume, int pan) {
		if (sample == null || sample.data == null || sample.data.length == 0)
			return null;
		return new Animation(sample, step, volume, pan);
	}

	final SoundSource copy() {
		return null;
	}

	final SoundSource mirror() {
		return null;
	}

	final int getChannels() {
		return 1;
	}

	final void setRate(int step) {
		// Keeps the current direction; only the speed changes.
		this.step = this.step < 0 ? -step : step;
	}

	final void setLoopCount(int count) {
		this.loopCount = count;
	}

	/**
	 * Position in 1/256 sample units.
	 */
	final void setPosition(int position) {
		// E.g. 100 bytes give end 25600, so larger positions clamp to 25599.
		int end = sample.data.length << 8;
		this.position = position < 0 ? 0 : position >= end ? end - 1 : position;
	}

	final void setReversed(boolean reversed) {
		if (reversed != this.step < 0)
			this.step = -this.step;
	}

	/**
	 * Ramps gain and pan to the new values over duration samples.
	 */
	final void setParameters(int duration, int volume, int pan) {
		this.targetGain = volume;
		this.targetPan = pan;
		this.rampLeft = duration > 0 ? duration : 0;
		if (this.rampLeft == 0) {
			this.gain = volume;
			this.pan = pan;
		}
	}

	/**
	 * Ramps the gain down to silence over duration samples; the stream stops when it gets there.
	 */
	final void fadeOut(int duration) {
		// With nothing to ramp, the stream stops at once.
		if (duration <= 0 || this.gain == 0) {
			this.stopped = true;
			return;
		}
		this.targetGain = 0;
		this.targetPan = this.pan;
		this.rampLeft = duration;
		this.fading = true;
	}

	final boolean isFading() {
		return this.fading && !this.stopped;
	}

	final boolean isStopped() {
		return this.stopped;
	}

	final void mixEnabled(int[] dst, int offset, int length) {
		run(dst, offset, length);
	}

	final void skip(int sampleCount) {
		run(null, 0, sampleCount);
	}

	/**
	 * Advances by count output samples, adding them into dst from offset when dst is not null
	 * (two ints per sample, left then right, when the output is stereo).
	 */
	private final void run(int[] dst, int offset, int count) {
		byte[] data = sample.data;
		boolean stereo = SourceSprite.stereo;
		for (int i = 0; i < count && !this.stopped; i++) {
			if (dst != null) {
				int index = this.position >> 8;
				// Linear interpolation in 1/256 steps: bytes 10 and 20 at fraction 128 give 2560 +
				// 10 * 128 = 3840. The last byte interpolates with itself.
				int next = index + 1 < data.length ? data[index + 1] : data[index];
				int value = (data[index] << 8) + (next - data[index]) * (this.position & 0xff);
				if (stereo) {
					int left = 32768 - this.pan;
					int right = this.pan;
					int out = offset + i << 1;
					// Each side is capped at 16384, so centre pan plays both sides at full gain;
					// pan 8192 gives the left side full gain and the right side half.
					dst[out] += value * (this.gain * (left < 16384 ? left : 16384) >> 14);
					dst[out + 1] += value * (this.gain * (right < 16384 ? right : 16384) >> 14);
				} else {
					dst[offset + i] += value * this.gain;
				}
			}
			if (this.rampLeft > 0) {
				// Dividing the remaining gap by the samples left lands exactly on the target at
				// the last step.
				this.gain += (this.targetGain - this.gain) / this.rampLeft;
				this.pan += (this.targetPan - this.pan) / this.rampLeft;
				if (--this.rampLeft == 0) {
					this.gain = this.targetGain;
					this.pan = this.targetPan;
					if (this.fading) {
						this.stopped = true;
						return;
					}
				}
			}
			advance(data.length);
		}
	}

	private final void advance(int length) {
		this.position += this.step;
		int loopStart = sample.startIndex << 8;
		int loopEnd = sample.endIndex << 8;
		// A loop count of 0 disables looping; a negative count loops forever, since only positive
		// counts decrease.
		if (this.loopCount != 0 && loopEnd > loopStart) {
			if (this.step > 0 && this.position >= loopEnd) {
				if (sample.hasFlag) {
					// Back-and-forth play reflects off the end, e.g. end 256000 and position
					// 256100 give 255899.
					this.position = loopEnd - 1 - (this.position - loopEnd);
					this.step = -this.step;
				} else {
					this.position -= loopEnd - loopStart;
				}
				if (this.loopCount > 0)
					this.loopCount--;
			} else if (this.step < 0 && this.position < loopStart) {
				if (sample.hasFlag) {
					this.position = loopStart + (loopStart - this.position);
					this.step = -this.step;
				} else {
					this.position += loopEnd - loopStart;
				}
				if (this.loopCount > 0)
					this.loopCount--;
			}
		}
		// Leaving the clip in either direction ends the stream.
		if (this.position < 0 || this.position >= length << 8)
			this.stopped = true;
	}
}
