final class SoundData {
	static Archive cache;
}
