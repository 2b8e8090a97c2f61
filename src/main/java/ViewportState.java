final class ViewportState {
	/** The components of the root interface, which NodeRing.loadRegion lays out; none before one is drawn. */
	static Actor[] widgets = new Actor[0];
	static int updateCount;
}
