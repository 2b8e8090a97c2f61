/**
 * Holds one loaded flag per interface, sized in LoadingStages' last stage, and an abort flag.
 */
final class LoadFlags {
	static boolean[] loaded;
	static boolean aborted;
}
