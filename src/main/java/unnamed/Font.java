/*
 * Measures and draws text in a 12 pt sans-serif face laid out on 16 px lines, using the same
 * anchor bits as Canvas. Widths come from stringWidth, which wrap also uses to break text for the
 * dialogs.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** The display's 16 px font, drawn with phone-style anchors. */
public final class Font {

	private final java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
	/**
	 * The metrics come from a 1 x 1 image, so widths can be measured without any window.
	 */
	private final FontMetrics metrics =
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);

	public int getHeight() {
		return 16;
	}

	public int stringWidth(String text) {
		return metrics.stringWidth(text);
	}

	/** The text broken into lines at spaces, each at most width wide unless one word is wider. */
	public java.util.Vector wrap(String text, int width) {
		java.util.Vector lines = new java.util.Vector();
		String line = "";
		String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			// A line must be non-empty before it can be broken, so a word wider than width still
			// gets a line of its own. With width 100 and "aa bb" measuring 110, the result is "aa"
			// and "bb".
			if (!line.isEmpty() && stringWidth(line + " " + word) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		// The last line is always added, so empty text gives one empty line.
		lines.addElement(line);
		return lines;
	}

	public void drawString(Canvas g, String text, int x, int y, int anchor) {
		g.graphics.setFont(font);
		int left = Canvas.anchorX(x, stringWidth(text), anchor);
		int top = Canvas.anchorY(y, getHeight(), anchor);
		// The baseline centres the glyphs in the 16 px line. With an ascent of 12 and a descent of
		// 3 it lands 12 below top.
		g.graphics.drawString(text, left, top + (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
	}
}
