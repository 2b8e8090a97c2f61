final class MapLabel extends Decoder {
	int sceneIndex;
	int heightOffset;
	int ownerId;
	GameException[] pendingPackets;
}
