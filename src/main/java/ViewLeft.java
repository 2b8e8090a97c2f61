final class ViewLeft {
	/**
	 * Left edge of the 3D view, relative to the projection origin (SoftwareRasterizer.centerX).
	 */
	static int minX;
}
