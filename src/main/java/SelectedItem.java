final class SelectedItem {
	static int interfaceId;
}
