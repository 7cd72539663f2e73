package unnamed;

import java.awt.Image;

/** An image that flies from one point of the map to another in a second, like a thrown egg. */
public final class Effect {

	public boolean finished = false;
	private final Image image;
	private final int x0, y0, x1, y1;
	private int time = 0;

	public Effect(Image image, int x0, int y0, int x1, int y1) {
		this.image = image;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	public void update(int delta) {
		time = Math.min(time + delta, 1000);
		finished = time == 1000;
	}

	public void render(Canvas g, int offsetX, int offsetY) {
		g.drawImage(image, x0 + (x1 - x0) * time / 1000 - offsetX, y0 + (y1 - y0) * time / 1000 - offsetY, 3);
	}
}
