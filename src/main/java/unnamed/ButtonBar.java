package unnamed;

/** The two command buttons over the soft keys. */
public final class ButtonBar {
	private MenuEntry[] entries = {};

	public void setButtons(MenuEntry[] entries) {
		this.entries = entries;
	}

	public void clear() {
		entries = new MenuEntry[0];
	}

	/** The button of soft key i (0 left, 1 right), or null. */
	MenuEntry get(int i) {
		return i < entries.length ? entries[i] : null;
	}
}
