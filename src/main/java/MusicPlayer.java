final class MusicPlayer {

	/**
	 * Switches the background song; -1 stops it. A new song starts only while music is audible
	 * and no jingle is waiting to hand back to the song.
	 */
	static final void play(int songId, byte check) {
		if (songId == -1) {
			Config.stopSong(false);
		} else if (songId != Base37Codec.lastFlag && MinimapRenderer.alphaLimit != 0 && !Archive.verboseFlag) {
			Palette.playSong(songId, TextureCache.musicIndex, 1, 0, MinimapRenderer.alphaLimit, false);
		}
		// The id is stored even when the song did not start, so repeating it does nothing.
		Base37Codec.lastFlag = songId;
	}
}
