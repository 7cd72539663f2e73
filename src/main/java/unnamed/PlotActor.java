package unnamed;

import java.awt.Image;

/** A plot of land to tend. */
public class PlotActor extends GameObject {

	public PlotActor(int x, int y, int id, Image image, int width, int height) {
		super(x, y, id, image, width, height);
		interactive = true;
	}
}
