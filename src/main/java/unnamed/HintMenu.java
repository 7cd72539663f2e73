package unnamed;

import tvlib.controller.GameCanvas;

/** A text from the server in a box in the middle of the screen; fire closes it. */
public class HintMenu extends Menu {

	private final String text;

	public HintMenu(String text) {
		this.text = text;
	}

	public int getId() {
		return 0;
	}

	public boolean handleKey(int key) {
		closed |= key == -16;
		return true;
	}

	public void render(Canvas g, int x, int y) {
		Font f = GameCanvas.getFont();
		java.util.Vector lines = f.wrap(text, 200);
		int h = lines.size() * 16 + 8, top = (GameCanvas.height - h) / 2;
		g.setColor(0x203060);
		g.fillRect(10, top, 220, h);
		g.setColor(0xffffff);
		g.drawRect(10, top, 219, h - 1);
		for (int i = 0; i < lines.size(); i++) {
			f.drawString(g, (String)lines.elementAt(i), 120, top + 4 + i * 16, 17);
		}
	}
}
