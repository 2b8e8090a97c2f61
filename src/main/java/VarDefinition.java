/**
 * A varp definition; type 0 marks a temporary varp that opcode 161 resets.
 */
final class VarDefinition {
	int type;
}
