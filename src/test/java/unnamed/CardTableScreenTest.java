package unnamed;

import static org.junit.Assert.*;
import static unnamed.TableKit.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class CardTableScreenTest extends TableKit {
	/** ann owns the table; mode 0 for bacaynew, else mode 1. */
	static CardTableScreen join(String place, String me, boolean inGame) {
		return (CardTableScreen)open(place, me, new TableInfo(7, 10), players(inGame, "ann", "bob"), place.equals("bacay") ? 1 : 0, 30);
	}

	@Test
	public void joiningMidRoundWaitsWithOthersMoneyAsBets() throws Exception {
		// Joining while everyone is in a round leaves bob waiting in state 1, shows ann's money of
		// 1000 as her bid and gives him no buttons.
		CardTableScreen t = join("bacay", "bob", true);
		assertEquals(1, t.mySeat.state);
		assertEquals(1000, get(t.seatByName("ann"), "bid"));
		assertNull(button(t, 0));
	}

	@Test
	public void readyStartAndFlipping() throws Exception {
		CardTableScreen t = join("bacay", "bob", false);
		press(-32);
		assertEquals("[ready]", req(s));
		msg(t, 8, new Vector(List.of(4, 5, 6)));
		assertEquals("L\u1eadt", button(t, 0));
		// These five presses send exactly two flips: card 5 alone, then cards 4 and 6.
		press(-8, -32, -32, -64, -64);
		assertEquals("[flip, [5]]", req(s));
		assertEquals("[flip, [4, 6]]", req(s));
		msg(t, 1702, "ann", new Vector(List.of(9)));
		assertEquals(List.of(9), get(t.seatByName("ann"), "hand"));
	}

	@Test
	public void countdownPerMode() throws Exception {
		CardTableScreen t = join("bacay", "bob", false);
		// In mode 1 the countdown does not run even in state 3. In mode 0 only updates made after
		// entering state 3 count, which gives 29.
		t.setState(3);
		t.update(1500);
		assertEquals(30, get(t, "countdown"));
		t = join("bacaynew", "bob", false);
		t.update(1500);
		t.setState(3);
		t.update(1500);
		assertEquals(29, get(t, "countdown"));
	}

	@Test
	public void pointsThenResultsNameTheBanker() throws Exception {
		CardTableScreen t = join("bacay", "bob", false);
		// For each name in order, values hold the points and then the three cards: ann has 3 with
		// 1, 2, 3 and bob has 7 with 4, 5, 6.
		msg(t, 80, new TableData(new Vector(List.of("ann", "bob")), new Vector(List.of(3, 1, 2, 3, 7, 4, 5, 6))));
		assertEquals(7, t.mySeat.points);
		assertEquals(List.of(1, 2, 3), get(t.seatByName("ann"), "hand"));
		// Naming bob banker makes him owner with bid 0, while ann's bid becomes the table's 10.
		msg(t, 14, new Vector(List.of(new SeatUpdate("bob", 10, 1011))), "bob");
		assertTrue(t.mySeat.owner);
		assertEquals(0, get(t.mySeat, "bid"));
		assertEquals(10, get(t.seatByName("ann"), "bid"));
		assertEquals("Xong game", button(t, 0));
	}

	@Test
	public void redealReturnsTiedPlayersToFlippingAndFinishRestoresTurn() throws Exception {
		CardTableScreen t = join("bacaynew", "bob", false);
		// The redeal data holds the names kept out, then the pot of 90 and the local hand.
		// Finishing in state 3 restores the bet to 30.
		msg(t, 81, new TableData(new Vector(List.of("zed")), new Vector(List.of(90, 7, 8, 9))));
		assertEquals(90, t.currentBet);
		assertEquals(List.of(7, 8, 9), get(t.mySeat, "hand"));
		assertEquals("L\u1eadt", button(t, 0));
		t.setState(3);
		press(-32);
		assertEquals(30, t.currentBet);
	}

	@Test
	public void ruleChangeOnlyByOwnerReachesServerAndSwitchesMode() throws Exception {
		CardTableScreen t = join("bacaynew", "bob", false);
		menu(0);
		assertEquals("B\u1ea1n kh\u00f4ng ph\u1ea3i l\u00e0 ch\u1ee7 b\u00e0n", dialog(t));
		t = join("bacaynew", "ann", false);
		menu(0);
		press(-16);
		assertEquals("[mode, 1]", req(s));
		// Mode 1 with bet 50 switches the background and sets the local bid.
		msg(t, 79, 1, 50);
		assertSame(ImageIds.bankerModeBackground, t.background);
		assertEquals(50, get(t.mySeat, "bid"));
	}

	@Test
	public void betPermissionDependsOnModeAndAnswerSetsTurnOrBid() throws Exception {
		CardTableScreen t = join("bacaynew", "bob", false);
		menu(1);
		assertEquals("B\u1ea1n kh\u00f4ng ph\u1ea3i ch\u1ee7 b\u00e0n", dialog(t));
		// In mode 0 the bet answer sets the table bet. In mode 1 the owner is refused, and a
		// player's answer sets only his own bid.
		msg(t, 161, "ann", 40);
		assertEquals(40, t.currentBet);
		t = join("bacay", "ann", false);
		menu(0);
		assertEquals("B\u1ea1n \u0111ang l\u00e0 ch\u1ee7 b\u00e0n", dialog(t));
		t = join("bacay", "bob", false);
		menu(0);
		type("5");
		press(-16);
		assertEquals("[bet, 5]", req(s));
		msg(t, 161, "bob", 5);
		assertEquals(5, get(t.mySeat, "bid"));
	}

	@Test
	public void chatJoinLeaveAndKick() throws Exception {
		CardTableScreen t = join("bacaynew", "bob", false);
		msg(t, 6, new ChatMessage("bob", "hi"));
		assertEquals(1, ((TimerItem)t.chatLines.elementAt(0)).slot);
		// The join message also carries mode 1 and bet 60.
		msg(t, 5, new PlayerInfo[]{new PlayerInfo("cat", 5, 2, false, false, false)}, 1, 60);
		assertEquals(60, t.currentBet);
		msg(t, 17, "ann", "bob", 0);
		assertTrue(t.mySeat.owner);
		msg(t, 17, "bob", "bob", 1);
		press(-32);
		assertEquals("[leave, 7]", req(s));
	}
}
