package unnamed;

import java.io.Serializable;

/** One message from the game server: a type and its data. */
public final class GameMessage implements Serializable {

	private final int type;
	private final Object[] data;

	public GameMessage(int type, Object[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object[] getData() {
		return data;
	}
}
