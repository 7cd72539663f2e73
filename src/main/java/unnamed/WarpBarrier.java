package unnamed;

import java.awt.Image;

/** A barrier that leads to a gate of a map (mapId -1: its tag opens a menu instead). */
public class WarpBarrier extends Barrier {

	public int mapId, gateId;

	public WarpBarrier(int x, int y, int id, Image image, int width, int height, int mapId, int gateId) {
		super(x, y, id, image, width, height);
		this.mapId = mapId;
		this.gateId = gateId;
	}
}
