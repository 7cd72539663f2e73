package unnamed;

import tvlib.controller.GameController;

/** The wedding hall's menu; fire posts the choice as "wedding" and closes it. */
public class WeddingMenu extends ItemMenu {

	public WeddingMenu() {
		super(36, new MenuItem[] {new MenuItem(1, "Kết hôn", ImageIds.heart), new MenuItem(2, "Ly hôn", ImageIds.fight)});
	}

	public boolean handleKey(int key) {
		if (key != -16) {
			return super.handleKey(key);
		}
		closed = true;
		GameController.getCurrent().post("wedding", new Object[] {getId()});
		return true;
	}
}
