final class ViewportState {
	static Actor[] widgets;
	static int updateCount;
}
