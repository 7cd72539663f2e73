package unnamed;

import java.awt.Image;

/** One entry of an ItemMenu: its id, name and icon. */
public final class MenuItem {

	public final int id;
	public final String label;
	public final Image icon;

	public MenuItem(int id, String label, Image icon) {
		this.id = id;
		this.label = label;
		this.icon = icon;
	}
}
