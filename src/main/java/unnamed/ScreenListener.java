package unnamed;

/** Receives the events of a table's lists and boxes. */
public interface ScreenListener {
	void onEvent(MenuEvent event);
}
