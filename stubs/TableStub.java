/*
 * Part of the STAND-IN game server (see StandInServer.java), not the real one: one card table,
 * the betting table (xito) or the three-card table (bacay, bacaynew).
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.k2tek.network.ServerLink;
import unnamed.*;

final class TableStub implements StandInServer.Place {

	/** A seated player. in: dealt into the round; out: folded or no longer contending. */
	static final class Seat {
		final StandInServer.Client client;
		final String user;
		final int slot;
		int money = 10000, paid, bet = -1;
		boolean ready, in, out, acted;
		Vector hand = new Vector(), shown = new Vector();

		Seat(StandInServer.Client client, int slot) {
			this.client = client;
			this.user = client.user;
			this.slot = slot;
		}
	}

	private static int tables;
	private final int id = ++tables;
	private final boolean xito;
	/** Seats in slot order. */
	private final List<Seat> seats = new ArrayList<>();
	/** Players who left or were kicked: their next leave request exits the table. */
	private final Set<String> gone = new HashSet<>();
	private int bet = 100, mode, min, pot;
	private boolean playing;
	private String owner = "", turn = "";
	/** The cards of the round that nobody holds. */
	private final List<Integer> deck = new ArrayList<>();
	/** Sent to every joiner: its betMoney is the bet the clients show for non-bankers after a mode 1 round. */
	private final TableInfo table = new TableInfo(id, bet);

	TableStub(String place) {
		xito = place.equals("xito");
		mode = place.equals("bacaynew") ? 0 : 2;
	}

	public void handle(StandInServer.Client client, String command, Object[] args) {
		Seat me = find(client.user);
		if (command.equals("login")) {
			join(client);
		} else if (me == null) {
			if (command.equals("leave") && gone.remove(client.user)) {
				client.send(ServerLink.TABLE_EXITED);
			}
		} else if (command.equals("ready")) {
			me.ready = !me.ready;
			sendReady();
		} else if (command.equals("start")) {
			start(me);
		} else if (command.equals("bid")) {
			int amount = (Integer)args[0];
			me.paid += amount;
			pot += amount;
			if (amount > min) {
				min = amount;
				seats.forEach(s -> s.acted = false);
			}
			me.acted = true;
			turn(me, 1708, amount);
		} else if (command.equals("fold")) {
			me.out = true;
			turn(me, 1709, 0);
		} else if (command.equals("flip")) {
			for (Object card : (Vector)args[0]) {
				if (!me.shown.contains(card)) {
					me.shown.add(card);
				}
			}
			sendAll(1702, me.user, new Vector(me.shown));
			checkShown();
		} else if (command.equals("mode")) {
			mode = (Integer)args[0];
			for (Seat s : seats) {
				s.bet = -1;
				s.ready = false;
			}
			sendAll(79, mode, bet);
		} else if (command.equals("bet")) {
			if (xito || mode == 0) {
				bet = (Integer)args[0];
			} else {
				me.bet = (Integer)args[0];
			}
			sendAll(161, me.user, args[0]);
		} else if (command.equals("chat")) {
			sendAll(6, new ChatMessage(me.user, (String)args[0]));
		} else if (command.equals("leave")) {
			remove(me, 0, true);
		} else if (command.equals("kick")) {
			Seat target = find((String)args[0]);
			if (!me.user.equals(owner)) {
				info(me, "B\u1ea1n kh\u00f4ng ph\u1ea3i ch\u1ee7 b\u00e0n");
			} else if (target != null) {
				remove(target, 1, true);
			}
		} else if (command.equals("invite")) {
			info(me, "\u0110\u00e3 m\u1eddi " + args[0]);
		} else if (command.equals("password")) {
			info(me, "\u0110\u00e3 \u0111\u1eb7t m\u1eadt kh\u1ea9u b\u00e0n");
		} else if (command.equals("players")) {
			info(me, "B\u00e0n cho " + args[0] + " ng\u01b0\u1eddi ch\u01a1i");
		} else if (command.equals("friend")) {
			info(me, "\u0110\u00e3 g\u1eedi l\u1eddi k\u1ebft b\u1ea1n t\u1edbi " + args[0]);
		} else if (command.equals("feedback")) {
			info(me, "C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 g\u00f3p \u00fd");
		}
	}

	public void leave(StandInServer.Client client) {
		Seat me = find(client.user);
		if (me != null) {
			remove(me, 0, false);
		}
		gone.remove(client.user);
	}

	private Seat find(String user) {
		for (Seat s : seats) {
			if (s.user.equals(user)) {
				return s;
			}
		}
		return null;
	}

	private void sendAll(int type, Object... data) {
		seats.forEach(s -> s.client.send(type, data));
	}

	private void info(Seat s, String text) {
		s.client.send(ServerLink.INFO_TEXT, text);
	}

	private PlayerInfo info(Seat s) {
		return new PlayerInfo(s.user, s.money, s.slot, s.user.equals(owner), s.ready, playing && s.in);
	}

	private void sendReady() {
		SeatState[] states = new SeatState[seats.size()];
		for (int i = 0; i < states.length; i++) {
			states[i] = new SeatState(seats.get(i).user, seats.get(i).ready);
		}
		sendAll(7, (Object[])states);
	}

	/** Seats the player at the lowest free place; the first one owns the table. */
	private void join(StandInServer.Client client) {
		int slot = 0;
		while (slot < seats.size() && seats.get(slot).slot == slot) {
			slot++;
		}
		Seat me = new Seat(client, slot);
		PlayerInfo[] mine = {info(me)};
		if (xito) {
			sendAll(5, (Object)mine);
		} else {
			sendAll(5, mine, mode, bet);
		}
		seats.add(slot, me);
		if (seats.size() == 1) {
			owner = me.user;
		}
		PlayerInfo[] all = new PlayerInfo[seats.size()];
		for (int i = 0; i < all.length; i++) {
			all[i] = info(seats.get(i));
		}
		if (xito) {
			client.send(ServerLink.TABLE_JOINED, table, all, bet, pot, bet * 10);
		} else {
			client.send(ServerLink.TABLE_JOINED, table, all, mode, bet);
		}
	}

	/** Shuffles all 52 cards into the deck at a round's start; redeals take the rest of it. */
	private void shuffle() {
		deck.clear();
		for (int i = 0; i < 52; i++) {
			deck.add(i);
		}
		Collections.shuffle(deck);
	}

	/** Three cards off the deck. */
	private Vector deal() {
		List<Integer> top = deck.subList(0, 3);
		Vector hand = new Vector(top);
		top.clear();
		return hand;
	}

	/** The owner starts once every other player is ready: all ante in xito and mode 0, each gets three cards. */
	private void start(Seat me) {
		if (playing || seats.size() < 2 || seats.stream().anyMatch(s -> !s.ready && s != me)) {
			info(me, "Ch\u01b0a \u0111\u1ee7 ng\u01b0\u1eddi s\u1eb5n s\u00e0ng");
			return;
		}
		playing = true;
		pot = min = 0;
		seats.forEach(s -> s.hand.clear());
		shuffle();
		for (Seat s : seats) {
			s.in = true;
			s.out = s.ready = s.acted = false;
			s.shown.clear();
			s.hand = deal();
			s.paid = xito || mode == 0 ? bet : 0;
			pot += s.paid;
		}
		turn = seats.get(0).user;
		for (Seat s : seats) {
			if (xito) {
				s.client.send(8, pot, bet, turn, s.hand);
			} else {
				s.client.send(8, s.hand);
			}
		}
	}

	private List<Seat> contenders() {
		List<Seat> list = new ArrayList<>(seats);
		list.removeIf(s -> !s.in || s.out);
		return list;
	}

	/** xito: the round is over when one player is left or all the others matched the last raise. */
	private boolean over() {
		List<Seat> c = contenders();
		return c.size() < 2 || c.stream().allMatch(s -> s.acted);
	}

	/** The next contender after the given seat. */
	private String next(Seat after) {
		int i = seats.indexOf(after);
		for (int k = 1; k <= seats.size(); k++) {
			Seat s = seats.get((i + k) % seats.size());
			if (s.in && !s.out && s != after) {
				return s.user;
			}
		}
		return "";
	}

	/** Sends a bid (1708) or fold (1709), then the results if the round is over. */
	private void turn(Seat me, int type, int amount) {
		boolean over = over();
		turn = over ? "" : next(me);
		if (type == 1708) {
			sendAll(1708, me.user, turn, min, amount, pot);
		} else {
			sendAll(1709, me.user, turn, min);
		}
		if (over) {
			finishBetting();
		}
	}

	/** xito: the pot goes to the last one left, else to the highest card total. */
	private void finishBetting() {
		List<Seat> c = contenders();
		c.sort((a, b) -> total(b) - total(a));
		finish(c.isEmpty() ? null : c.get(0), "");
	}

	private static int total(Seat s) {
		int sum = 0;
		for (Object card : s.hand) {
			sum += (Integer)card % 13 + 1;
		}
		return sum;
	}

	private static int points(Seat s) {
		int sum = 0;
		for (Object card : s.hand) {
			sum += Math.min((Integer)card % 13 + 1, 10);
		}
		return sum % 10;
	}

	/** Pays the pot to the winner and sends the results (14). */
	private void finish(Seat winner, String banker) {
		Vector updates = new Vector();
		for (Seat s : seats) {
			if (s.in) {
				int change = (s == winner ? pot : 0) - s.paid;
				s.money += change;
				updates.add(new SeatUpdate(s.user, change, s.money));
				s.in = false;
			}
		}
		playing = false;
		turn = "";
		if (xito) {
			sendAll(14, updates);
		} else {
			sendAll(14, updates, banker);
		}
	}

	/** Three-card table: once every contender's cards are shown, sends the points (80), then a redeal (81) while the deck lasts, or the results. */
	private void checkShown() {
		List<Seat> c = contenders();
		if (!playing || c.isEmpty() || c.stream().anyMatch(s -> s.shown.size() < 3)) {
			return;
		}
		Vector names = new Vector(), values = new Vector();
		int best = -1;
		for (Seat s : c) {
			names.add(s.user);
			values.add(points(s));
			values.addAll(s.hand);
			best = Math.max(best, points(s));
		}
		sendAll(80, new TableData(names, values));
		int top = best;
		c.removeIf(s -> points(s) < top);
		if (mode == 0 && c.size() > 1 && deck.size() >= 3 * c.size()) {
			Vector kept = new Vector();
			for (Seat s : seats) {
				s.out = !c.contains(s);
				if (s.out) {
					kept.add(s.user);
				}
			}
			for (Seat s : seats) {
				Vector dealt = new Vector();
				dealt.add(pot);
				if (!s.out) {
					s.hand = deal();
					s.shown.clear();
					dealt.addAll(s.hand);
				}
				s.client.send(81, new TableData(kept, dealt));
			}
		} else if (mode == 0) {
			finish(c.get(0), "");
		} else {
			settleWithBanker();
		}
	}

	/** Modes 1 and 2: the owner banks against each player's bet; in mode 1 a better hand takes the bank. */
	private void settleWithBanker() {
		Seat bank = find(owner), best = bank;
		for (Seat s : contenders()) {
			if (s != bank && bank != null) {
				int stake = s.bet >= 0 ? s.bet : bet;
				int sign = points(s) > points(bank) ? 1 : -1;
				s.paid = -sign * stake;
				bank.paid += sign * stake;
				if (points(s) > points(best)) {
					best = s;
				}
			}
		}
		pot = 0;
		if (mode == 1 && best != null) {
			owner = best.user;
			seats.forEach(s -> s.bet = table.betMoney);
		}
		finish(null, mode == 1 ? owner : "");
	}

	/** A leave or kick: 17 to all (and to the one who goes, unless the connection closed). */
	private void remove(Seat me, int kicked, boolean tell) {
		if (me.user.equals(turn)) {
			me.out = true;
			turn = next(me);
		}
		seats.remove(me);
		if (tell) {
			gone.add(me.user);
		}
		if (me.user.equals(owner)) {
			owner = seats.isEmpty() ? "" : seats.get(0).user;
		}
		boolean over = playing && xito && !seats.isEmpty() && over();
		if (over) {
			turn = "";
		}
		Object[] data = xito ? new Object[]{me.user, owner, turn, kicked} : new Object[]{me.user, owner, kicked};
		sendAll(17, data);
		if (tell) {
			me.client.send(17, data);
		}
		if (seats.isEmpty()) {
			playing = false;
		} else if (over) {
			finishBetting();
		} else if (playing) {
			checkShown();
		}
	}
}
