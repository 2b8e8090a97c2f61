/**
 * A Component2 whose getRow returns a cached row of TextureDims.width samples. When the cache
 * marks the row dirty, the row is refilled with the per-column average of the three colour input
 * rows. clearCaches drops the static colour buffers and cached model.
 */
final class TerrainSmoother extends Component2 {

    final int[] getRow(int b, int j) {

        boolean debug = client.debugToggle;

        try {
            if(b != 0) secondaryBuffer = null;

            int[] samples = rowCache.getRow(j,(byte) -111);


            // Only a dirty row is recomputed, so a clean row comes back unchanged from rowCache.
            if(rowCache.dirty) {
                int[][] pieces = getColourInput(0, (byte) -60, j);

                int[] samplesA = pieces[0];
                int[] samplesB = pieces[1];
                int[] samplesC = pieces[2];

                int i = 0;
                if(debug || i < TextureDims.width) {
                    do {
                        // Integer division truncates: 10, 10 and 11 average to 10, and 30, 60 and
                        // 90 give 60.
                        samples[i] = (samplesA[i] + samplesB[i] + samplesC[i]) / 3;
                        i++;
                    } while (i < TextureDims.width);
                }
            }

            callCount++;

            return samples;
        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fa.E(" + b + ',' + j + ')');
        }
    }

    static int callCount;

    public static void clearCaches(int i) {

        try {
            primaryBuffer = null;

            // Only an argument of 1 also drops cachedModel and secondaryBuffer.
            if(i != 1)
                return;

            cachedModel = null;
            secondaryBuffer = null;
        } catch(RuntimeException runtimeexception) {
            throw GameException.wrapException(runtimeexception, "fa.B(" + i + ')');
        }
    }

    static Actor cachedModel = null;
    static int slotCount;
    static ModelColors primaryBuffer;
    static ModelColors secondaryBuffer;

    public TerrainSmoother() {
        super(1, true);
    }
}
