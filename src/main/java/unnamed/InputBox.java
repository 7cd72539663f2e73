package unnamed;

import tvlib.controller.GameCanvas;

/** The one-line box at the bottom for chat, amounts and names. */
public final class InputBox {
	/** Whether any character may be typed; otherwise only digits. */
	public boolean editable;
	private int mode;
	private String label = "", text = "";
	String button = "";
	private Alignment alignment = Alignment.CENTER;
	private boolean editing, fresh;

	public void setInputMode(int mode) {
		this.mode = mode;
	}

	public int getInputMode() {
		return mode;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setButtonText(String button) {
		this.button = button;
	}

	public void clear() {
		text = "";
	}

	/** Shows the box; the first character typed replaces the text it holds. */
	public void open() {
		editing = fresh = true;
	}

	void close() {
		editing = false;
	}

	public boolean isEditing() {
		return editing;
	}

	/** Types a key: Backspace deletes, a character (only a digit unless editable) is added. */
	public void setValue(int key) {
		if (key == 8 && text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		} else if (key >= 32 && (editable || Character.isDigit(key))) {
			text = (fresh ? "" : text) + (char)key;
		} else {
			return;
		}
		fresh = false;
	}

	void paint(Canvas g) {
		Font f = GameCanvas.getFont();
		int y = 280 - Layout.inputBarHeight, w = f.stringWidth(label) + 8;
		g.setColor(0xffffff);
		g.fillRect(0, y, 240, Layout.inputBarHeight);
		g.setColor(0);
		g.drawRect(w, y + 4, 234 - w, 22);
		f.drawString(g, label, 4, y + 15, 2);
		String t = text + "_";
		f.drawString(g, t, alignment == Alignment.LEFT ? w + 4 : (w + 240 - f.stringWidth(t)) / 2, y + 15, 2);
	}
}
