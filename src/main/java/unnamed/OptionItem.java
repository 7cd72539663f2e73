package unnamed;

/** A choice of an option list and its value. */
public final class OptionItem {
	private final String label;
	public final Object value;

	public OptionItem(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	public String toString() {
		return label;
	}
}
