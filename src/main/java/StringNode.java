/**
 * Node of the interned string table (Registry.stringTable).
 */
final class StringNode extends Decoder {
	GameException value;
}
