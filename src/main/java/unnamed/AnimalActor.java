/*
 * A map object that is set as interactive as soon as it is built.
 */
package unnamed;

import java.awt.Image;

/** An animal to tend. */
public class AnimalActor extends GameObject {

	public AnimalActor(int x, int y, int id, Image image, int width, int height) {
		super(x, y, id, image, width, height);
		interactive = true;
	}
}
