final class PlayerConfig {
	static Archive cache;
	static int value;
}
