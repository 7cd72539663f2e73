package unnamed;

import java.awt.Image;

/** A map's way out to a gate of another map. */
public class ExitBarrier extends Barrier {

	public int mapId, gateId;

	public ExitBarrier(int x, int y, int id, Image image, int width, int height, int mapId, int gateId) {
		super(x, y, id, image, width, height);
		this.mapId = mapId;
		this.gateId = gateId;
	}
}
