final class TerrainData {
	static byte[][] buffers;
}
