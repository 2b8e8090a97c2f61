// Sequencer that turns MIDI track events into mixed sample voices.
final class SceneState extends SoundSource {
	static Cache flashMarkers = new Cache();
	/** The game cycle, counted up each game tick (GameRenderer.gameTick); the change stamps take it. */
	static int cycle;
	static int groupId;
	static short minWidth;
	static short minHeight;
	static int missingFiles;
	/** Tile y of a requested walk (Scene.walkTarget). */
	static int pathMode;
	static int pickedTileZ;
	static int varCount;

	/**
	 * Counters like this one only count calls of the matching method.
	 */
	static int isActiveCount;
	/**
	 * Per-channel program that resetVoices restores, set through setPatch.
	 */
	private int[] savedPrograms;
	static int applyVolumeCount;
	static int setWaveformCount;

	// Dispatches one MIDI channel message by its status nibble.
	private final void setChannelValue(int message, int check) {
		boolean altFlow = client.altFlow;
		try {
			// The low byte of message is the status byte: its high nibble picks the message kind
			// and its low nibble the channel. The two data bytes sit in bits 8-14 and 16-22. Java
			// masks an int shift count to five bits, so each odd shift count below reduces to 8 or
			// 16.
			int status = message & 0xf0;
			setChannelValueCount++;
			// ~status == -129 means status 128 (note off). The note comes from bits 8-14 and the
			// velocity from bits 16-22. Passing 5106 makes killVoice return before its trailing
			// assignment.
			if(~status == -129) {
				killVoice(message >> -1854935288 & 0x7f, 0xf & message, 5106, (0x7fc7dd & message) >> -1540354640);
				return;
			}
			// Status 144 (note on).
			if(~status == -145) {
				int channel = 0xf & message;
				int note = message >> -1090758264 & 0x7f;
				int velocity = 0x7f & message >> -1337108688;
				// A velocity of 0 or less is handled as a note off, as MIDI allows. On the
				// sequencer path check is -6, so check + 5112 is 5106, the same as in the note-off
				// call.
				if(~velocity >= -1) {
					killVoice(note, channel, check + 5112, 64);
					return;
				}
				// Any other velocity starts a voice. startVoice first ends a voice already held on
				// this note.
				startVoice(channel, velocity, note, (byte) -64);
				return;
			}
			// Status 160 (polyphonic pressure). handleEvent returns at once for 83, so only its
			// counter changes.
			if(~status == -161) {
				handleEvent(message & 0xf, 0x7f & message >> -49647344, 83, (0x7f97 & message) >> 1012598760);
				return;
			}
			// Control change. Most controllers come as a coarse/fine pair. The coarse value lands
			// in bits 7-13, because those shift counts reduce to 7, and the fine value lands in
			// bits 0-6. The other half is kept by masking with -16257, which clears bits 7-13, or
			// with -128, which clears bits 0-6.
			if(status == 176) {
				int channel = message & 0xf;
				int controller = message >> -1722711256 & 0x7f;
				int value = message >> 1382756720 & 0x7f;
				// Controller 0 stores the coarse bank at bits 14-20: its shift reduces to 14, and
				// -2080769 clears exactly those bits. Controller 32 puts the fine bank at bits
				// 7-13. channelControl then holds bank * 128, which a program change adds to its
				// program number.
				if(~controller == -1) {
					channelControl[channel] = (value << -1821139282) + BitMath.and(channelControl[channel], -2080769);
				}
				if(~controller == -33) {
					channelControl[channel] = BitMath.and(channelControl[channel], -16257) - -(value << -524816345);
				}
				// Controllers 1 and 33 feed channelPan. computeFrequency adds its top seven bits
				// to the vibrato depth.
				if(controller == 1) {
					channelPan[channel] = (value << -280854073) + BitMath.and(-16257, channelPan[channel]);
				}
				if(controller == 33) {
					channelPan[channel] = value + BitMath.and(-128, channelPan[channel]);
				}
				// Controllers 5 and 37 set channelEnvelope, which sets how fast renderVoice runs
				// down a portamento glide.
				if(~controller == -6) {
					channelEnvelope[channel] = BitMath.and(-16257, channelEnvelope[channel]) + (value << 2139674375);
				}
				if(~controller == -38) {
					channelEnvelope[channel] = value + BitMath.and(-128, channelEnvelope[channel]);
				}
				// Controllers 7 and 39 set channelGain, and 11 and 43 set channelDetune.
				// computeAmplitude multiplies the two.
				if(~controller == -8) {
					channelGain[channel] = BitMath.and(-16257, channelGain[channel]) + (value << -1834792953);
				}
				if(controller == 39) {
					channelGain[channel] = value + BitMath.and(-128, channelGain[channel]);
				}
				// Controllers 10 and 42 set channelAmplitude, the channel pan that computeRate
				// reads.
				if(~controller == -11) {
					channelAmplitude[channel] = (value << 854064999) + BitMath.and(channelAmplitude[channel], -16257);
				}
				if(controller == 42) {
					channelAmplitude[channel] = value + BitMath.and(channelAmplitude[channel], -128);
				}
				if(controller == 11) {
					channelDetune[channel] = BitMath.and(-16257, channelDetune[channel]) + (value << 1267657607);
				}
				if(~controller == -44) {
					channelDetune[channel] = value + BitMath.and(-128, channelDetune[channel]);
				}
				// Controller 64 drives bit 1 of voiceFlags: the bit is set at 64 or more and
				// cleared below 64. While it is set, renderVoice does not advance release
				// envelopes on the channel.
				if(controller == 64) {
					if(value < 64) {
						voiceFlags[channel] = BitMath.and(voiceFlags[channel], -2);
						if(altFlow) {
							voiceFlags[channel] = BitFlags.or(voiceFlags[channel], 1);
						}
					} else {
						voiceFlags[channel] = BitFlags.or(voiceFlags[channel], 1);
					}
				}
				// Controller 65 drives bit 2, the portamento flag read by startVoice and
				// killVoice. Turning it off lets markVoices release voices that no longer own a
				// note.
				if(~controller == -66) {
					if(value >= 64) {
						voiceFlags[channel] = BitFlags.or(voiceFlags[channel], 2);
						if(altFlow) {
							markVoices(27798, channel);
							voiceFlags[channel] = BitMath.and(voiceFlags[channel], -3);
						}
					} else {
						markVoices(27798, channel);
						voiceFlags[channel] = BitMath.and(voiceFlags[channel], -3);
					}
				}
				// Controllers 99 and 98 select an NRPN, and 101 and 100 select an RPN, in
				// channelFrequency. Bits 0-6 hold the fine number, bits 7-13 the coarse number,
				// and bit 14 (16384) is set only for an RPN; the NRPN masks 127 and 16256 drop it.
				// Example: controller 101 with 0, then 100 with 0, gives 16384, which is RPN 0.
				if(controller == 99) {
					channelFrequency[channel] = BitMath.and(127, channelFrequency[channel]) - -(value << 1133350183);
				}
				if(~controller == -99) {
					channelFrequency[channel] = value + BitMath.and(channelFrequency[channel], 16256);
				}
				if(~controller == -102) {
					channelFrequency[channel] = 16384 + BitMath.and(127, channelFrequency[channel]) - -(value << -1145917017);
				}
				if(~controller == -101) {
					channelFrequency[channel] = value + BitMath.and(channelFrequency[channel], 16256) + 16384;
				}
				// Controller 120 cuts every voice of the channel at once. Controller 121 restores
				// the controller defaults. Controller 123 only moves held voices into their
				// release phase.
				if(~controller == -121) {
					releaseVoices(channel, (byte) 95);
				}
				if(~controller == -122) {
					resetChannel(8192, channel);
				}
				if(controller == 123) {
					stopVoices(-112, channel);
				}
				// Data entry (controllers 6 and 38) applies only while RPN 0 is selected
				// (channelFrequency 16384). It sets channelVolume, the pitch bend range. A coarse
				// value of 2 gives 256, which is two semitones.
				if(~controller == -7 && channelFrequency[channel] == 16384) {
					channelVolume[channel] = (value << -267333465) + BitMath.and(channelVolume[channel], -16257);
				}
				if(controller == 38 && ~channelFrequency[channel] == -16385) {
					channelVolume[channel] = value + BitMath.and(-128, channelVolume[channel]);
				}
				// Controllers 16 and 48 set channelBalance, which applyVolume turns into a start
				// offset into the sample.
				if(~controller == -17) {
					channelBalance[channel] = (value << 903464999) + BitMath.and(channelBalance[channel], -16257);
				}
				if(~controller == -49) {
					channelBalance[channel] = BitMath.and(channelBalance[channel], -128) - -value;
				}
				// Controller 81 drives bit 4 of voiceFlags. When it goes off, clearVoiceFlags
				// zeroes sustain on the channel's voices. check + 6 is 0 only when check is -6, as
				// advanceTimer passes, and clearVoiceFlags needs 0 to run.
				if(~controller == -82) {
					if(value >= 64) {
						voiceFlags[channel] = BitFlags.or(voiceFlags[channel], 4);
						if(altFlow) {
							clearVoiceFlags(check + 6, channel);
							voiceFlags[channel] = BitMath.and(voiceFlags[channel], -5);
						}
					} else {
						clearVoiceFlags(check + 6, channel);
						voiceFlags[channel] = BitMath.and(voiceFlags[channel], -5);
					}
				}
				// Controllers 17 and 49 replace one seven-bit half of channelPitchBend, keeping
				// the other half. They pass the result to setFrequency, which records it and
				// derives pitchScratch.
				if(~controller == -18) {
					setFrequency((value << -1087918585) + (channelPitchBend[channel] & ~0x3f80), 15052, channel);
				}
				if(~controller == -50) {
					setFrequency(value + (channelPitchBend[channel] & ~0x7f), 15052, channel);
				}
				return;
			}
			// Program change. The program number comes from bits 8-14, plus the bank held in
			// channelControl. setInstrument acts only when the sum differs from the current
			// program.
			if(~status == -193) {
				int channel = 0xf & message;
				setInstrument(8460, channel, ((0x7ffe & message) >> -301151608) + channelControl[channel]);
				return;
			}
			// Status 208 (channel pressure) is only counted.
			if(~status == -209) {
				channelPressure((byte) 58, message & 0xf, (0x7f9f & message) >> 1632803624);
				return;
			}
			if(check != -6) {
				pitchScratch = null;
			}
			// Pitch bend. The fine value comes from bits 8-14, and the coarse value from bits
			// 16-22 moved down to bits 7-13 (that shift reduces to 9). The result runs 0-16383
			// with 8192 as the centre.
			if(~status == -225) {
				setPitchBend(0xf & message, (0x7f & message >> 2072974568) + (0x3f80 & message >> -1972274807), (byte) 71);
				return;
			}
			// A status byte of 255 resets all voices and channels.
			if(~(0xff & message) == -256) {
				resetVoices(125);
				return;
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.N("
					+ message + ',' + check + ')');
		}
	}

	/**
	 * Sets a channel's program from outside the sequencer. setWaveform also records it in
	 * savedPrograms, so resetVoices restores it.
	 */
	final synchronized void setPatch(byte check, int channel, int program) {
		try {
			setPatchCount++;
			setWaveform(program, 48, channel);
			int guard = -95 % ((39 - check) / 60);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.V("
					+ check + ',' + channel + ',' + program + ')');
		}
	}

	/**
	 * Stores the 14-bit bend that computeFrequency reads on each voice update. The dispatcher
	 * passes 71, so mirror is not called.
	 */
	private final void setPitchBend(int channel, int value, byte check) {
		try {
			channelPitch[channel] = value;
			if(check < 3) {
				mirror();
			}
			setPitchBendCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.I("
					+ channel + ',' + value + ',' + check + ')');
		}
	}

	/**
	 * With check 24, drops the loaded song from sequencerTimer and returns every channel and voice
	 * to its defaults. Any other check does nothing.
	 */
	final synchronized void clear(byte check) {
		try {
			if(check != 24) {
				return;
			}
			stopCount++;
			sequencerTimer.release();
			resetVoices(125);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.D("
					+ check + ')');
		}
	}

	/**
	 * Mixes length samples into buffer at offset, splitting the block at each event time so that
	 * events start on the right sample. sampleCursor and nextTickTime share one time unit, and
	 * samplesPerTick is how much of it one output sample covers.
	 */
	final synchronized void mixEnabled(int[] buffer, int offset, int length) {
		boolean altFlow = client.altFlow;
		try {
			fillCount++;
			if(sequencerTimer.hasData()) {
				// The time per output sample comes from tempoMicros and the timer's count, and is
				// computed once per call.
				int samplesPerTick = tempoMicros * sequencerTimer.count / RegionOverlay.sampleRate;
				do {
					long end = (long) length * samplesPerTick + sampleCursor;
					// No event falls inside this block, so the cursor moves past the whole block
					// and the loop ends.
					if(nextTickTime + -end >= 0L) {
						sampleCursor = end;
						if(!altFlow) {
							break;
						}
					}
					// Samples until the next event, rounded up. Example: with step 100, cursor 0
					// and the event at 250, (100 - 0 + 250 - 1) / 100 = 3 samples. After them the
					// cursor is 300 and the event is due.
					int chunk = (int) ((samplesPerTick + -sampleCursor + nextTickTime - 1L) / samplesPerTick);
					length -= chunk;
					sampleCursor += (long) chunk * samplesPerTick;
					mixer.fill(buffer, offset, chunk);
					offset += chunk;
					// Dispatches all events at the due tick and loads the next event time. The
					// loop ends once the song has been released.
					advanceTimer(1);
				} while(sequencerTimer.hasData());
			}
			// Mixes what is left of the block, which is the whole block when no song is loaded.
			mixer.fill(buffer, offset, length);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.E("
					+ (buffer != null ? "{...}" : "null") + ',' + offset + ',' + length + ')');
		}
	}

	/**
	 * Returns null after counting the call.
	 */
	final synchronized SoundSource mirror() {
		try {
			nextSourceCount++;
			return null;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.VA("
					+ ')');
		}
	}

	/**
	 * Advances one voice by one update: glide, vibrato phase, decay, and the attack and release
	 * envelopes. It then either retires the voice or pushes a new rate, amplitude and pan to its
	 * stream. Returns true when the voice has finished and was handled here.
	 */
	final boolean renderVoice(int length, int[] buffer, int offset, SceneObject voice, int check) {
		boolean altFlow = client.altFlow;
		try {
			// Parameter changes ramp over a hundredth of a second of output.
			voice.duration = RegionOverlay.sampleRate / 100;
			renderVoiceCount++;
			// A released voice whose stream is gone or has stopped is dropped. Its stream is
			// released, it leaves the voice list, and any positive exclusive class slot it still
			// owns is freed.
			if(voice.releasePosition >= 0 && (voice.stream == null || voice.stream.isStopped())) {
				voice.releaseStream((byte) -53);
				voice.unlink(0);
				if(~voice.exclusiveClass < -1 && voiceSlots[voice.channel][voice.exclusiveClass] == voice) {
					voiceSlots[voice.channel][voice.exclusiveClass] = null;
				}
				return true;
			}
			// Shortens the remaining glide by 16 * 2^(channelEnvelope / 2032). Example: 0 gives a
			// step of 16, while the reset value 8192 gives about 262, which ends a 4096 glide in
			// 16 updates. The value is clamped at zero.
			int portamento = voice.portamentoLeft;
			if(portamento > 0) {
				int left = portamento - (int) (0.5 + Math.pow(2.0, 0.0004921259842519685 * channelEnvelope[voice.channel]) * 16.0);
				if(left < 0) {
					left = 0;
				}
				voice.portamentoLeft = left;
			}
			if(check <= 30) {
				clearVoiceFlags(98, 8);
			}
			boolean finished = false;
			// The rate is recomputed on each update because glide, bend and vibrato all change it.
			voice.stream.setRate(computeFrequency(voice, 100));
			voice.vibratoTime++;
			PathQueue params = voice.params;
			voice.vibratoPhase += params.vibratoRate;
			// The voice's pitch relative to note 60, in 1/256 semitones, divided by 196608.
			// Example: note 72 with no glide gives 3072 / 196608 = 1/64, so an envelope rate of 64
			// doubles each step.
			double rateScale = ((-60 + voice.note << 50379528) + (voice.portamentoOffset * voice.portamentoLeft >> -1292473364)) * 5.086263020833333e-06;
			// Decay runs while params.decay is positive. Its step is 128 scaled by the pitch
			// factor, or a plain 128 without a rate. Once decayPosition * decay reaches 819200,
			// the factor 0.5^(decay * decayPosition / 51200) in computeAmplitude is 2^-16, and the
			// voice ends.
			if(params.decay > 0) {
				if(params.decayRate > 0) {
					voice.decayPosition += (int) (Math.pow(2.0, rateScale * params.decayRate) * 128.0 + 0.5);
					if(altFlow) {
						voice.decayPosition += 128;
					}
				} else {
					voice.decayPosition += 128;
				}
				if(voice.decayPosition * params.decay >= 819200) {
					finished = true;
				}
			}
			// The attack envelope is a byte array of (position, level) pairs, with positions
			// compared after a left shift of 8. The index moves on to the last pair whose position
			// the voice has passed.
			if(params.attackEnvelope != null) {
				boolean advance;
				attack: {
					// A rate of zero or less steps 128 per update. A positive rate scales the step
					// by 2^(rateScale * rate).
					if(~params.attackRate >= -1) {
						voice.attackPosition += 128;
						if(!altFlow) {
							advance = false;
							break attack;
						}
					}
					voice.attackPosition += (int) (Math.pow(2.0, rateScale * params.attackRate) * 128.0 + 0.5);
					advance = altFlow;
				}
				if(advance) {
					voice.attackIndex += 2;
				}
				while(~(params.attackEnvelope.length - 2) < ~voice.attackIndex
						&& voice.attackPosition > (0xff & params.attackEnvelope[voice.attackIndex - -2]) << 560151240) {
					voice.attackIndex += 2;
				}
				// Reaching the last pair with level 0 means the attack has faded to silence, which
				// ends the voice.
				if(~voice.attackIndex == ~(-2 + params.attackEnvelope.length) && params.attackEnvelope[voice.attackIndex + 1] == 0) {
					finished = true;
				}
			}
			// The release envelope advances only after release has begun, and only while the
			// channel's sustain bit (1) is clear. It also needs the voice not to be the current
			// holder of its exclusive class slot.
			if(~voice.releasePosition <= -1 && params.releaseEnvelope != null && (voiceFlags[voice.channel] & 1) == 0
					&& (voice.exclusiveClass < 0 || voiceSlots[voice.channel][voice.exclusiveClass] != voice)) {
				boolean advance;
				release: {
					// A positive release rate scales the step by 2^(rate * rateScale); otherwise
					// the step is 128.
					if(~params.releaseRate < -1) {
						voice.releasePosition += (int) (Math.pow(2.0, params.releaseRate * rateScale) * 128.0 + 0.5);
						if(!altFlow) {
							advance = false;
							break release;
						}
					}
					voice.releasePosition += 128;
					advance = altFlow;
				}
				if(advance) {
					voice.releaseIndex += 2;
				}
				while(params.releaseEnvelope.length - 2 > voice.releaseIndex
						&& (params.releaseEnvelope[2 + voice.releaseIndex] & 0xff) << -151871096 < voice.releasePosition) {
					voice.releaseIndex += 2;
				}
				// Reaching the last pair ends the voice, whatever its level.
				if(voice.releaseIndex == params.releaseEnvelope.length - 2) {
					finished = true;
				}
			}
			// A finished voice fades out over the ramp while its final block is mixed, or skipped
			// when there is no buffer. A stream that is still fading goes to the mixer's fade
			// mixer, so the tail plays out after the voice is gone.
			if(finished) {
				voice.stream.fadeOut(voice.duration);
				if(buffer == null) {
					voice.stream.skip(length);
					if(altFlow) {
						voice.stream.mix(buffer, offset, length);
					}
				} else {
					voice.stream.mix(buffer, offset, length);
				}
				if(voice.stream.isFading()) {
					mixer.fadeMixer.addStream(voice.stream);
				}
				voice.releaseStream((byte) -53);
				// Only a released voice is removed from the list and from its exclusive slot. A
				// voice not yet released stays in the list and in activeVoices.
				if(voice.releasePosition >= 0) {
					voice.unlink(0);
					if(voice.exclusiveClass > 0 && voiceSlots[voice.channel][voice.exclusiveClass] == voice) {
						voiceSlots[voice.channel][voice.exclusiveClass] = null;
					}
				}
				return true;
			}
			// A live voice gets its new amplitude and pan, ramped over duration samples.
			voice.stream.setParameters(voice.duration, computeAmplitude(107, voice), computeRate(voice, (byte) 104));
			return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.EA("
					+ length + ',' + (buffer != null ? "{...}" : "null") + ',' + offset + ','
					+ (voice != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Records a channel's value from controllers 17 and 49 and derives its pitchScratch entry.
	 */
	private final void setFrequency(int value, int check, int channel) {
		try {
			if(check != 15052) {
				scratchValue = 117;
			}
			setFrequencyCount++;
			channelPitchBend[channel] = value;
			// Stores 2^21 * 2^(value * 9 / 16384). Example: resetChannel passes 8192 with check
			// 15052 (8192 + 6860), which gives 2^25.5, rounded to 47453133.
			pitchScratch[channel] = (int) (0.5 + Math.pow(2.0, 0.00054931640625 * value) * 2.097152E06);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.O("
					+ value + ',' + check + ',' + channel + ')');
		}
	}

	/**
	 * Cuts voices at once instead of through their release envelopes. Each voice on channel, or
	 * every voice when channel is negative, fades its stream over a hundredth of a second. A
	 * stream still fading goes to the fade mixer, and the voice leaves the list. A voice still
	 * held also gives up its activeVoices entry.
	 */
	private final void releaseVoices(int channel, byte check) {
		boolean altFlow = client.altFlow;
		try {
			releaseVoicesCount++;
			SceneObject voice = (SceneObject) mixer.voices.first(-126);
			if(altFlow || voice != null) {
				do {
					if(channel < 0 || ~voice.channel == ~channel) {
						if(voice.stream != null) {
							voice.stream.fadeOut(RegionOverlay.sampleRate / 100);
							if(voice.stream.isFading()) {
								mixer.fadeMixer.addStream(voice.stream);
							}
							voice.releaseStream((byte) -53);
						}
						if(~voice.releasePosition > -1) {
							activeVoices[voice.channel][voice.note] = null;
						}
						voice.unlink(0);
					}
					voice = (SceneObject) mixer.voices.next((byte) -89);
				} while(voice != null);
			}
			int guard = -107 % ((41 - check) / 42);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.W("
					+ channel + ',' + check + ')');
		}
	}

	/**
	 * Channel pressure does not change the sound. With check 58, as the dispatcher passes, the
	 * call is only counted.
	 */
	private final void channelPressure(byte check, int channel, int value) {
		try {
			if(check != 58) {
				computeAmplitude(-101, null);
			}
			channelPressureCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.PA("
					+ check + ',' + channel + ',' + value + ')');
		}
	}

	/**
	 * Expression (controllers 11 and 43), 14-bit, default 16383.
	 */
	private int[] channelDetune = new int[16];
	/**
	 * Current bank-plus-program per channel, used as the instrumentCache key.
	 */
	private int[] channelPrograms;
	static int loadSongCount;
	static int setLbCount;
	static int initPlayerCount;
	static int setPitchBendCount;
	/**
	 * Channel pan (controllers 10 and 42), 14-bit, centre 8192.
	 */
	private int[] channelAmplitude;
	static int releaseVoicesCount;

	/**
	 * Returns the master level set by setLevel. A check of 0 skips the isActive call.
	 */
	final int getVolume(int check) {
		try {
			getVolumeCount++;
			if(check != 0) {
				isActive(98);
			}
			return volume;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.OA("
					+ check + ')');
		}
	}

	/**
	 * Walks the song the same way as mixEnabled but discards the output. Events due within length
	 * samples are still dispatched at their times, so the song stays in step while nothing is
	 * heard.
	 */
	final synchronized void skip(int length) {
		boolean altFlow = client.altFlow;
		try {
			skipCount++;
			if(sequencerTimer.hasData()) {
				int samplesPerTick = tempoMicros * sequencerTimer.count / RegionOverlay.sampleRate;
				do {
					long end = (long) samplesPerTick * length + sampleCursor;
					if(~(nextTickTime + -end) <= -1L) {
						sampleCursor = end;
						if(!altFlow) {
							break;
						}
					}
					// Samples to the next event, rounded up, written as (gap + step - 1) / step.
					int chunk = (int) ((nextTickTime - sampleCursor - (-(long) samplesPerTick + 1L)) / samplesPerTick);
					sampleCursor += (long) chunk * samplesPerTick;
					length -= chunk;
					mixer.skip(chunk);
					advanceTimer(1);
				} while(sequencerTimer.hasData());
			}
			mixer.skip(length);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.H("
					+ length + ')');
		}
	}

	/**
	 * Saves program as the channel's default for resetVoices. It keeps the bank part (bits above
	 * 6) in channelControl, so a later program change stays in that bank, and then selects the
	 * program.
	 */
	private final void setWaveform(int program, int check, int channel) {
		try {
			savedPrograms[channel] = program;
			if(check <= 36) {
				tempoMicros = -100;
			}
			channelControl[channel] = BitMath.and(-128, program);
			setInstrument(8460, channel, program);
			setWaveformCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.F("
					+ program + ',' + check + ',' + channel + ')');
		}
	}

	/**
	 * Combines the channel pan (0-16383, centre 8192) with the note's own pan from the patch
	 * (0-255); both shift counts reduce to 6. Example: note pan 64 with channel pan 8192 takes the
	 * first branch, giving 16384 - ((64 * 8192 + 32) >> 6) = 8192. A channel pan of 0 gives 0 for
	 * every note. Callers pass a check above 81.
	 */
	private final int computeRate(SceneObject voice, byte check) {
		try {
			computeRateCount++;
			if(check <= 81) {
				return -14;
			}
			int pan = channelAmplitude[voice.channel];
			if(~pan <= -8193) {
				return 16384 + -(32 + (-voice.pan + 128) * (-pan + 16384) >> 1437662278);
			}
			return voice.pan * pan - -32 >> -713801594;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.AA("
					+ (voice != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Starts a voice for a note, or retargets one. With portamento on, the newest held voice on
	 * the channel glides to the new note instead of a new voice starting. Otherwise a voice is
	 * built from the channel's cached patch, registered in activeVoices and in its exclusive class
	 * slot, and appended to the mixer's voice list. A missing patch, or a note without a sample,
	 * starts nothing.
	 */
	private final void startVoice(int channel, int velocity, int note, byte check) {
		boolean altFlow = client.altFlow;
		try {
			killVoice(note, channel, 5106, 64);
			startVoiceCount++;
			// The search runs backwards from the newest voice.
			if((voiceFlags[channel] & 2) != 0) {
				SceneObject voice = (SceneObject) mixer.voices.last(117);
				if(altFlow || voice != null) {
					do {
						if(voice.channel == channel && voice.releasePosition < 0) {
							activeVoices[channel][voice.note] = null;
							activeVoices[channel][note] = voice;
							// pitch is where the glide currently is. The new target is 256 higher
							// per semitone, and portamentoOffset holds the gap, which
							// computeFrequency scales by portamentoLeft / 4096. Example: going
							// from 60 to 64 raises pitch by 1024 and sets the offset to -1024 when
							// no glide was running. The heard pitch therefore starts at the old
							// note and slides as portamentoLeft falls to 0.
							int pitch = voice.pitch + (voice.portamentoOffset * voice.portamentoLeft >> -290217108);
							voice.pitch += -voice.note + note << -1832402264;
							voice.portamentoOffset = -voice.pitch + pitch;
							voice.note = note;
							voice.portamentoLeft = 4096;
							return;
						}
						voice = (SceneObject) mixer.voices.previous((byte) 117);
					} while(voice != null);
				}
			}
			// Patches are keyed by bank-plus-program; prepare is where they are put into
			// instrumentCache.
			Model patch = (Model) instrumentCache.get((byte) 126, channelPrograms[channel]);
			if(patch == null) {
				return;
			}
			AudioClip sample = patch.parts[note];
			if(sample == null) {
				return;
			}
			SceneObject voice = new SceneObject();
			voice.channel = channel;
			voice.patch = patch;
			voice.sample = sample;
			voice.params = patch.tmpQueues[note];
			voice.exclusiveClass = patch.ids[note];
			voice.note = note;
			// Velocity enters squared: scales[note] * velocity^2 * groupCount, rounded and shifted
			// right by 11 (the shift count reduces to 11).
			voice.volume = patch.scales[note] * (velocity * velocity * patch.groupCount) - -1024 >> -1601133653;
			voice.pan = patch.weights[note] & 0xff;
			// Pitch in 1/256 semitones: note * 256 minus the low 15 bits of shorts[note] as fine
			// tuning. The sign bit of the same short marks a looping sample below.
			voice.pitch = (note << 1515688904) - (0x7fff & patch.shorts[note]);
			// -1 marks a voice still held. Releasing it sets 0, and the release envelope then
			// advances it.
			voice.releasePosition = -1;
			voice.attackIndex = 0;
			voice.decayPosition = 0;
			voice.attackPosition = 0;
			voice.releaseIndex = 0;
			// With a non-zero start offset, the stream starts at amplitude 0 and applyVolume moves
			// it to the offset. Otherwise it starts at the computed amplitude.
			if(~channelBalance[channel] != -1) {
				voice.stream = Animation.create(sample, computeFrequency(voice, 100), 0, computeRate(voice, (byte) 82));
				applyVolume(~patch.shorts[note] > -1, (byte) 106, voice);
				if(altFlow) {
					voice.stream = Animation.create(sample, computeFrequency(voice, 100), computeAmplitude(31, voice), computeRate(voice, (byte) 98));
				}
			} else {
				voice.stream = Animation.create(sample, computeFrequency(voice, 100), computeAmplitude(31, voice), computeRate(voice, (byte) 98));
			}
			// A negative shorts entry loops the sample without end.
			if(~patch.shorts[note] > -1) {
				voice.stream.setLoopCount(-1);
			}
			// A voice with an exclusive class (0 or more) replaces that class's previous holder.
			// The old holder is unmapped from its note and sent into release.
			if(~voice.exclusiveClass <= -1) {
				SceneObject previous = voiceSlots[channel][voice.exclusiveClass];
				if(previous != null && previous.releasePosition < 0) {
					activeVoices[channel][previous.note] = null;
					previous.releasePosition = 0;
				}
				voiceSlots[channel][voice.exclusiveClass] = voice;
			}
			int guard = -126 % ((21 - check) / 46);
			mixer.voices.addLast(voice, -95);
			activeVoices[channel][note] = voice;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.J("
					+ channel + ',' + velocity + ',' + note + ',' + check + ')');
		}
	}

	/**
	 * Tempo factor in the time-per-sample step of mixEnabled and skip.
	 */
	private int tempoMicros = 1000000;
	static int computeAmplitudeCount;
	static int setPatchCount;
	/**
	 * Portamento speed (controllers 5 and 37).
	 */
	private int[] channelEnvelope;
	static int getVolumeCount;
	static int computeFrequencyCount;
	/**
	 * Modulation (controllers 1 and 33); its coarse part widens vibrato.
	 */
	private int[] channelPan;
	/**
	 * voiceSlots[channel][class] is the voice holding each exclusive class.
	 */
	private SceneObject[][] voiceSlots;
	static int nextSourceCount;
	static int stopAllCount;
	static int initSynthCount;
	/**
	 * The last value from controllers 17 and 49 passed to setFrequency.
	 */
	private int[] channelPitchBend;
	static int stopVoicesCount;

	/**
	 * Adds an object covering sizeX by sizeY tiles from (tileX, tileY) to the scene, with its
	 * centre at world position (x, y) and its base at height z; temporary objects are also listed
	 * for removal after the frame. False when the temporary list is full.
	 */
	static final boolean addObject(int plane, int tileX, int tileY, int sizeX, int sizeY, int x, int y, int z, Entity model, int rotation, boolean temporary, long uid) {
		// A null model adds nothing but still reports success.
		if (model == null) {
			return true;
		}
		// A temporary object needs a free entry in SlotCache.slots before anything is placed.
		if (temporary && Component2.slotCount >= SlotCache.slots.length) {
			return false;
		}
		ChatArchive object = new ChatArchive();
		object.uid = uid;
		object.plane = plane;
		object.x = x;
		object.y = y;
		object.z = z;
		object.model = model;
		object.flags = rotation;
		object.minX = tileX;
		object.minY = tileY;
		object.maxX = tileX + sizeX - 1;
		object.maxY = tileY + sizeY - 1;
		object.tileX = tileX;
		object.tileY = tileY;
		for (int column = tileX; column <= object.maxX; column++) {
			for (int row = tileY; row <= object.maxY; row++) {
				// Parts outside the 104 by 104 tile grid are skipped; the object is still added
				// where it fits.
				if (column < 0 || row < 0 || column > 103 || row > 103) {
					continue;
				}
				Tile tile = Scene2.regionDefs[plane][column][row];
				// Tiles are created when first used.
				if (tile == null) {
					tile = Scene2.regionDefs[plane][column][row] = new Tile(plane, column, row);
				}
				// A tile whose object array is full gets no entry for this object.
				if (tile.objectCount >= tile.objects.length) {
					continue;
				}
				// edges marks which sides of this tile continue into the same object. Bit 1 means
				// a part lies at lower x, 4 at higher x, 8 at lower y and 2 at higher y. Example:
				// a 2 by 1 object at (10, 20) gives tile 10 the value 4 and tile 11 the value 1.
				int edges = 0;
				if (column > tileX) {
					edges |= 1;
				}
				if (column < object.maxX) {
					edges |= 4;
				}
				if (row > tileY) {
					edges |= 8;
				}
				if (row < object.maxY) {
					edges |= 2;
				}
				tile.objects[tile.objectCount] = object;
				tile.objectFlags[tile.objectCount] = edges;
				// edgeFlags collects the edge bits of all objects on the tile.
				tile.edgeFlags |= edges;
				tile.objectCount++;
			}
		}
		if (temporary) {
			SlotCache.slots[Component2.slotCount++] = object;
		}
		return true;
	}

	/**
	 * Empties the definition caches and the shared archive caches listed below. With a check of 66
	 * or less it also drops the static tables through clearCaches.
	 */
	static final void initSynth(int check) {
		try {
			LocType.reset((byte) -93);
			FrameLoader.flushLoader(-1385015865);
			if(check <= 66) {
				clearCaches((byte) -9);
			}
			initSynthCount++;
			ItemData.clear(-1);
			AnimationData.clear(92);
			BitFlags.reset((byte) 54);
			SpotData.clear((byte) -123);
			VarData.clear(-97);
			InterfaceData.clear(116);
			FloorData.clear(-121);
			ParamData.clear((byte) -97);
			EnumData.clear(0);
			StructData.clear(-122);
			((ModelLoader) SoftwareRasterizer.textureSource)
					.initCache(1);
			ModelGroup.sharedCache.clear(0);
			ResourceLoader2.spriteArchive.clear(-25035);
			SoundPlayer.track.clear(-25035);
			Archives.primaryCache.clear(-25035);
			ModelType.source.clear(-25035);
			IntUtil.source
					.clear(-25035);
			StringCodec.mapArchive.clear(-25035);
			ArchiveHolder.frameArchive.clear(-25035);
			TileRenderer2.primaryCache.clear(-25035);
			Shapes.cache.clear(-25035);
			TextDecoder.fontArchive.clear(-25035);
			ResourceLoader2.spriteArchive.clear(-25035);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.L("
					+ check + ')');
		}
	}

	/**
	 * Returns 0 after counting the call.
	 */
	final synchronized int getChannels() {
		try {
			getChannelsCount++;
			return 0;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.UA("
					+ ')');
		}
	}

	/**
	 * Builds a voice's amplitude in integer fixed point from the channel controllers, the note's
	 * volume, the master level and the envelopes.
	 */
	private final int computeAmplitude(int check, SceneObject voice) {
		try {
			computeAmplitudeCount++;
			PathQueue params = voice.params;
			// Channel volume times expression, shifted right 13. At the defaults 12800 and 16383
			// this gives 25598.
			int expression = channelGain[voice.channel] * channelDetune[voice.channel] + 4096 >> 2051645133;
			// The channel term is squared and shifted right 15, then multiplied into voice.volume
			// and shifted right 15 again. Example: a channel term of 16384 squares to 8192, so
			// level is about a quarter of voice.volume.
			int level = (expression * expression + 16384 >> -1140182545) * voice.volume + 16384 >> -174500689;
			// A volume of 256 leaves level unchanged: (256 * level + 128) >> 8 equals level.
			int amplitude = volume * level - -128 >> 483719976;
			// Decay halves the amplitude each time decay * decayPosition grows by 51200.
			if(params.decay > 0) {
				amplitude = (int) (Math.pow(0.5, params.decay * (voice.decayPosition * 1.953125e-05)) * amplitude + 0.5);
			}
			if(params.attackEnvelope != null) {
				int position = voice.attackPosition;
				// Linear interpolation between this pair and the next, with positions scaled by
				// 256. Level 64 leaves the amplitude unchanged after the shift by 6. Example:
				// pairs (0, 0) and (4, 64) at position 512 give 0 + 64 * 512 / 1024 = 32, which
				// halves the amplitude.
				int attackLevel = params.attackEnvelope[voice.attackIndex + 1];
				if(~voice.attackIndex > ~(-2 + params.attackEnvelope.length)) {
					int end = 0xff00 & params.attackEnvelope[2 + voice.attackIndex] << 1088027912;
					int start = params.attackEnvelope[voice.attackIndex] << -243855608 & 0xff00;
					attackLevel += (params.attackEnvelope[3 + voice.attackIndex] - attackLevel) * (-start + position) / (end - start);
				}
				amplitude = attackLevel * amplitude - -32 >> 440608742;
			}
			// The release envelope applies only once releasePosition is positive, with the same
			// interpolation and scale.
			if(voice.releasePosition > 0 && params.releaseEnvelope != null) {
				int releaseLevel = params.releaseEnvelope[1 + voice.releaseIndex];
				int position = voice.releasePosition;
				if(~voice.releaseIndex > ~(-2 + params.releaseEnvelope.length)) {
					int start = (params.releaseEnvelope[voice.releaseIndex] & 0xff) << 1693194728;
					int end = (0xff & params.releaseEnvelope[2 + voice.releaseIndex]) << 356657768;
					releaseLevel += (position - start) * (-releaseLevel + params.releaseEnvelope[3 + voice.releaseIndex]) / (end + -start);
				}
				amplitude = 32 + amplitude * releaseLevel >> 242993638;
			}
			if(check < 8) {
				canRelease(-25, null);
			}
			return amplitude;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.FA("
					+ check + ',' + (voice != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Stores archive in CallbackHolder.callback. A check above -49 also clears
	 * serverUpdateMessage.
	 */
	static final void setCallback(byte check, Archive archive) {
		try {
			CallbackHolder.callback = archive;
			setCallbackCount++;
			if(check <= -49) {
				return;
			}
			serverUpdateMessage = null;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.P("
					+ check + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * With portamento on, sends into release every held voice on the channel whose note no longer
	 * maps to it in activeVoices. killVoice leaves such a voice held when no other held voice on
	 * the channel exists, so a later note can glide from it. Callers pass 27798.
	 */
	private final void markVoices(int check, int channel) {
		boolean altFlow = client.altFlow;
		try {
			markVoicesCount++;
			if(check != 27798) {
				nextTickTime = -58L;
			}
			if((2 & voiceFlags[channel]) != 0) {
				SceneObject voice = (SceneObject) mixer.voices.first(-127);
				if(altFlow || voice != null) {
					do {
						if(voice.channel == channel
								&& activeVoices[channel][voice.note] == null
								&& ~voice.releasePosition > -1) {
							voice.releasePosition = 0;
						}
						voice = (SceneObject) mixer.voices.next((byte) -89);
					} while(voice != null);
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.B("
					+ check + ',' + channel + ')');
		}
	}

	/**
	 * With check -2, calls reset(0) on each cached patch. Other values only count the call.
	 */
	final synchronized void reset(int check) {
		boolean altFlow = client.altFlow;
		try {
			stopAllCount++;
			if(check != -2) {
				return;
			}
			Model patch = (Model) instrumentCache.first((byte) -25);
			if(altFlow || patch != null) {
				do {
					patch.reset(0);
					patch = (Model) instrumentCache.next(true);
				} while(patch != null);
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.KA("
					+ check + ')');
		}
	}

	/**
	 * Restores one channel's controllers to their defaults, or all 16 channels when channel is
	 * negative. The defaults are: volume 12800 (coarse 100); pan and portamento speed at 8192;
	 * expression at its maximum, 16383; bend centred at 8192; RPN selector 32767, which matches no
	 * data-entry test; bend range 256 (two semitones); start offset 0.
	 */
	private final void resetChannel(int check, int channel) {
		try {
			resetChannelCount++;
			if(channel < 0) {
				for(channel = 0; channel < 16; channel++) {
					resetChannel(8192, channel);
				}
				return;
			}
			channelGain[channel] = 12800;
			channelAmplitude[channel] = 8192;
			channelDetune[channel] = 16383;
			channelPitch[channel] = 8192;
			channelPan[channel] = 0;
			channelEnvelope[channel] = 8192;
			// Held glides are released and sustain is cleared before the flags are zeroed, because
			// both helpers read the flags that are about to be lost.
			markVoices(27798, channel);
			clearVoiceFlags(0, channel);
			voiceFlags[channel] = 0;
			channelFrequency[channel] = 32767;
			channelVolume[channel] = 256;
			channelBalance[channel] = 0;
			// Passes 8192 as the value and 8192 + 6860 = 15052 as the check.
			setFrequency(check, check + 6860, channel);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.U("
					+ check + ',' + channel + ')');
		}
	}

	static int initialState = 1;
	static int stopCount;
	static int skipCount;
	/**
	 * Track data, per-track cursors and pending deltas of the loaded song.
	 */
	private ReadCursor sequencerTimer;
	/**
	 * Pitch bend range from RPN 0 data entry; 256 is two semitones.
	 */
	private int[] channelVolume;
	static int startVoiceCount;
	static int scratchValue;
	static int fillCount;
	static int canReleaseCount;
	static short defaultFlag;

	/**
	 * Moves a new voice's stream to the start offset set by channelBalance, as a sample position
	 * scaled by 256. For a plain sample the offset is length * balance / 64: length 1000 with
	 * balance 8192 gives 128000, which is sample 500, the midpoint. For a looping sample with
	 * hasFlag, the range spans a forward and a backward pass. A position past the end is mirrored,
	 * and the stream plays reversed.
	 */
	final void applyVolume(boolean reverse, byte check, SceneObject voice) {
		try {
			int length = voice.sample.data.length;
			applyVolumeCount++;
			int position;
			if(reverse && voice.sample.hasFlag) {
				position = (int) ((long) (-voice.sample.startIndex + (length + length)) * channelBalance[voice.channel] >> 1205120454);
				length <<= 8;
				// position = 2 * length - 1 - position mirrors the position back into the sample.
				if(~length >= ~position) {
					voice.stream.setReversed(true);
					position = -1 + length - -length - position;
					if(client.altFlow) {
						position = (int) ((long) channelBalance[voice.channel] * length >> -2071744250);
					}
				}
			} else {
				position = (int) ((long) channelBalance[voice.channel] * length >> -2071744250);
			}
			if(check <= 73) {
				return;
			}
			voice.stream.setPosition(position);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.JA("
					+ reverse + ',' + check + ','
					+ (voice != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Runs only with check 0. When the channel's bit 4 is set, it zeroes sustain on each voice of
	 * that channel, and the caller then clears the bit.
	 */
	private final void clearVoiceFlags(int check, int channel) {
		boolean altFlow = client.altFlow;
		try {
			if(check != 0) {
				return;
			}
			clearVoiceFlagsCount++;
			if(~(voiceFlags[channel] & 4) != -1) {
				SceneObject voice = (SceneObject) mixer.voices.first(-116);
				if(altFlow || voice != null) {
					do {
						if(voice.channel == channel) {
							voice.sustain = 0;
						}
						voice = (SceneObject) mixer.voices.next((byte) -89);
					} while(voice != null);
				}
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.K("
					+ check + ',' + channel + ')');
		}
	}

	/**
	 * Loads the map area named by MapState.areaName one stage per call, keeping its progress in
	 * LoadState.stage. Below 10 it waits for the archive group; 10 reads the details and overlay
	 * colours; 20 the labels; 30 the markers; 50 the tiles; 70 the overlays. After that it reads
	 * the objects and, at 90, builds the fonts, finishing at 100. Each stage returns, so reaching
	 * the next stage takes another call.
	 */
	static final void loadSong(int check) {
		boolean altFlow = client.altFlow;
		try {
			loadSongCount++;
			if(MapState.areaName == null) {
				return;
			}
			// While the group is not ready, stage takes the group's load progress divided by ten.
			if(~LoadState.stage > -11) {
				if(!Archives.mapArchive.isGroupReady(-79, MapState.areaName)) {
					LoadState.stage = Archives.mapArchive.getGroupProgress(MapState.areaName, 106) / 10;
					return;
				}
				LoadState.stage = 10;
			}
			if(LoadState.stage == 10) {
				// The details entry holds six unsigned shorts, the area bounds and a start
				// position, each multiplied by 64 below.
				BitReader buffer = new BitReader(Archives.mapArchive.getEntry(MapState.areaName, AreaFiles.detailsFile, check ^ 0x14));
				int minX = buffer.readUnsignedShort((byte) -124);
				int minY = buffer.readUnsignedShort((byte) -118);
				int maxX = buffer.readUnsignedShort((byte) -108);
				int maxY = buffer.readUnsignedShort((byte) -106);
				int startX = buffer.readUnsignedShort((byte) -123);
				int startY = buffer.readUnsignedShort((byte) -118);
				Minimap.zoom = 8.0;
				Camera.targetZoom = 8.0;
				MapBounds.originX = minX * 64;
				PathWalker.viewHeight = 64 * (maxY - minY - -1);
				// The player's position relative to the map's left edge. sceneX is shifted right 7
				// (the shift count reduces to 7).
				int playerX = Shapes.baseX + (Archive.localPlayer.sceneX >> -980117017) + -MapBounds.originX;
				MapSize.width = (maxX + -minX) * 64 - -64;
				// A random offset of -5 to 4 is added.
				int focusX = playerX + (-5 + (int) (10.0 * Math.random()));
				// One grid cell per 64 units of width and of height; both shift counts reduce to
				// 6.
				int columns = MapSize.width >> 1828208134;
				MapColors.overlayColors = new int[1 + OverlayTypes.count];
				int rows = PathWalker.viewHeight >> -1416962842;
				Floor.underlays = new byte[columns][rows][];
				AudioSettings.overlayIds = new byte[columns][rows][];
				MapTiles.shapes = new byte[columns][rows][];
				MapBounds.tileColors = new int[columns][rows][];
				TileGrid.heights = new int[columns][rows][];
				Base37Codec.mapData = new byte[columns][rows][];
				MapOrigin.originY = minY * 64;
				MapRotations.rotations = new byte[columns][rows][];
				LocDefinition.tileFlagGrid = new byte[columns][rows][];
				MapDecor.decorations = new byte[columns][rows][];
				// (hueOffset >> 2) << 10 gives a hue shift aligned with bits 10-15 of the colours
				// below.
				int hueOffset = MinimapRandom.hueOffset >> 399810082 << -68418358;
				int focusY = MapOrigin.baseY + ((Archive.localPlayer.sceneY >> 1570940935) + -MapOrigin.originY) + (-5 + (int) (Math.random() * 10.0));
				// Focuses on the player when the jittered position lies inside the map, with y
				// flipped so that 0 is the top. Otherwise it focuses on the start position from
				// the details.
				if(focusX >= 0 && ~MapSize.width < ~focusX && focusY >= 0 && PathWalker.viewHeight > focusY) {
					MapScroll.currentX = focusX;
					MapPosition.currentY = PathWalker.viewHeight - focusY;
					if(altFlow) {
						MapScroll.currentX = -MapBounds.originX + 64 * startX;
						MapPosition.currentY = -(64 * startY) + PathWalker.viewHeight + MapOrigin.originY;
					}
				} else {
					MapScroll.currentX = -MapBounds.originX + 64 * startX;
					MapPosition.currentY = -(64 * startY) + PathWalker.viewHeight + MapOrigin.originY;
				}
				// Half of MinimapLight.lightness is added to each overlay's lightness.
				int lightness = MinimapLight.lightness >> 764822529;
				int index = 0;
				// One colour per overlay type, stored at index + 1 so that slot 0 stays 0.
				if(altFlow || index < OverlayTypes.count) {
					do {
						TriangleRasterizer overlay = OverlayTypeList.get(index, true);
						if(overlay != null) {
							int texture = overlay.slotIndex;
							// A texture that is not loaded counts as none.
							if(texture >= 0 && !SoftwareRasterizer.textureSource.isLoaded(check - 192, texture)) {
								texture = -1;
							}
							int color;
							pick: {
								// A primary colour takes priority. Its lightness (bits 0-6) is
								// shifted and clamped to 0-127, its bits 7-9 are kept and its bits
								// 10-15 are offset by hueOffset. The result is then looked up
								// through ColorUtil.adjustLightness in the rasterizer palette.
								if(overlay.primaryIndex >= 0) {
									int hsl = overlay.primaryIndex;
									int light = lightness + (hsl & 0x7f);
									if(~light > -1) {
										light = 0;
									} else if(light > 127) {
										light = 127;
									}
									color = SoftwareRasterizer.palette[ColorUtil.adjustLightness((byte) 55, 96, (0x380 & hsl) + (hueOffset + hsl & 0xfc00) + light)];
									if(!altFlow) {
										break pick;
									}
								}
								// Without a usable texture, a secondary colour other than -1 is
								// used in the same way; failing that, the colour is -1.
								if(~texture > -1) {
									if(~overlay.sequenceIndex != 0) {
										int hsl = overlay.sequenceIndex;
										int light = (hsl & 0x7f) + lightness;
										if(~light > -1) {
											light = 0;
										} else if(light > 127) {
											light = 127;
										}
										color = SoftwareRasterizer.palette[ColorUtil.adjustLightness((byte) 67, 96, light + (0x380 & hsl) + (hueOffset + hsl & 0xfc00))];
										if(!altFlow) {
											break pick;
										}
									}
									color = -1;
									if(altFlow) {
										color = SoftwareRasterizer.palette[ColorUtil.adjustLightness((byte) 88, 96, SoftwareRasterizer.textureSource.getAverageColor(texture, (byte) 50))];
									}
								} else {
									// With a loaded texture, its average colour is used.
									color = SoftwareRasterizer.palette[ColorUtil.adjustLightness((byte) 88, 96, SoftwareRasterizer.textureSource.getAverageColor(texture, (byte) 50))];
								}
							}
							MapColors.overlayColors[1 + index] = color;
						}
						index++;
					} while(index < OverlayTypes.count);
				}
				LoadState.stage = 20;
				return;
			}
			if(~LoadState.stage == -21) {
				LabelDecoder.decode(Archives.mapArchive.getEntry(
						MapState.areaName, LabelData.labelsFile, check ^ 0x37),
						-1);
				LoadState.stage = 30;
				MapRenderer.invalidate((byte) -86);
				return;
			}
			if(~LoadState.stage == -31) {
				ScratchBuffer.decodeMapRegions(23095,
						Archives.mapArchive
								.getEntry(MapState.areaName, MarkerData.markersFile, 95));
				LoadState.stage = 50;
				MapRenderer.invalidate((byte) -86);
				return;
			}
			if(~LoadState.stage == -51) {
				PathWalker.decodeRegionTiles((byte) -80,
						Archives.mapArchive
								.getEntry(MapState.areaName, TileData.tilesFile, 85));
				LoadState.stage = 70;
				MapRenderer.invalidate((byte) -86);
				return;
			}
			if(~LoadState.stage == -71) {
				MapRegion.decodeOverlays((byte) -106,
						Archives.mapArchive
								.getEntry(MapState.areaName, OverlayFiles.overlaysFile, 101));
				LoadState.stage = 90;
				MapRenderer.invalidate((byte) -86);
				return;
			}
			// Reached for any stage not handled above; it reads the objects entry before the
			// fonts.
			TileData.loadNpcDefinitions(
					Archives.mapArchive.getEntry(
							MapState.areaName, ObjectFiles.objectsFile, 80), -79);
			if(~LoadState.stage == -91) {
				// Builds glyph renderers for sizes 11 to 30 from FontAssets.glyphSource.
				TileData.font11 = new GlyphRenderer(11, true, FontAssets.glyphSource);
				FontLoader.smallFont = new GlyphRenderer(12, true, FontAssets.glyphSource);
				PacketHandler.currentBuffer = new GlyphRenderer(14, true, FontAssets.glyphSource);
				MediumFont.font17 = new GlyphRenderer(17, true, FontAssets.glyphSource);
				SoundEnvelope.cacheRef = new GlyphRenderer(19, true, FontAssets.glyphSource);
				SceneAssets.pending = new GlyphRenderer(22, true, FontAssets.glyphSource);
				TitleFont.font26 = new GlyphRenderer(26, true, FontAssets.glyphSource);
				MapState.font30 = new GlyphRenderer(30, true, FontAssets.glyphSource);
				LoadState.stage = 100;
			}
			// Clears the selection and hover, marks the map for redraw, and asks the JVM for a
			// collection after the large loads.
			MapSelection.index = -1;
			MapHover.index = -1;
			LoadState.stage = 100;
			MapRenderer.invalidate((byte) -86);
			if(check != 96) {
				gcCooldown = -89;
			}
			System.gc();
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.M("
					+ check + ')');
		}
	}

	static GameException freeWorldMessage = StringDecoder.encodeString((byte) 86,
			"Freie Welt");

	/**
	 * Returns at once for check 83, which is what setChannelValue passes.
	 */
	private final void handleEvent(int channel, int note, int check, int pressure) {
		try {
			handleEventCount++;
			if(check == 83) {
				return;
			}
			setChannelValue(98, 34);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.DA("
					+ channel + ',' + note + ',' + check + ',' + pressure + ')');
		}
	}

	static GameException coloredTagMessage = StringDecoder.encodeString((byte) 86,
			"<col=ffff00>");
	static int getChannelsCount;
	static int channelPressureCount;
	static short defaultFlagTwo;
	static int spareCount;
	static int stopPlaybackCount;
	static int advanceTimerCount;
	static int resetChannelCount;
	/**
	 * Master level; 256 is unity.
	 */
	private int volume;
	static TileGrid[] instrumentTable;
	/**
	 * The selected RPN or NRPN: bits 0-6 fine, bits 7-13 coarse, and bit 14 set for an RPN.
	 */
	private int[] channelFrequency;
	static int handleEventCount;
	int[] pitchScratch;
	static int killVoiceCount;
	/**
	 * Channel volume (controllers 7 and 39), default 12800.
	 */
	private int[] channelGain;
	static int setChannelValueCount;
	static int markVoicesCount;
	static int unusedIndex;
	/**
	 * Loaded patches, keyed by bank-plus-program.
	 */
	private NodeRing instrumentCache;
	/**
	 * Per-channel flags: 1 is sustain (controller 64), 2 is portamento (controller 65), and 4
	 * comes from controller 81.
	 */
	int[] voiceFlags;
	static int fillBufferCount;
	static int clearVoiceFlagsCount;
	static int resetVoicesCount;
	static GameException serverUpdateMessage;
	static int computeRateCount;
	static int gcCooldown;
	/**
	 * activeVoices[channel][note] is the held voice for a key, cleared once it is released.
	 */
	private SceneObject[][] activeVoices;
	/**
	 * Sample start offset (controllers 16 and 48).
	 */
	int[] channelBalance;
	static int setCallbackCount;
	static int startCount;
	/**
	 * Pitch bend, 0-16383, centre 8192.
	 */
	private int[] channelPitch;
	/**
	 * Bank part for program changes: the coarse bank at bits 14-20 and the fine bank at bits 7-13.
	 */
	private int[] channelControl;
	static int setInstrumentCount;
	static int renderVoiceCount;
	static int[] keyTable;
	static int setFrequencyCount;
	static int mirrorCount;
	private VoiceMixer mixer;
	/**
	 * Whether the song restarts when it reaches its end.
	 */
	private boolean loopFlag;
	/**
	 * Tick of the next pending event.
	 */
	private int currentTick;
	/**
	 * Time of currentTick, compared with sampleCursor.
	 */
	private long nextTickTime;
	/**
	 * Playback position, in the timer's time unit.
	 */
	private long sampleCursor;
	/**
	 * Track holding the next pending event.
	 */
	private int currentTrack;

	static {
		defaultFlag = 1;
		scratchValue = -1;
		serverUpdateMessage = StringDecoder.encodeString((byte) 86,
				"Der Server wird gerade aktualisiert)3");
		// Fixed int table, dropped by clearCaches when check is below -79.
		keyTable = new int[] {
				0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
				18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33,
				34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49,
				50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
				73, 74, 76, 78, 83, 84, 85, 86, 91, 92, 93, 94, 95, 97, 103,
				104, 105, 106, 107, 108, 113, 114, 115, 116, 118, 119, 120, 121,
				122, 123, 124, 125, 133, 134, 136, 138, 143, 144, 145, 146, 151,
				152, 153, 154, 155, 157, 163, 164, 165, 166, 168, 169, 174, 175,
				176, 177, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190,
				191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203,
				204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216,
				217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227, 228, 229,
				230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 242,
				243, 244, 245, 246, 247, 248, 249, 66, 67, 68, 69, 70, 71, 72,
				75, 79, 80, 81, 82, 87, 88, 89, 90, 77, 96, 98, 99, 100, 101,
				102, 250, 251, 109, 110, 111, 112, 117, 252, 167, 126, 127, 128,
				129, 130, 131, 132, 135, 139, 140, 141, 142, 147, 148, 149, 150,
				137, 156, 158, 159, 160, 161, 162, 253, 254, 170, 171, 172, 173,
				178, 255, 179 };
		unusedIndex = -1;
		defaultFlagTwo = 1;
	}

	/**
	 * Reports whether sequencerTimer still has song data, but only for a check of -50 or less;
	 * larger values return true.
	 */
	final synchronized boolean isActive(int check) {
		try {
			if(check > -50) return true;
			isActiveCount++;
			return sequencerTimer.hasData();
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.LA("
					+ check + ')');
		}
	}

	/**
	 * Changes the channel's program. When the program differs, it frees all 128 exclusive class
	 * slots, since the classes come from the old patch's ids. A check of 8460 skips the
	 * stopPlayback call.
	 */
	private final void setInstrument(int check, int channel, int program) {
		try {
			if(check != 8460) {
				stopPlayback(80);
			}
			if(~channelPrograms[channel] != ~program) {
				channelPrograms[channel] = program;
				for(int note = 0; note < 128; note++) {
					voiceSlots[channel][note] = null;
				}
			}
			setInstrumentCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.R("
					+ check + ',' + channel + ',' + program + ')');
		}
	}

	/**
	 * Loads song data and readies every track at its first event. clear runs first, so no voice of
	 * an earlier song survives. Each track's cursor is restored, its first delta read and its
	 * offset saved. currentTick and nextTickTime are set only when check is -89 or less;
	 * mixEnabled and skip compare them with sampleCursor, now 0.
	 */
	final synchronized void start(ResourceLoader song, int check, boolean loop) {
		boolean altFlow = client.altFlow;
		try {
			startCount++;
			clear((byte) 24);
			sequencerTimer.load(song.trackData);
			loopFlag = loop;
			sampleCursor = 0L;
			int tracks = sequencerTimer.getLength();
			int track = 0;
			if(altFlow || track < tracks) {
				do {
					sequencerTimer.restoreOffset(track);
					sequencerTimer.advanceDelta(track);
					sequencerTimer.saveOffset(track);
					track++;
				} while(track < tracks);
			}
			currentTrack = sequencerTimer.pickSmallestIndex();
			if(check > -89) {
				return;
			}
			currentTick = sequencerTimer.deltas[currentTrack];
			nextTickTime = sequencerTimer.getTime(currentTick);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.QA("
					+ (song != null ? "{...}" : "null") + ',' + check + ',' + loop + ')');
		}
	}

	/**
	 * Turns a voice's pitch into a stream rate. Glide offset, bend and vibrato are added in 1/256
	 * semitones. The rate is then sample.offset * 256 * 2^(pitch / 3072) / sampleRate, rounded and
	 * at least 1. Raising pitch by 3072, one octave, doubles the rate.
	 */
	private final int computeFrequency(SceneObject voice, int check) {
		try {
			if(check != 100) setInstrument(-95, 32, 14);
			int pitch = voice.pitch
					+ (voice.portamentoOffset * voice.portamentoLeft >> 1480018924);
			PathQueue params = voice.params;
			computeFrequencyCount++;
			// The bend's distance from 8192 times the bend range, shifted right 12. At range 256,
			// a full bend of 8191 adds 511, which is two semitones.
			pitch += (channelPitch[voice.channel] - 8192) * channelVolume[voice.channel] >> 284509100;
			// Vibrato needs a positive rate and either a depth in the params or a modulation value
			// in channelPan.
			if(~params.vibratoRate < -1 && (params.vibratoDepth > 0 || ~channelPan[voice.channel] < -1)) {
				int depth = params.vibratoDepth << -540212958;
				int delay = params.vibratoDelay << -1202537247;
				// The depth (the params depth times 4) builds up linearly until vibratoTime
				// reaches twice vibratoDelay.
				if(~delay < ~voice.vibratoTime) {
					depth = depth * voice.vibratoTime / delay;
				}
				int swing = depth + (channelPan[voice.channel] >> 1362769703);
				// vibratoPhase wraps at 512 per cycle; the factor is 2 * pi / 512.
				pitch += (int) (Math.sin(0.01227184630308513 * (0x1ff & voice.vibratoPhase)) * swing);
			}
			int rate = (int) (voice.sample.offset * 256 * Math.pow(2.0, pitch * 0.0003255208333333333) / RegionOverlay.sampleRate + 0.5);
			if(rate >= 1) return rate;
			return 1;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.G("
					+ (voice != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Cuts all voices, resets all 16 channels, and restores each channel's saved program and bank.
	 * start, the end of a song, status 255 and the constructor use it to reach a known state.
	 */
	private final void resetVoices(int check) {
		try {
			if(check != 125) {
				coloredTagMessage = null;
			}
			resetVoicesCount++;
			releaseVoices(-1, (byte) -56);
			resetChannel(8192, -1);
			for(int channel = 0; channel < 16; channel++) {
				channelPrograms[channel] = savedPrograms[channel];
			}
			for(int channel = 0; channel < 16; channel++) {
				channelControl[channel] = BitMath.and(-128, savedPrograms[channel]);
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.S("
					+ check + ')');
		}
	}

	/**
	 * Sends each held voice on channel (every channel when negative) into its release phase and
	 * unmaps it from its note. Unlike releaseVoices, it leaves the voices playing their release
	 * envelopes.
	 */
	private final void stopVoices(int check, int channel) {
		boolean altFlow = client.altFlow;
		try {
			SceneObject voice = (SceneObject) mixer.voices.first(-113);
			if(check > -49) {
				pitchScratch = null;
			}
			if(check > -49 && altFlow || voice != null) {
				do {
					if((channel < 0 || ~channel == ~voice.channel) && ~voice.releasePosition > -1) {
						activeVoices[voice.channel][voice.note] = null;
						voice.releasePosition = 0;
					}
					voice = (SceneObject) mixer.voices.next((byte) -89);
				} while(voice != null);
			}
			stopVoicesCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.HA("
					+ check + ',' + channel + ')');
		}
	}

	/**
	 * With check 6295, reports whether a voice has no stream. Such a voice that is already
	 * released is also removed from the list and from its positive exclusive class slot. Any other
	 * check returns true at once.
	 */
	final boolean canRelease(int check, SceneObject voice) {
		try {
			if(check != 6295) return true;
			canReleaseCount++;
			if(voice.stream == null) {
				if(voice.releasePosition >= 0) {
					voice.unlink(0);
					if(~voice.exclusiveClass < -1 && voiceSlots[voice.channel][voice.exclusiveClass] == voice) {
						voiceSlots[voice.channel][voice.exclusiveClass] = null;
					}
				}
				return true;
			}
			return false;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.Q("
					+ check + ',' + (voice != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Drops static tables. A check below -79 also drops the encoded messages and keyTable.
	 */
	public static void clearCaches(byte check) {
		try {
			freeWorldMessage = null;
			instrumentTable = null;
			if(check >= -79) {
				return;
			}
			coloredTagMessage = null;
			keyTable = null;
			serverUpdateMessage = null;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.A("
					+ check + ')');
		}
	}

	/**
	 * Note off: unmaps the voice from its note and starts its release. With portamento on, the
	 * voice is released only when another held voice on the channel exists. Otherwise it stays
	 * held so the next note can glide from it, until markVoices releases it.
	 */
	private final void killVoice(int note, int channel, int check, int velocity) {
		boolean altFlow = client.altFlow;
		try {
			killVoiceCount++;
			SceneObject voice = activeVoices[channel][note];
			if(voice == null) return;
			activeVoices[channel][note] = null;
			release: {
				if((2 & voiceFlags[channel]) == 0) {
					voice.releasePosition = 0;
					if(!altFlow) {
						break release;
					}
				}
				SceneObject other = (SceneObject) mixer.voices.first(-124);
				if(altFlow || other != null) {
					do {
						if(~voice.channel == ~other.channel
								&& other.releasePosition < 0 && voice != other) {
							voice.releasePosition = 0;
							if(!altFlow) {
								break;
							}
						}
						other = (SceneObject) mixer.voices.next((byte) -89);
					} while(other != null);
				}
			}
			if(check == 5106) return;
			scratchValue = 9;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.NA("
					+ note + ',' + channel + ',' + check + ',' + velocity + ')');
		}
	}

	/**
	 * Returns the mixer that owns the voice list.
	 */
	final synchronized SoundSource copy() {
		try {
			mirrorCount++;
			return mixer;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.MA("
					+ ')');
		}
	}

	/**
	 * Sets the master level that computeAmplitude reads; 256 is unity.
	 */
	final synchronized void setLevel(int check, int volume) {
		try {
			this.volume = volume;
			if(check != 2) {
				handleEvent(42, 15, 81, 120);
			}
			setLbCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.T("
					+ check + ',' + volume + ')');
		}
	}

	// Plays every event due up to the current tick, then stores the next pending tick.
	private final void advanceTimer(int check) {
		// Works on local copies of track, tick and time, and writes them back only when a later
		// tick is pending. Until then, currentTick still names the tick being played.
		boolean altFlow = client.altFlow;
		try {
			int track = currentTrack;
			advanceTimerCount++;
			int tick = currentTick;
			long time = nextTickTime;
			boolean process = altFlow;
			while(true) {
				pick: {
					if(!process) {
						// A pending tick later than the one being played ends this call after it
						// is saved.
						if(~tick != ~currentTick) {
							currentTrack = track;
							currentTick = tick;
							nextTickTime = time;
							if(check != 1) {
								setCallback((byte) -99, (Archive) null);
								return;
							}
							return;
						}
					} else {
						sequencerTimer.restoreOffset(track);
						// A read value of 1 takes the end branch, which resets and saves the
						// track's position. When isFinished reports true, the song either restarts
						// from time (when looping and not at tick 0) or stops with all voices
						// reset.
						int message = sequencerTimer.readValue(track);
						if(message == 1) {
							sequencerTimer.resetPosition();
							sequencerTimer.saveOffset(track);
							if(sequencerTimer.isFinished()) {
								if(loopFlag && tick != 0) {
									sequencerTimer.resetWithTime(time);
									if(!altFlow) {
										break pick;
									}
								}
								resetVoices(125);
								sequencerTimer.release();
								return;
							}
							break pick;
						}
						// Only values with bit 7 set reach the channel dispatcher, with check -6.
						if(~(0x80 & message) != -1) {
							setChannelValue(message, -6);
						}
						// Reads the track's next delta, so deltas[track] names its next event.
						sequencerTimer.advanceDelta(track);
						sequencerTimer.saveOffset(track);
					}
					// Another event on this track at the same tick is processed straight away.
					if(~tick == ~sequencerTimer.deltas[track]) {
						process = true;
						continue;
					}
				}
				// Otherwise the track with the earliest pending event is chosen. If it is still at
				// the current tick it is processed, so events of all tracks at one tick play in
				// the same call.
				track = sequencerTimer.pickSmallestIndex();
				tick = sequencerTimer.deltas[track];
				time = sequencerTimer.getTime(tick);
				process = false;
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.IA("
					+ check + ')');
		}
	}

	static final void initPlayer(int value, int check) {
		try {
			// Sets the loading delay to 50 and stores value in PlayerConfig.value.
			LoadingTimer.delay = 50;
			PlayerConfig.value = value;
			if(check >= -39) {
				initPlayer(100, -19);
			}
			initPlayerCount++;
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.BA("
					+ value + ',' + check + ')');
		}
	}

	/**
	 * Makes sure every patch the song uses is cached and has its notes loaded. Patches missing
	 * from instrumentCache are loaded from archive and cached. loadFrames then loads the notes,
	 * limited to note when it is positive. Returns false while anything is still missing. The
	 * song's patch table is cleared only after a full success, so a repeat call walks the same
	 * table again.
	 */
	final synchronized boolean prepare(int note, SceneLoader loader, byte check, Archive archive, ResourceLoader song) {
		boolean altFlow = client.altFlow;
		try {
			fillBufferCount++;
			song.createPatchTable();
			boolean loaded = true;
			int[] notes = null;
			if(~note < -1) {
				notes = new int[] { note };
			}
			// Only a check of 24 does any work.
			if(check != 24) return false;
			PatchEntry entry = (PatchEntry) song.patchTable.first((byte) -25);
			if(altFlow || entry != null) {
				do {
					// The entry's timestamp field carries the patch id.
					int id = (int) entry.timestamp;
					Model patch = (Model) instrumentCache.get((byte) -38, id);
					load: {
						if(patch == null) {
							patch = Face.loadSprite(check ^ 0x17, id, archive);
							if(patch == null) {
								loaded = false;
								if(!altFlow) {
									break load;
								}
							}
							instrumentCache.put(patch, (byte) -14, id);
						}
						if(!patch.loadFrames(notes, loader, entry.noteFlags, 0)) {
							loaded = false;
						}
					}
					entry = (PatchEntry) song.patchTable.next(true);
				} while(entry != null);
			}
			if(loaded) {
				song.clearPatchTable();
			}
			return loaded;
		} catch(RuntimeException e) {
			throw GameException
					.wrapException(
							e,
							"kd.C("
									+ note
									+ ','
									+ (loader != null ? "{...}" : "null")
									+ ','
									+ check
									+ ','
									+ (archive != null ? "{...}"
											: "null")
									+ ','
									+ (song != null ? "{...}"
											: "null") + ')');
		}
	}

	/**
	 * Unlinks every patch from instrumentCache, so prepare has to load them again.
	 */
	final synchronized void stopPlayback(int check) {
		boolean altFlow = client.altFlow;
		try {
			stopPlaybackCount++;
			Decoder node = (Model) instrumentCache.first((byte) -25);
			if(altFlow || node != null) {
				do {
					node.unlink(0);
					node = (Model) instrumentCache.next(true);
				} while(node != null);
			}
			if(check > -57) {
				currentTick = -34;
			}
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.GA("
					+ check + ')');
		}
	}

	/**
	 * Allocates 16 channels of controller state and 16 by 128 voice tables, and sets the master
	 * level to 256. It creates the mixer with this as its owner and an instrument cache of 128,
	 * then resetVoices gives every channel its defaults.
	 */
	public SceneState() {
		channelAmplitude = new int[16];
		channelEnvelope = new int[16];
		channelPan = new int[16];
		channelPrograms = new int[16];
		channelPitchBend = new int[16];
		voiceSlots = new SceneObject[16][128];
		channelGain = new int[16];
		channelFrequency = new int[16];
		channelVolume = new int[16];
		voiceFlags = new int[16];
		savedPrograms = new int[16];
		pitchScratch = new int[16];
		channelControl = new int[16];
		activeVoices = new SceneObject[16][128];
		channelPitch = new int[16];
		volume = 256;
		channelBalance = new int[16];
		sequencerTimer = new ReadCursor();
		mixer = new VoiceMixer(this);
		try {
			instrumentCache = new NodeRing(128);
			resetVoices(125);
		} catch(RuntimeException e) {
			throw GameException.wrapException(e, "kd.<init>("
					+ ')');
		}
	}
}
