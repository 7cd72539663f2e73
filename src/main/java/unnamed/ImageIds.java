/*
 * Builds each image once, when the class loads, as a rectangle filled with one colour; the
 * backgrounds are 240 by 280, and every icon is a separate 16 by 16 grey image from icon().
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** The game's images. The real artwork is missing: each one is a blank placeholder of its size. */
public final class ImageIds {

	public static final int headerHeight = 40;

	public static final Image defaultBackground = blank(240, 280, 0x1e6b35);
	public static final Image bankerModeBackground = blank(240, 280, 0x6b1e35);
	public static final Image selectArrow = blank(8, 6, 0xffff00);
	public static final Image shadow = blank(21, 6, 0x303030);
	public static final Image fist = icon(), leaf = icon(), scissors = icon(), actions = icon(),
		emotions = icon(), photo = icon(), self = icon(), chat = icon(), friends = icon(),
		sandal = icon(), heart = icon(), egg = icon(), fight = icon(), bag = icon(), mail = icon(),
		sendPhoto = icon(), addFriend = icon(), koin = icon(), gang = icon();

	private ImageIds() {
	}

	private static Image icon() {
		return blank(16, 16, 0xc0c0c0);
	}

	public static Image blank(int width, int height, int rgb) {
		// TYPE_INT_RGB has no alpha, so rgb is read as 0xRRGGBB and the fill covers every pixel.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		// Releases the drawing context; the pixels already drawn stay in the image.
		g.dispose();
		return image;
	}
}
