package unnamed;

/** A command button over a soft key. */
public final class MenuEntry extends MenuItem2 {
	public MenuEntry(int id, String label) {
		super(id, label);
	}
}
