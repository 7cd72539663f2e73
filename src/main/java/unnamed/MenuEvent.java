package unnamed;

/** A choice or a submit: the chosen item, the box or the list. */
public final class MenuEvent {
	private final Object source;

	public MenuEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
