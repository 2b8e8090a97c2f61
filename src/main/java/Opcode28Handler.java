/**
 * Texture operation 28. Its settings and image function are not in the files; it passes its
 * input through (Component2 defaults).
 */
final class Opcode28Handler extends Component2 {
	Opcode28Handler() {
		// One input, which the pass-through reads.
		super(1, true);
	}
}
