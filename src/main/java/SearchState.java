/**
 * Holds how many ids the last item search stored in SearchResults.results, 0 to 250.
 */
final class SearchState {

	static int resultCount;
}
