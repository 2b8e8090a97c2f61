/*
 * Builds a bitmap font from Helvetica at construction, then measures and draws strings into
 * Rasterizer's pixel array. renderGlyph crops each character of the shared glyph list to its inked
 * box. It writes a 9-byte header record for that glyph at the front of glyphData and appends the
 * glyph's 8-bit coverage pixels after all the headers. The static charOffsets table turns a
 * character code into its header offset, which getTextWidth, drawTextLine and drawGlyph read.
 * drawGlyph clips to the Rasterizer clip box and passes the rows to blitOpaque or blitAlpha,
 * depending on whether any glyph came out smoothed.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

final class GlyphRenderer {
   private static String glyphChars;
   private static int[] charOffsets;
   private static int charCount;
   /**
    * Header records for all charCount glyphs come first, 9 bytes each, followed by the cropped
    * pixel rows the records point into.
    */
   private byte[] glyphData;
   private int writePos;
   /**
    * Set when any stored pixel lies strictly between 30 and 230; it selects blitAlpha over
    * blitOpaque and turns shadows off.
    */
   private boolean antialiased;

   /**
    * Draws ch white on black into an offscreen image and crops to the smallest box holding a
    * non-black pixel. It then fills header record index and appends the box's pixels at writePos.
    * A blank glyph such as the space keeps its whole cell, since no margin loop finds ink.
    */
   private final void renderGlyph(Font font, FontMetrics metrics, char ch, int index, boolean bold) {
	   int fm_width_offset = metrics.charWidth(ch);
	   int written = fm_width_offset;
      // simulated bold: some glyphs get one extra column
      if(bold) {
         try {
	        if (ch == '/') {
	            bold = false;
	         }

            // The characters listed here by code get one extra image column so the second drawing,
            // shifted right by one, is not cut off; the stored advance stays the metrics width.
            if(ch == 102 || ch == 116 || ch == 119 || ch == 118 || ch == 107 || ch == 120 || ch == 121 || ch == 65 || ch == 86 || ch == 87) {
               ++fm_width_offset;
            }
         } catch (Exception exception) {

         }

      }

      int ascent = metrics.getMaxAscent();
      int cellHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
      int lineHeight = metrics.getHeight();
      Image image = FontAssets.glyphSource.createImage(fm_width_offset, cellHeight);
      Graphics graphics = image.getGraphics();
      graphics.setColor(Color.black);
      graphics.fillRect(0, 0, fm_width_offset, cellHeight);
      graphics.setColor(Color.white);
      graphics.setFont(font);
      graphics.drawString(String.valueOf(ch), 0, ascent);
      // simulated bold: draw again one pixel to the right
      if(bold) {
         graphics.drawString(String.valueOf(ch), 1, ascent);
      }

      int[] pixels = new int[fm_width_offset * cellHeight];
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, fm_width_offset, cellHeight, pixels, 0, fm_width_offset);

      try {
         grabber.grabPixels();
      } catch (Exception exception) {
      }

      image.flush();
      // margins
      int left = 0;
      int top = 0;
      int right = fm_width_offset;
      int bottom = cellHeight;

      findTop:
      for(int row = 0; row < cellHeight; ++row) {
         for(int col = 0; col < fm_width_offset; ++col) {
            // The mask 16777215 keeps the colour channels and ignores alpha, so any non-black
            // pixel counts as ink.
            if((pixels[col + row * fm_width_offset] & 16777215) != 0) {
               top = row;
               break findTop;
            }
         }
      }

      findLeft:
      for(int col = 0; col < fm_width_offset; ++col) {
         for(int row = 0; row < cellHeight; ++row) {
            if((pixels[col + row * fm_width_offset] & 16777215) != 0) {
               left = col;
               break findLeft;
            }
         }
      }

      findBottom:
      for(int row = cellHeight - 1; row >= 0; --row) {
         for(int col = 0; col < fm_width_offset; ++col) {
            if((pixels[col + row * fm_width_offset] & 16777215) != 0) {
               bottom = row + 1;
               break findBottom;
            }
         }
      }

      findRight:
      for(int col = fm_width_offset - 1; col >= 0; --col) {
         for(int row = 0; row < cellHeight; ++row) {
            if((pixels[col + row * fm_width_offset] & 16777215) != 0) {
               right = col + 1;
               break findRight;
            }
         }
      }

      // Bytes 0 to 2 split writePos into 7-bit parts so each fits a signed byte; writePos 20000
      // gives 1, 28 and 32, and drawGlyph rebuilds 1*16384 + 28*128 + 32 = 20000.
      this.glyphData[index * 9] = (byte)(this.writePos / 16384);
      this.glyphData[index * 9 + 1] = (byte)(this.writePos / 128 & 127);
      this.glyphData[index * 9 + 2] = (byte)(this.writePos & 127);
      // Bytes 3 and 4 hold the box size, 5 the left bearing, 6 the rows from box top to baseline,
      // 7 the advance and 8 the font line height.
      this.glyphData[index * 9 + 3] = (byte)(right - left);
      this.glyphData[index * 9 + 4] = (byte)(bottom - top);
      this.glyphData[index * 9 + 5] = (byte)left;
      this.glyphData[index * 9 + 6] = (byte)(ascent - top);
      this.glyphData[index * 9 + 7] = (byte)written;
      this.glyphData[index * 9 + 8] = (byte)lineHeight;

      for(int row = top; row < bottom; ++row) {
         for(int col = left; col < right; ++col) {
            int alpha = pixels[col + row * fm_width_offset] & 255;
            if(alpha > 30 && alpha < 230) {
               this.antialiased = true;
            }

            // The blue channel of white-on-black serves as coverage; values above 127 become
            // negative bytes, which blitAlpha masks back with 255.
            this.glyphData[this.writePos++] = (byte)alpha;
         }
      }

   }

   /**
    * Sums the advance byte of every character, except that a 5-character run opening and closing
    * with '@' or with code 126 adds nothing: pos jumps 4 and the loop adds 1.
    */
   private final int getTextWidth(GameException text) {
      int width = 0;

      for(int pos = 0; pos < text.length(-61); ++pos) {
         if(text.charAt((byte) 99, pos) == '@' && pos + 4 < text.length(-61) && text.charAt((byte) 91, pos + 4) == '@') {
            pos += 4;
         } else if(text.charAt((byte) 92, pos) == 126 && pos + 4 < text.length(-61) && text.charAt((byte) 95, pos + 4) == 126) {
            pos += 4;
         } else {
            width += this.glyphData[charOffsets[text.charAt((byte) 116, pos)] + 7];
         }
      }

      return width;
   }

   private final void drawGlyph(int offset, int x, int y, int color, byte[] data) {
      x += data[offset + 5];
      y -= data[offset + 6];
      int width = data[offset + 3];
      int height = data[offset + 4];
      int srcPos = data[offset] * 16384 + data[offset + 1] * 128 + data[offset + 2];
      int destPos = x + y * Rasterizer.width;
      // destStep and srcStep are what to add after a row's width pixels to reach the next row in
      // each buffer; both grow by the columns clipped on either side.
      int destStep = Rasterizer.width - width;
      int srcStep = 0;
      int clip;
      if(y < Rasterizer.clipMinY) {
         clip = Rasterizer.clipMinY - y;
         height -= clip;
         y = Rasterizer.clipMinY;
         srcPos += clip * width;
         destPos += clip * Rasterizer.width;
      }

      // For y 95, height 10 and clipMaxY 100, height drops by 95 + 10 - 100 + 1 = 6, leaving 4
      // rows.
      if(y + height >= Rasterizer.clipMaxY) {
         height -= y + height - Rasterizer.clipMaxY + 1;
      }

      if(x < Rasterizer.clipMinX) {
         clip = Rasterizer.clipMinX - x;
         width -= clip;
         x = Rasterizer.clipMinX;
         srcPos += clip;
         destPos += clip;
         srcStep += clip;
         destStep += clip;
      }

      if(x + width >= Rasterizer.clipMaxX) {
         clip = x + width - Rasterizer.clipMaxX + 1;
         width -= clip;
         srcStep += clip;
         destStep += clip;
      }

      if(width > 0 && height > 0) {
         if(this.antialiased) {
            this.blitAlpha(Rasterizer.pixels, data, color, srcPos, destPos, width, height, destStep, srcStep);
         } else {
            this.blitOpaque(Rasterizer.pixels, data, color, srcPos, destPos, width, height, destStep, srcStep);
         }

      }
   }

   /**
    * Paints color wherever the source byte is non-zero and leaves the background elsewhere.
    * Counters run up from negative values; width 7 gives one four-pixel pass, then three single
    * pixels.
    */
   private final void blitOpaque(int[] pixels, byte[] src, int color, int srcPos, int destPos, int width, int height, int destStep, int srcStep) {
      int quads = -(width >> 2);
      width = -(width & 3);

      for (int row = -height; row < 0; ++row) {
         int col;
         for (col = quads; col < 0; ++col) {
            if (src[srcPos++] != 0) {
               pixels[destPos++] = color;
            } else {
               ++destPos;
            }

            if (src[srcPos++] != 0) {
               pixels[destPos++] = color;
            } else {
               ++destPos;
            }

            if (src[srcPos++] != 0) {
               pixels[destPos++] = color;
            } else {
               ++destPos;
            }

            if (src[srcPos++] != 0) {
               pixels[destPos++] = color;
            } else {
               ++destPos;
            }
         }

         for (col = width; col < 0; ++col) {
            if (src[srcPos++] != 0) {
               pixels[destPos++] = color;
            } else {
               ++destPos;
            }
         }

         destPos += destStep;
         srcPos += srcStep;
      }

   }

   /**
    * Coverage up to 30 leaves the pixel alone, 230 and above paints color outright, and values in
    * between blend color and background weighted alpha to 256 - alpha.
    */
   private final void blitAlpha(int[] pixels, byte[] src, int color, int srcPos, int destPos, int width, int height, int destStep, int srcStep) {
      for (int row = -height; row < 0; ++row) {
         for (int i = -width; i < 0; ++i) {
            int alpha = src[srcPos++] & 255;
            if (alpha > 30) {
               if (alpha >= 230) {
                  pixels[destPos++] = color;
               } else {
                  int background = pixels[destPos];
                  // Green and the red-blue pair are blended in separate masked sums so channels do
                  // not spill into each other before the shift by 8 divides by 256.
                  pixels[destPos++] = ((color & '\uff00') * alpha + (background & '\uff00') * (256 - alpha) & 16711680) + ((color & 16711935) * alpha + (background & 16711935) * (256 - alpha) & -16711936) >> 8;
               }
            } else {
               ++destPos;
            }
         }

         destPos += destStep;
         srcPos += srcStep;
      }

   }

   final int getLineHeight() {
      return this.glyphData[8] - 1;
   }

   public static void releaseStatics() {
      glyphChars = null;
      charOffsets = null;
   }

   final void drawText(GameException text, int x, int y, int color, boolean shadow) {
      // x is the centre of the text. The line is skipped when it lies wholly beside or below the
      // clip box, or when the baseline y is negative.
      int halfWidth = this.getTextWidth(text) / 2;
      int capHeight = this.getCapHeight();
      if(x - halfWidth <= Rasterizer.clipMaxX && x + halfWidth >= Rasterizer.clipMinX && y - capHeight <= Rasterizer.clipMaxY && y >= 0) {
         this.drawTextLine(text, x - halfWidth, y, color, shadow);
      }
   }

   final int getCapHeight() {
      return this.glyphData[6];
   }

   private final void drawTextLine(GameException text, int x, int y, int color, boolean shadow) {
      // A black shadow under black text or smoothed glyphs is not drawn.
      if(this.antialiased || color == 0) {
         shadow = false;
      }

      for(int pos = 0; pos < text.length(-61); ++pos) {
         int offset = charOffsets[text.charAt((byte) 124, pos)];
         if(shadow) {
            this.drawGlyph(offset, x + 1, y, 0, this.glyphData);
            this.drawGlyph(offset, x, y + 1, 0, this.glyphData);
         }

         // draws the character itself in the requested colour
         this.drawGlyph(offset, x, y, color, this.glyphData);
         x += this.glyphData[offset + 7];
      }

   }

   GlyphRenderer(int size, boolean bold, Component component) {
      this.writePos = 0;
      this.antialiased = false;
      this.glyphData = new byte[100000];
      this.writePos = charCount * 9;
      this.antialiased = false;
      Font font = new Font("Helvetica", bold?1:0, size);
      FontMetrics metrics = component.getFontMetrics(font);

      int i;
      for(i = 0; i < charCount; ++i) {
         this.renderGlyph(font, metrics, glyphChars.charAt(i), i, false);
      }

      // A smoothed bold font is replaced by the plain font. If the plain font renders without
      // smoothing, a third pass draws it with renderGlyph's simulated bold. Each pass resets
      // writePos and the flag, so it overwrites everything earlier passes wrote.
      if(bold && this.antialiased) {
         this.writePos = charCount * 9;
         this.antialiased = false;
         font = new Font("Helvetica", 0, size);
         metrics = component.getFontMetrics(font);

         for(i = 0; i < charCount; ++i) {
            this.renderGlyph(font, metrics, glyphChars.charAt(i), i, false);
         }

         if(!this.antialiased) {
            this.writePos = charCount * 9;
            this.antialiased = false;

            for(i = 0; i < charCount; ++i) {
               this.renderGlyph(font, metrics, glyphChars.charAt(i), i, true);
            }
         }
      }

      byte[] trimmed = new byte[this.writePos];

      for(i = 0; i < this.writePos; ++i) {
         trimmed[i] = this.glyphData[i];
      }

      this.glyphData = trimmed;
   }

   static {
      glyphChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:\'@#~,<.>/?\\| " + String.valueOf('\u00c4') + String.valueOf('\u00cb') + String.valueOf('\u00cf') + String.valueOf('\u00d6') + String.valueOf('\u00dc') + String.valueOf('\u00e4') + String.valueOf('\u00eb') + String.valueOf('\u00ef') + String.valueOf('\u00f6') + String.valueOf('\u00fc') + String.valueOf('\u00ff') + String.valueOf('\u00df');
      charCount = glyphChars.length();
      charOffsets = new int[256];

      for(int code = 0; code < 256; ++code) {
         // indexOf(int) looks up the character with that code; codes not in the list use the glyph
         // at position 74.
         int position = glyphChars.indexOf(code);
         if(position == -1) {
            position = 74;
         }

         charOffsets[code] = position * 9;
      }

   }
}
