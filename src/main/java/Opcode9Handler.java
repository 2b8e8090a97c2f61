/**
 * Texture operation 9. Its settings and image function are not in the files; it passes its
 * input through (Component2 defaults).
 */
final class Opcode9Handler extends Component2 {
	Opcode9Handler() {
		// One input, which the pass-through reads.
		super(1, true);
	}
}
