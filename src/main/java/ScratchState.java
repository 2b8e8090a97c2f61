/**
 * Holds one static int count, zero at class initialisation until assigned.
 */
final class ScratchState {
	static int count;
}
