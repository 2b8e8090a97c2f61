/**
 * Texture operation 3. Its settings and image function are not in the files; it passes its
 * input through (Component2 defaults).
 */
final class Opcode3Handler extends Component2 {
	Opcode3Handler() {
		// One input, which the pass-through reads.
		super(1, true);
	}
}
