package unnamed;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** The display's 16 px font, drawn with phone-style anchors. */
public final class Font {

	private final java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
	private final FontMetrics metrics =
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);

	public int getHeight() {
		return 16;
	}

	public int stringWidth(String text) {
		return metrics.stringWidth(text);
	}

	public void drawString(Canvas g, String text, int x, int y, int anchor) {
		g.graphics.setFont(font);
		int left = Canvas.anchorX(x, stringWidth(text), anchor);
		int top = Canvas.anchorY(y, getHeight(), anchor);
		g.graphics.drawString(text, left, top + (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
	}
}
