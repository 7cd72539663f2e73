package unnamed;

/** An item of a menu list: an id and its label. */
public class MenuItem2 {
	private final int id;
	public final String label;

	public MenuItem2(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return label;
	}
}
