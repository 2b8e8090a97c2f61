/**
 * Holds two shared static int counters, both zero when the class loads.
 */
final class WidgetData {
	static int packet58Count;
	static int packet133Count;
}
