/**
 * A node that carries one int, such as a component's settings.
 */
final class IntNode extends Decoder {
	int value;
	IntNode(int value) {
		this.value = value;
	}
}
