/**
 * Holds four texts, each built once at class load by StringDecoder.encodeString with the same byte
 * argument.
 */
final class InventoryTexts {
	static GameException germanCurrentError = StringDecoder.encodeString((byte) 86, "Fehler");
	static GameException germanLoadScreenText = StringDecoder.encodeString((byte) 86, "Lade");
	static GameException inventoryText = StringDecoder.encodeString((byte) 86, "Inventory");
	static GameException germanTabText = StringDecoder.encodeString((byte) 86, "Reiter");
}
