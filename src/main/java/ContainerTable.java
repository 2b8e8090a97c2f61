/**
 * The exchange offer slots.
 */
final class ContainerTable {
	static ItemContainer[] slots = new ItemContainer[6];
}
