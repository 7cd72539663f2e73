package unnamed;

import java.awt.Image;

/** A person standing on the map with a menu. */
public class PersonActor extends GameObject implements ActorAction {

	private final Menu menu;

	public PersonActor(int x, int y, int id, Image image, int width, int height, Menu menu) {
		super(x, y, id, image, width, height);
		this.menu = menu;
		interactive = true;
	}

	public Menu getMenu() {
		return menu;
	}
}
