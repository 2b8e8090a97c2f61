/**
 * The menu text of the selected item, shown while it waits to be used on something.
 */
final class ItemDefinition {
	static GameException selectedName;
}
