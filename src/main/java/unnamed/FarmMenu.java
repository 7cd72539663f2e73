package unnamed;

/** The farm gate's menu: the homes of warp list 2 of world.txt. */
public class FarmMenu extends WarpMenu {

	public FarmMenu() {
		super(2);
	}
}
