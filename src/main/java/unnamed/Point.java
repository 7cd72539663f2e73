package unnamed;

import java.io.Serializable;

/** A place on the map. */
public final class Point implements Serializable {

	public final int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
