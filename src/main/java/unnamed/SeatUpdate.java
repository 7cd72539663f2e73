package unnamed;

import java.io.Serializable;

/** A player's result: the win (or loss, below zero) and the money after it. */
public final class SeatUpdate implements Serializable {
	public final String userId;
	public final int change, money;

	public SeatUpdate(String userId, int change, int money) {
		this.userId = userId;
		this.change = change;
		this.money = money;
	}
}
