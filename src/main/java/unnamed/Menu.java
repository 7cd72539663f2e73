package unnamed;

/** A menu drawn over the world: the avatar's menus, or one shown over the screen until closed. */
public abstract class Menu {

	public boolean closed = false;

	public void reset() {
	}

	/** The id of the chosen entry. */
	public abstract int getId();

	public boolean handleKey(int key) {
		return false;
	}

	public void update(int delta) {
	}

	public abstract void render(Canvas g, int x, int y);
}
