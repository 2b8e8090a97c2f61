/**
 * Node of TextIndex holding one text.
 */
final class TextEntry extends Decoder {
	GameException text;
}
