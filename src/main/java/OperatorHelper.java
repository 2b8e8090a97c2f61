/**
 * Holds one static int slot count, which starts at zero until assigned.
 */
final class OperatorHelper {
	static int slotCount;
}
