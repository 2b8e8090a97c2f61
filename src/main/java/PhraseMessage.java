/**
 * Chat effect 5 prefix; an instance is the quick-chat message being composed by client
 * scripts 5058 to 5061 (phrase definition and its argument values).
 */
final class PhraseMessage {

	static GameException effectPrefix5 = StringDecoder.encodeString((byte) 86, "effect5:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altEffectPrefix5 = effectPrefix5;

	int phraseId;
	SceneDataDecoder phrase;
	int[] arguments;

	/**
	 * Whether the player with the given display name is on the friend list.
	 */
	static final boolean isFriend(GameException name, byte guard) {
		if (name == null)
			return false;
		// Only the first FriendList.count names are compared, ignoring case; a null name is never
		// a friend.
		for (int index = 0; index < FriendList.count; index++) {
			if (name.equalsIgnoreCase(TextUtil.friendNames[index], 40))
				return true;
		}
		return false;
	}

	PhraseMessage() {
	}
}
