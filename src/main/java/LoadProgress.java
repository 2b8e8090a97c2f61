/**
 * Percent of the loading bar, which LoadingStages.show sets together with each stage's text.
 */
final class LoadProgress {
	static int percent;
}
