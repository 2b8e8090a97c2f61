/**
 * Holds the texts "Textur" and "Shop", each built by StringDecoder.encodeString.
 */
final class ShopTexts {
	static GameException germanTextureText = StringDecoder.encodeString((byte) 86, "Textur");
	static GameException shopText = StringDecoder.encodeString((byte) 86, "Shop");
}
