/**
 * The value sent with the last minimap state packet.
 */
final class InterfaceState {
	static int selectedValue;
}
