package unnamed;

/** A chat line shown over a seat for a few seconds. */
public final class TimerItem {
	String text;
	int slot;
	/** Milliseconds left. */
	int left = 3000;

	public void setText(String text, int slot) {
		this.text = text;
		this.slot = slot;
	}
}
