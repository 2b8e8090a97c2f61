final class HoverState {
	static Actor widget;
	static FileRequest target;
}
