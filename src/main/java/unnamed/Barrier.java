package unnamed;

import java.awt.Image;
import java.awt.Insets;

/** A box an Avatar cannot walk into; bounds narrow the box on each side. */
public class Barrier extends GameObject {

	public boolean disabled = false, passThrough = false;
	public Insets bounds = new Insets(0, 0, 0, 0);

	public Barrier(int x, int y, int id, Image image, int width, int height) {
		super(x, y, id, image, width, height);
	}

	/** Whether the box of o (o.x, o.y, o.width, o.height) overlaps the narrowed box. */
	public boolean collidesWith(GameObject o) {
		return o.x < x + width - bounds.right && o.x + o.width > x + bounds.left &&
			o.y < y + height - bounds.bottom && o.y + o.height > y + bounds.top;
	}
}
