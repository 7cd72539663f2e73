package unnamed;

import java.util.Vector;

import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

/** The chat: a tab per talk ("Chung" for the map, one per whisper partner, the friend list), a text box and its input. */
public class ChatPanel extends Menu {

	public final TextBox textBox = new TextBox();
	public final InputHandler inputHandler = new InputHandler();
	private final Vector tabs = new Vector();
	private int current = 0;

	/** Adds a tab unless there is one of that name. */
	public void addTab(String name) {
		if (getTab(name) == null) {
			tabs.addElement(new Tab(name));
		}
	}

	public Tab getTab(String name) {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = (Tab)tabs.elementAt(i);
			if (tab.name.equals(name)) {
				return tab;
			}
		}
		return null;
	}

	public void selectTab(String name) {
		current = tabs.indexOf(getTab(name));
	}

	public String getCurrentTab() {
		return ((Tab)tabs.elementAt(current)).name;
	}

	public void addMessage(String tab, ChatMessage message) {
		getTab(tab).lines.addElement(message);
	}

	public int getId() {
		return 104;
	}

	/** Typing goes to the text box, Left and Right change the tab, Up and Down go to the tab. */
	public boolean handleKey(int key) {
		if (!inputHandler.handleKey(key)) {
			if (key == -4 || key == -8) {
				current = (current + tabs.size() + (key == -4 ? -1 : 1)) % tabs.size();
			} else {
				((Tab)tabs.elementAt(current)).handleKey(key);
			}
		}
		return true;
	}

	/** The lower part of the screen: the tab names, the last 8 lines of the tab and the text box. */
	public void render(Canvas g, int x, int y) {
		Font f = GameCanvas.getFont();
		int top = 140, w = GameCanvas.width;
		g.setColor(0x101830);
		g.fillRect(0, top, w, 180);
		for (int i = 0, tx = 2; i < tabs.size(); i++) {
			g.setColor(i == current ? 0xffff00 : 0x8090a0);
			f.drawString(g, ((Tab)tabs.elementAt(i)).name, tx, top, 0);
			tx += f.stringWidth(((Tab)tabs.elementAt(i)).name) + 8;
		}
		Tab t = (Tab)tabs.elementAt(current);
		for (int i = Math.max(0, t.lines.size() - 8), row = 1; i < t.lines.size(); i++, row++) {
			ChatMessage m = (ChatMessage)t.lines.elementAt(i);
			g.setColor(i == t.selected && t == getTab("Danh sách bạn") ? 0xffff00 : 0xffffff);
			f.drawString(g, m.text.isEmpty() ? m.sender : m.sender + ": " + m.text, 2, top + row * 16, 0);
		}
		g.setColor(0xffffff);
		g.drawRect(1, 300, w - 3, 18);
		f.drawString(g, textBox.getText() + "_", 4, 301, 0);
	}

	/** A tab's lines; Up and Down choose a line and fire opens a tab to whisper to its sender. */
	public final class Tab {

		public final String name;
		public final Vector lines = new Vector();
		int selected = 0;

		Tab(String name) {
			this.name = name;
		}

		public boolean handleKey(int key) {
			if (key == -1 && selected > 0) {
				selected--;
			} else if (key == -2 && selected < lines.size() - 1) {
				selected++;
			} else if (key == -16 && selected < lines.size()) {
				String sender = ((ChatMessage)lines.elementAt(selected)).sender;
				addTab(sender);
				selectTab(sender);
			} else {
				return false;
			}
			return true;
		}
	}

	/** The text being typed. */
	public static final class TextBox {

		private final StringBuilder text = new StringBuilder();

		public String getText() {
			return text.toString();
		}

		public void clear() {
			text.setLength(0);
		}
	}

	/** Types characters (Backspace deletes) into the text box while the screen it is attached to is shown. */
	public final class InputHandler {

		private EventBus screen;

		public void attach(EventBus screen) {
			this.screen = screen;
		}

		public boolean handleKey(int key) {
			if (screen != GameController.getCurrent() || key < 8 || key > 8 && key < 32) {
				return false;
			}
			StringBuilder t = textBox.text;
			if (key == 8) {
				t.setLength(Math.max(0, t.length() - 1));
			} else {
				t.append((char) key);
			}
			return true;
		}
	}
}
