package unnamed;

import java.io.Serializable;

/** A player at a table as the server tells it. */
public final class PlayerInfo implements Serializable {
	public final String userId;
	public final int money, slot;
	public final boolean owner, ready, inGame;

	public PlayerInfo(String userId, int money, int slot, boolean owner, boolean ready, boolean inGame) {
		this.userId = userId;
		this.money = money;
		this.slot = slot;
		this.owner = owner;
		this.ready = ready;
		this.inGame = inGame;
	}
}
