package unnamed;

import java.util.Vector;

/** A list of options; a choice sends the list itself, its tag telling what it was for. */
public final class OptionList extends MenuList {
	private int tag;

	public void setItems(Vector items) {
		this.items = items;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public Object getSelected() {
		return items.elementAt(selected);
	}

	Object chosen() {
		return this;
	}
}
