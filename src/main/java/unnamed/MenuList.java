package unnamed;

import java.util.Vector;

import tvlib.controller.GameCanvas;

/** A list of items shown over the table; its parent is where its back key returns. */
public class MenuList {
	protected Vector items = new Vector();
	protected int selected;
	MenuList parent;
	boolean visible;

	public void setParent(MenuList parent) {
		this.parent = parent;
	}

	public void add(MenuItem2 item) {
		items.addElement(item);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		selected = 0;
	}

	void move(int step) {
		selected = (selected + step + items.size()) % items.size();
	}

	/** The source of the event of a choice: the chosen item. */
	Object chosen() {
		return items.elementAt(selected);
	}

	void paint(Canvas g) {
		int h = items.size() * 18, y = 140 - h / 2;
		g.setColor(0xffffff);
		g.fillRect(30, y - 4, 180, h + 8);
		for (int i = 0; i < items.size(); i++) {
			g.setColor(i == selected ? 0x2040a0 : 0xffffff);
			g.fillRect(32, y + i * 18, 176, 18);
			g.setColor(i == selected ? 0xffffff : 0);
			GameCanvas.getFont().drawString(g, items.elementAt(i).toString(), 40, y + i * 18 + 1, 0);
		}
	}
}
