final class SceneBuilder {
	/**
	 * Places the locs of every loaded region (region x in bits 8 up of the id, y in the low
	 * byte) into the scene and the collision maps.
	 */
	static final void buildStatic(int check, boolean flag) {
		for (int l = 0; l < LocFiles.palette.length; l++) {
			byte[] data = LocFiles.palette[l];
			if (data == null)
				continue;
			// A region is 64 tiles square. For example, id 0x3231 gives region x 50 and y 49,
			// which is tile offsets 3200 and 3136 before the base is taken off.
			int offsetX = (RegionList.regionIds[l] >> 8) * 64 - Shapes.baseX;
			int offsetY = (RegionList.regionIds[l] & 0xff) * 64 - MapOrigin.baseY;
			// decodeLocations adds its first base to the low six position bits, which hold y.
			SceneDataDecoder.decodeLocations(offsetY, ScanlineBuffers.collisionMaps, offsetX, (byte) -60, false, data);
		}
	}
}
