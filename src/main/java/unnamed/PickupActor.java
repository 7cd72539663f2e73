package unnamed;

import java.awt.Image;

/** An item on the ground that can be picked up. */
public class PickupActor extends Barrier {

	public int itemType;

	public PickupActor(int x, int y, int id, Image image, int width, int height, int itemType) {
		super(x, y, id, image, width, height);
		this.itemType = itemType;
		interactive = true;
	}
}
