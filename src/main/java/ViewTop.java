final class ViewTop {
	/**
	 * Top edge of the 3D view, relative to the projection origin (SoftwareRasterizer.centerY).
	 */
	static int minY;
}
