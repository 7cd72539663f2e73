package unnamed;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

/** The maps of a "warpmenu" line of world.txt, under the server's clock; fire warps to the chosen one. */
public class WarpMenu extends ItemMenu {

	public boolean confirming = false;
	private int elapsed = 0;

	public WarpMenu(int list) {
		super(36, WorldScene.warpList(list));
	}

	/** The clock restarts from ServerLink.serverTime (seconds of the day). */
	public void refreshTime() {
		elapsed = 0;
	}

	public void update(int delta) {
		elapsed += delta;
	}

	public boolean handleKey(int key) {
		if (key != -16) {
			return super.handleKey(key);
		}
		closed = true;
		((WorldScene) GameController.getCurrent()).warpTo(getId());
		return true;
	}

	public void render(Canvas g, int x, int y) {
		super.render(g, x, y);
		int s = ServerLink.serverTime + elapsed / 1000;
		g.setColor(0xffffff);
		GameCanvas.getFont().drawString(g, String.format("%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60),
			GameCanvas.width / 2, 0, 17);
	}
}
