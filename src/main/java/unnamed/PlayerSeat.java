package unnamed;

import java.util.Arrays;
import java.util.Vector;

import tvlib.controller.GameCanvas;

/** A player's place at a table: name, money, bid, cards, marks, turn and result. */
public final class PlayerSeat {
	public String userId;
	public int money;
	public boolean owner;
	public boolean ready;
	public boolean mine;
	/** 1 waiting, 2 playing, 3 folded or cards shown. */
	public int state = 1;
	public int points = -1;
	/** The seat's centre on the screen. */
	int x;
	int y;
	private final int slot;
	/** Whether a dealt hand lies face up (the betting table). */
	private final boolean open;
	private int bid = -1;
	private int selected;
	private int time;
	private Vector hand = new Vector();
	private boolean[] up = {};
	private boolean active;
	private String result;

	public PlayerSeat(PlayerInfo info, GameTableBase table) {
		userId = info.userId;
		money = info.money;
		slot = info.slot;
		owner = info.owner;
		ready = info.ready;
		open = table instanceof BidGameScreen;
	}

	public int getSlot() {
		return slot;
	}

	/** Places the seat at a clock direction: 6 is the bottom. */
	public void setPosition(int clock) {
		x = 120;
		y = 140;
		if (clock == 3) {
			x = 190;
		} else if (clock == 9) {
			x = 50;
		} else if (clock == 0) {
			y = 60;
		} else if (clock == 6) {
			y = 230;
		}
	}

	/** Clears the cards, points and result; the bid stays on the card table. */
	public void reset() {
		if (open) {
			bid = -1;
		}
		setHand(new Vector());
		points = -1;
		result = null;
	}

	public void setHand(Vector cards) {
		hand = new Vector(cards);
		up = new boolean[hand.size()];
		Arrays.fill(up, open);
		selected = 0;
	}

	public void showCards(Vector cards) {
		setHand(cards);
		Arrays.fill(up, true);
	}

	/** Turns the chosen card face up and returns it, or null if it already is. */
	public Vector flipSelected() {
		return flip(selected, selected + 1);
	}

	/** Turns the cards still face down up and returns them, or null if none is. */
	public Vector flipAll() {
		return flip(0, hand.size());
	}

	private Vector flip(int from, int to) {
		Vector cards = new Vector();
		for (int i = from; i < to && i < up.length; i++) {
			if (!up[i]) {
				up[i] = true;
				cards.addElement(hand.elementAt(i));
			}
		}
		return cards.isEmpty() ? null : cards;
	}

	void select(int step) {
		if (up.length > 0) {
			selected = (selected + step + up.length) % up.length;
		}
	}

	public static String formatBid(int amount) {
		return "C\u01b0\u1ee3c:" + Text.format(amount);
	}

	/** Below zero hides the bid. */
	public void setBid(int amount) {
		bid = amount;
	}

	public void applyUpdate(SeatUpdate update) {
		money = update.money;
		result = (update.change < 0 ? "Thua " : "Th\u1eafng ") + Text.format(Math.abs(update.change));
	}

	public void tick(int delta) {
		if (active) {
			time += delta;
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	/** Marks the seat whose turn it is and restarts its timer. */
	public void setActive(boolean active) {
		this.active = active;
		time = 0;
	}

	void paint(Canvas g) {
		Font f = GameCanvas.getFont();
		if (active) {
			g.setColor(0xffff00);
			g.drawRect(x - 40, y - 36, 80, 72);
			g.fillRect(x - 38, y + 33, 76 * Math.max(0, 20000 - time) / 20000, 2);
		}
		g.setColor(ready ? 0x80ff80 : 0xffffff);
		f.drawString(g, (owner ? "\u2605" : "") + userId + (ready ? " \u2713" : ""), x, y - 24, 3);
		int n = state == 2 && !mine ? 3 : up.length;
		for (int i = 0; i < n; i++) {
			int cx = x - 32 + i * 22;
			boolean face = i < up.length && up[i];
			g.setColor(face ? 0xffffff : 0x2040a0);
			g.fillRect(cx, y - 13, 20, 26);
			if (face) {
				int c = ((Integer)hand.elementAt(i)).intValue();
				g.setColor(c / 13 % 2 == 0 ? 0 : 0xd00000);
				f.drawString(g, "A23456789TJQK".charAt(c % 13) + "\u2660\u2665\u2663\u2666".substring(c / 13, c / 13 + 1), cx + 10, y, 3);
			} else if (mine && i == selected) {
				g.setColor(0xffff00);
				g.drawRect(cx - 1, y - 14, 21, 27);
			}
		}
		if (state == 3 && points < 0) {
			g.setColor(0);
			g.fillRect(x - 24, y - 8, 48, 16);
			g.setColor(0xffffff);
			f.drawString(g, "\u00dap b\u1ecf", x, y, 3);
		}
		String status = Text.format(money) + "$";
		if (result != null) {
			status = result;
		} else if (bid >= 0) {
			status = formatBid(bid);
		}
		g.setColor(0xffffff);
		f.drawString(g, (points >= 0 ? points + "\u0111 " : "") + status, x, y + 24, 3);
	}
}
