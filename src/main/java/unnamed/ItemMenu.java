package unnamed;

import tvlib.controller.GameCanvas;

/** A row of icons, each in a cell of the given width; the chosen one is framed and named. */
public class ItemMenu extends Menu {

	protected final MenuItem[] items;
	private final int cell;
	private int selected = 0;

	public ItemMenu(int cellWidth, MenuItem[] items) {
		cell = cellWidth;
		this.items = items;
	}

	/** The chosen entry's id. */
	public int getId() {
		return items[selected].id;
	}

	public MenuItem getSelected() {
		return items[selected];
	}

	/** Left or Up and Right or Down choose; the right soft key closes a menu shown over the screen. */
	public boolean handleKey(int key) {
		if (key == -4 || key == -1) {
			selected = (selected + items.length - 1) % items.length;
		} else if (key == -8 || key == -2) {
			selected = (selected + 1) % items.length;
		} else if (key == -64) {
			closed = true;
		} else {
			return false;
		}
		return true;
	}

	/** Drawn over (x, y), kept on the screen. */
	public void render(Canvas g, int x, int y) {
		int w = cell * items.length, left = Math.max(0, Math.min(x - w / 2, GameCanvas.width - w));
		int top = Math.max(0, y - 40 - cell);
		g.setColor(0x202040);
		g.fillRect(left, top, w, cell + 16);
		for (int i = 0; i < items.length; i++) {
			g.drawImage(items[i].icon, left + i * cell + cell / 2, top + cell / 2, 3);
		}
		g.setColor(0xffff00);
		g.drawRect(left + selected * cell, top, cell - 1, cell - 1);
		g.setColor(0xffffff);
		GameCanvas.getFont().drawString(g, items[selected].label, left + w / 2, top + cell, 17);
	}
}
