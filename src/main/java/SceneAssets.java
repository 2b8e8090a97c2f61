/*
 * Keeps static asset caches with a clearing routine, a checksum helper, and a pass over the shared
 * player-sync list that resets entries that have a source.
 */
import java.awt.Image;

final class SceneAssets extends Decoder {

	static  	Image backgroundImage;
	static int loadCount;
	static int[] scratch = new int[25];
	static GlyphRenderer pending = null;
	static int decodeCount;
	static  HintIcon[] cachedModels = new HintIcon[4];
	static  int processCount;

	
	int sectorCount;
	int[] flags;
	int[] heights;
	int[] colors;
	Sector[] sectors;

	Sector[] sectorsB;
	byte[][][] tileData;
	int extra; 
	
	/**
	 * Returns Registry.checksum over length bytes of buf, starting at 0.
	 */
	final static 	int decodeInt (int length,byte[] buf,int idx){
		try 
		{
			decodeCount++;
			if (idx!=25) decodeInt(-95,null,71);
			return Registry.checksum(0,length,(byte) 123,buf);
		}
		catch(RuntimeException ex)
		{
			throw GameException.wrapException(ex,"wi.B("+length+',' + (buf!=null?"{...}":"null") + ','+idx+')');
		}
	}
	
	public SceneAssets () {
	
	}
		
	public static void clearCaches (int check){
		try 
		{
			SceneAssets.cachedModels = null;
			SceneAssets.pending = null;
			// With integer division, n is 0 for any check from -90 to -26. Dividing 31 by it then
			// throws ArithmeticException, which is wrapped, leaving backgroundImage and scratch
			// still set.
			int n = -58 - check;
			n/=33;
			int numerator = 31;
			int quotient = numerator / n;
			SceneAssets.backgroundImage = null;
			SceneAssets.scratch = null;
		}
		catch(RuntimeException ex)
		{
			throw GameException.wrapException(ex,"wi.C(" + check+')');
		}
	}
	
	final static void processQueue (int check){
		try 
		{
			// Walks the list with first and next, so the list's internal cursor moves during the
			// loop.
			PlayerSync entry = (PlayerSync) StreamState.sharedState.first(54);
			while (entry != null) {
				if (entry.playerSource!=null) {
					entry.resetState((byte) 43);
				}
				entry = (PlayerSync) StreamState.sharedState.next((byte) -89);
			}
			processCount++;
			if (check!=25) {
				processQueue(17);
			}
		}
		catch(RuntimeException ex)
		{
			throw GameException.wrapException(ex,"wi.A(" + check +')');
		}
	}
	
}
