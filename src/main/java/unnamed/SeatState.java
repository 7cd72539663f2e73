/*
 * Serializable value pairing one user id with its ready flag.
 */
package unnamed;

import java.io.Serializable;

/** A player's ready flag. */
public final class SeatState implements Serializable {
	public final String userId;
	public final boolean ready;

	public SeatState(String userId, boolean ready) {
		this.userId = userId;
		this.ready = ready;
	}
}
