/**
 * Holds a clamping texture stage and a static fire effect. The instance side reads a lower bound,
 * an upper bound and a monochrome flag through readSettings, then limits every colour channel
 * (getRows) or single value (getRow) of its input to that range. It writes only when the cache row
 * it was handed is marked dirty. The static side diffuses random heat over shared scratch buffers
 * and draws framed spans into scanline rows. Any runtime exception is rethrown wrapped with a tag
 * naming the method and its arguments.
 */
final class FireRenderer extends Component2 {
	
	static 	boolean flagged = false;
	
	static 	int clampColumnsCount;
	/**
	 * Upper clamp bound, 4096 until readSettings mode 1 replaces it with an unsigned short (0 to
	 * 65535).
	 */
	private int maxValue = 4096;
	static 	SharedBuffer buffer;
	static int offset = 0;
	static MouseRecorder mouseRecorder;
	static NodeQueue requestQueue = new NodeQueue();
	static boolean hoverFlag;
	static 	int clampRowsCount;
	/**
	 * Lower clamp bound, 0 from the constructor until readSettings mode 0 replaces it with an
	 * unsigned short.
	 */
	private int minValue;
	static 	GameException cachedNoise;
	static 	StreamState currentStream;
	
	static 	TextureArchive cachedSpans;
	
	static int settingsReadCount;
	
	public static void reset(byte b) {
	    try {
	        FireRenderer.currentStream = null;
	        FireRenderer.cachedNoise = null;
	        FireRenderer.cachedSpans = null;
	        FireRenderer.lastError = null;
	        FireRenderer.buffer = null;

	        if (b > -6) 
	            FireRenderer.buffer = null;        
	    } catch (RuntimeException runtimeexception) {
	        throw GameException.wrapException(runtimeexception, new StringBuffer("wh.F(").append(b).append(')').toString());
	    }
	}
		
	/**
	 * Applies one setting per call, chosen by mode; any other mode changes no bound or flag.
	 */
	final void readSettings(BitReader rd, int mode, int key) {
	    try {
	        FireRenderer.settingsReadCount++;

	        // mode 0 sets the lower bound, mode 1 the upper bound, mode 2 the monochrome flag
	        if (mode == 0) {
	            this.minValue = rd.readUnsignedShort((byte) -122);
	        } else if (mode == 1) {
	            this.maxValue = rd.readUnsignedShort((byte) -116);
	        } else if (mode == 2) {
	            // ~x equals -2 only when x is 1, so the flag is set only for a byte value of 1.
	            this.monochrome = ~rd.readByte(-1797813752) == -2;
	        }

	        if (key != 1000) {   
	            FireRenderer.buffer = null;
	        }
	    } catch (RuntimeException runtimeexception) {
	        throw GameException.wrapException(runtimeexception, new StringBuffer("wh.A(").append(rd != null ? "{...}" : "null").append(',').append(mode).append(',').append(key).append(')').toString());
	    }
	}
	
	
	/**
	 * Returns the cache's three channel rows for row i, refilling them from the input only when
	 * the cache marks them dirty.
	 */
	final int[][] getRows(int i, byte validate) {
	    try {
	        int[][] output = colorCache.getRows(-29659, i);

	        if (validate != 9) {
	            FireRenderer.offset = 0;
	        }

	        if (colorCache.dirty) {
				int[][] input = this.getColourInput(0, (byte) -76, i);

	            int[] outGreen = output[1];
				int[] outRed = output[0];
				int[] inGreen = input[1];
				int[] inRed = input[0];
				int[] outBlue = output[2];
				int[] inBlue = input[2];

				// ~k > ~width holds exactly when k < width, so every column of the texture row is
				// visited.
				for (int k = 0; ~k > ~TextureDims.width; k++) {
					int red = inRed[k];
					int green = inGreen[k];
					int blue = inBlue[k];

	                // With min 0 and max 4096, a red of 5000 becomes 4096 and -3 becomes 0. If min
	                // exceeds max, values at or above min end as max and the rest as min.
	                if (this.minValue <= red) {
	                    if (this.maxValue < red) {
							red = this.maxValue;
	                    }
	                } else {
						red = this.minValue;
	                }

	                if (green >= this.minValue) {
	                    if (this.maxValue < green) {
	                        green = this.maxValue;
	                    }
	                } else {
	                    green = this.minValue;
	                }

	                if (this.minValue <= blue) {
	                    if (this.maxValue < blue) {
	                        blue = this.maxValue;
	                    }
	                } else {
	                    blue = this.minValue;
	                }

					outRed[k] = red;
					outGreen[k] = green;
					outBlue[k] = blue;
				}
	        }

	        FireRenderer.clampRowsCount++;

	        return output;
	    } catch (RuntimeException runtimeexception) {
	        throw GameException.wrapException(runtimeexception, new StringBuffer("wh.D(").append(i).append(',').append(validate).append(')').toString());
	    }
	}


	
	/**
	 * Single-channel form of getRows: same bounds, one row from rowCache, rewritten only when
	 * dirty.
	 */
	final int[] getRow(int mode, int i) {
	    try {															
	    	if (mode != 0) {
				FireRenderer.flagged = true;
	    	}

	        FireRenderer.clampColumnsCount++;
	        
	        int[] output = rowCache.getRow(i, (byte) -111);

	        if (rowCache.dirty) {	  
	            int[] input = this.getMonoInput(i, 0, (byte) 18);

	            for (int x = 0; x < TextureDims.width; x++) {
	                int value = input[x];

	                if (value < this.minValue) {
	                	value = this.minValue;
	                } else {
	                    if (this.maxValue < value) {
	                    	value = this.maxValue;
	                    }
	                }

	                output[x] = value;
	            }
	        }

	        return output;
	    } catch (RuntimeException runtimeexception) {
	        throw GameException.wrapException(runtimeexception, new StringBuffer("wh.E(").append(mode).append(',').append(i).append(')').toString());
	    }
	}	
		
	public FireRenderer() {
			super(1, false);
			this.minValue = 0;
	}
	    
	static int countD;
	private static GameException lastError = StringDecoder.encodeString((byte) 86, "Enter your username (V password)3");

	/**
	 * Draws a frame. Rows x1 to x1+leftX-1 and bottomY down to bottomY-leftX+1 get color1 across
	 * the whole span. Rows between split the span between rightX and topY at rightX+leftX and
	 * topY-leftX, with color2 inside. For example, x1=10, leftX=2 and bottomY=20 give full rows
	 * 10, 11, 19 and 20, and middle rows 12 to 18.
	 */
	static final void drawSpans(int x1, int color1, int color2, int leftX, int rightX, byte b, int topY, int bottomY) {
		try
		{
			int width0 = rightX + leftX;
			int leftX0 = leftX + x1;
			int rightX0 = -leftX + topY;
			int topY0 = bottomY + -leftX;
			countD++;

			// full rows at the top edge
			for (int y1 = x1; y1 < leftX0; y1++) {
				Rasterizer.fillSpan(topY, (byte) -30, color1, ScanlineBuffers.rows[y1], rightX);
			}
			if (b < 18) {
				cachedSpans = null;
			}
			// full rows at the bottom edge
			for (int j = bottomY; j > topY0; j--) {
				Rasterizer.fillSpan(topY, (byte) -30, color1, ScanlineBuffers.rows[j], rightX);
			}
			// middle rows: edge span, inner span, edge span
			for (int y = leftX0; y <= topY0; y++) {
				int row[] = ScanlineBuffers.rows[y];
				Rasterizer.fillSpan(width0, (byte) -30, color1, row, rightX);
				Rasterizer.fillSpan(rightX0, (byte) -30, color2, row, width0);
				Rasterizer.fillSpan(topY, (byte) -30, color1, row, rightX0);
			}
		} catch (RuntimeException runtimeexception) {
		throw GameException.wrapException(runtimeexception, ("wh.B(" + x1 + ',' + color1 + ',' + color2 + ',' + leftX + ',' + rightX + ',' + b + ',' + topY + ',' + bottomY + ')'));
	}
	}

	static {
		// Static initialisers run in textual order, so lastError has already been assigned here.
		cachedNoise = lastError;
		buffer = new SharedBuffer();
	}
	
	/**
	 * Builds a 256-by-128 heat field. It clears the buffer, scatters 5000 random values from 0 to
	 * 255, then smooths the field over 20 passes. Last, it zeroes the cells under the region's
	 * non-zero pixels.
	 */
	final static void updateFlame (Region raster,byte rate) {
		try {
			countF++;
			int w=256;
			for(int k = 0;k<ScratchBuffers.scratchInts.length;k++){
				ScratchBuffers.scratchInts[k]=0;
			}
			if (rate<=25)drawSpans(10,110,-6,-39,108,(byte) -59,-76,-112);
			// seed random hot spots
			for(int n=0; n<5000; n++) {
				// w times a value in [0,128) gives an index from 0 to 32767, so the scratch buffer
				// must hold at least 32768 ints.
				int idx=(int)(w*(Math.random()*128.0));
				ScratchBuffers.scratchInts[idx]=(int)(256*Math.random());
			}
			// average each cell with its four neighbours, swapping the two buffers after every pass
			for(int pass=0; pass<20; pass++) {
				for(int xx=1; xx<w-1; xx++) {
					for(int yy=1; yy<127; yy++) {
						// Java uses only the low 5 bits of an int shift count, and 2024889703
						// leaves 7, so idx is yy + xx*128. The neighbours at idx±128 are therefore
						// the adjacent columns.
						int idx=yy+(xx<<2024889703);
						// The new value is the integer mean of the four neighbours only; the
						// cell's own value is left out. Border cells are never written.
						ScratchTables.scratchLookup[idx]=(ScratchBuffers.scratchInts[idx-128]+(ScratchBuffers.scratchInts[idx-1]+ScratchBuffers.scratchInts[idx+1])+ScratchBuffers.scratchInts[idx+128])/4;
					}
				}
				// After the swap, scratchInts holds the pass just computed and feeds the next pass
				// or the caller.
				int[] swap=ScratchBuffers.scratchInts;
				ScratchBuffers.scratchInts=ScratchTables.scratchLookup;
				ScratchTables.scratchLookup=swap;
			}
			// clear the cells covered by the region's set pixels
			if(raster != null) {
				for (int n=0,y=0; y<raster.subHeight; y++) {
					for (int x=0; x<raster.subWidth; x++) {
						if(raster.pixels[n++]!=0) {
							// The shift count 928083271 also reduces to 7, and subtracting a
							// negation adds. So i is (x+offsetX+16) + (y+offsetY+16)*128.
							int i=(x+raster.offsetX+16)-(-(y+raster.offsetY+16 << 928083271));
							ScratchBuffers.scratchInts[i]=0;
						}
					}
				}
			}
		}
		catch (RuntimeException exception) {
			throw GameException.wrapException(exception,("wh.C(" + (raster != null ? "{...}" : "null") + ',' + rate + ')'));
		}
	}
	
	static int countE;
	
	static int countF=0;
}
