/**
 * Holds one shared static int, groupId, which starts at zero until assigned.
 */
final class AnimationGroup {
	static int groupId;
}
