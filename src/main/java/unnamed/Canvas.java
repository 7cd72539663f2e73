package unnamed;

import java.awt.Graphics;
import java.awt.Image;

/** The surface every paint and render draws on: java.awt.Graphics with phone-style anchors. */
public final class Canvas {

	public final Graphics graphics;

	public Canvas(Graphics graphics) {
		this.graphics = graphics;
	}

	/** Moves x or y back so that (x, y) is the anchor point of a box of w by h. */
	static int anchorX(int x, int w, int anchor) {
		if ((anchor & 1) != 0) {
			return x - w / 2;
		} else if ((anchor & 8) != 0) {
			return x - w;
		}
		return x;
	}

	static int anchorY(int y, int h, int anchor) {
		if ((anchor & 2) != 0) {
			return y - h / 2;
		} else if ((anchor & 32) != 0) {
			return y - h;
		}
		return y;
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		graphics.drawImage(image, anchorX(x, w, anchor), anchorY(y, h, anchor), null);
	}

	public void setColor(int rgb) {
		graphics.setColor(new java.awt.Color(rgb));
	}

	public void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		graphics.drawRect(x, y, w, h);
	}
}
