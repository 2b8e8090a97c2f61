final class SpriteData {
	static Archive cache;
}
