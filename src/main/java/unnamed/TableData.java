package unnamed;

import java.io.Serializable;
import java.util.Vector;

/** Player names and the values that go with them. */
public final class TableData implements Serializable {
	private final Vector names, values;

	public TableData(Vector names, Vector values) {
		this.names = names;
		this.values = values;
	}

	public Vector getNames() {
		return names;
	}

	public Vector getValues() {
		return values;
	}
}
