package unnamed;

import java.io.Serializable;

/** An item lying on the map: where it is and its type. */
public final class GiftItem implements Serializable {

	public final int x, y, type;

	public GiftItem(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
