/**
 * One patch a song uses, kept in ResourceLoader.patchTable under the patch id (bank << 7 |
 * program). noteFlags[n] is 1 for each note n the song plays with it.
 */
final class PatchEntry extends Decoder {
	/**
	 * One slot per note number, 0 to 127; a new entry starts at all 0, so no notes are used.
	 */
	byte[] noteFlags = new byte[128];
}
