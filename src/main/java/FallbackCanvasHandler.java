import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Frame buffer drawn through a plain AWT memory image, used when the faster implementation
 * cannot be loaded.
 */
final class FallbackCanvasHandler extends Renderable {
	private MemoryImageSource source;

	final void init(Component component, int width, int height, int unused) {
		// The inherited frameCount and frameIndex hold the buffer's width and height here.
		frameCount = width;
		frameIndex = height;
		// One int more than the pixels; the image source reads only width * height of them, from
		// offset 0 with row stride width.
		spriteIds = new int[width * height + 1];
		// Pixels are 0xRRGGBB ints; with no alpha mask every pixel is opaque.
		ColorModel model = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		source = new MemoryImageSource(width, height, model, spriteIds, 0, width);
		// Without the animated flag, newPixels would not send later frames to the image.
		source.setAnimated(true);
		spriteImage = component.createImage(source);
		renderFrame((byte) -100);
	}

	final void drawLayer(int renderState, Graphics g, int yOffset, int xOffset) {
		source.newPixels();
		// No observer: one would repaint the canvas, clearing it grey, at each new frame.
		g.drawImage(spriteImage, xOffset, yOffset, null);
	}

	final void drawOverlay(int width, int yOffset, byte unused, int xOffset, Graphics g, int height) {
		// Only this rectangle is resent. The image is drawn at 0,0 under a clip to the same
		// rectangle, and the old clip is then restored so later drawing is not confined.
		source.newPixels(xOffset, yOffset, width, height);
		Shape clip = g.getClip();
		g.clipRect(xOffset, yOffset, width, height);
		g.drawImage(spriteImage, 0, 0, null);
		g.setClip(clip);
	}
}
