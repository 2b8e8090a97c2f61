/**
 * Texture operation 8. Its settings and image function are not in the files; it passes its
 * input through (Component2 defaults).
 */
final class Opcode8Handler extends Component2 {
	Opcode8Handler() {
		// One input, which the pass-through reads.
		super(1, true);
	}
}
