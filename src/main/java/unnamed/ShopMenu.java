package unnamed;

/** A menu of goods to buy. */
public class ShopMenu extends ItemMenu {

	public ShopMenu(MenuItem[] items) {
		super(36, items);
	}
}
