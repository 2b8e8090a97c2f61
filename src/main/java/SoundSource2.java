/**
 * The item search of client script 4210.
 */
final class SoundSource2 {

	/** Number of item definitions the search looks through. */
	static int itemCount;

	/**
	 * Finds the items whose name contains text (ignoring case), at most 250, and stores their ids
	 * in SearchResults.results. With tradeableOnly, members items are skipped for free players
	 * and noted items are left out.
	 */
	static final void searchItems(boolean tradeableOnly, GameException text, byte guard) {
		// Both sides are lower-cased, so the match ignores case.
		GameException lower = text.toLowerCase(48);
		// The array is fixed at 250 entries, so once it is full, later matches are dropped.
		short[] found = new short[250];
		int count = 0;
		for (int id = 0; id < itemCount && count < found.length; id++) {
			LocType item = LocTypeList.get(-72, id);
			if (tradeableOnly && (item.mapIconAlt != -1 || item.hasBlockFlag && !WorldSettings.membersWorld))
				continue;
			if (item.name.toLowerCase(48).indexOf(95, lower) != -1)
				found[count++] = (short) id;
		}
		// The array always has 250 entries, but only the first resultCount are valid.
		SearchResults.results = found;
		SearchState.resultCount = count;
		ChannelState.searchCursor = 0;
	}
}
