package unnamed;

import static org.junit.Assert.*;
import static unnamed.TableKit.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

import net.k2tek.network.ServerLink;

public class BidGameScreenTest extends TableKit {
	static BidGameScreen join(String me, String... names) {
		return (BidGameScreen)open("xito", me, new TableInfo(7, 10), players(false, names), 10, 0, 100);
	}

	/** ann owns the table, bob is local; the game starts with bob's turn. */
	static BidGameScreen started() {
		BidGameScreen t = join("bob", "ann", "bob");
		msg(t, 8, 20, 10, "bob", new Vector(java.util.List.of(1, 2, 3)));
		return t;
	}

	@Test
	public void joinSeatsLocalPlayerAtBottomWithOwnerOrReadyButton() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		assertEquals(230, t.mySeat.y);
		assertEquals("S\u1eb5n s\u00e0ng", button(t, 0));
		assertEquals("10", get(t, "turnText"));
		assertEquals("B\u1eaft \u0111\u1ea7u", button(join("ann", "ann", "bob"), 0));
	}

	@Test
	public void seatsRotateSoEveryLocalPositionSitsAtTheBottom() {
		String[] all = {"a", "b", "c", "d"};
		// For each local index p, the next name along sits at x 190 and the one two along at y 60:
		// for p 2, d is at x 190 and a is at y 60.
		for (int p = 0; p < 4; p++) {
			BidGameScreen t = join(all[p], all);
			assertEquals(230, t.mySeat.y);
			assertEquals(190, t.seatByName(all[(p + 1) % 4]).x);
			assertEquals(60, t.seatByName(all[(p + 2) % 4]).y);
		}
	}

	@Test
	public void readyIsSentOnceWithin1300msAndOtherFlagsShow() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		// The second press comes within 1300 ms of the first, so only one ready request goes out
		// before the chat.
		press(-32, -32);
		type("x");
		press(-16);
		assertEquals("[ready]", req(s));
		assertEquals("[chat, x]", req(s));
		// Backdating the last click by 1400 ms lets the next press through.
		field(t, "lastClickTime").set(t, System.currentTimeMillis() - 1400);
		press(-32);
		assertEquals("[ready]", req(s));
		msg(t, 7, new SeatState("ann", true), new SeatState("bob", true));
		assertTrue(t.seatByName("ann").ready);
		assertEquals("B\u1ecf s\u1eb5n s\u00e0ng", button(t, 0));
	}

	@Test
	public void ownerStartsAndFirstPlayerGetsRaiseAndFold() throws Exception {
		join("ann", "ann", "bob");
		press(-32);
		assertEquals("[start]", req(s));
		BidGameScreen t = started();
		assertEquals("T\u1ed1", button(t, 0));
		assertEquals("\u00dap b\u1ecf", button(t, 1));
		assertEquals("C\u01b0\u1ee3c:10", ((TimerItem)t.chatLines.elementAt(0)).text);
	}

	@Test
	public void countdownRunsOnlyInPlayOneSecondPerUpdate() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		// Before the round the countdown stays at 20. In play each update lowers it by one second,
		// so 2500 ms gives 19 and a further 600 ms gives 18.
		t.update(1500);
		assertEquals(20, get(t, "countdown"));
		t = started();
		t.update(2500);
		assertEquals(19, get(t, "countdown"));
		t.update(600);
		assertEquals(18, get(t, "countdown"));
	}

	@Test
	public void raiseRefusesOutOfRangeReopensAndSendsValidBid() throws Exception {
		BidGameScreen t = started();
		press(-32);
		type("101");
		press(-16);
		// 101 lies above the range of 0 to bidRange, so a dialog shows and nothing is sent.
		assertEquals("Gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 (0-100)", dialog(t));
		press(-32, 8, -16, -32);
		assertTrue(t.input.isEditing());
		type("100");
		press(-16);
		assertEquals("[bid, 100]", req(s));
		// The bid echo holds the bidder, the next turn, the minimum, the amount and the pot; with
		// the turn at ann, bob has no buttons.
		msg(t, 1708, "bob", "ann", 100, 100, 120);
		assertNull(button(t, 0));
		msg(t, 1708, "ann", "bob", 100, 100, 220);
		assertEquals("T\u1ed1:100", ((TimerItem)t.chatLines.elementAt(1)).text);
		assertEquals("Theo:100", ((TimerItem)t.chatLines.elementAt(2)).text);
		press(-32);
		type("99");
		press(-16);
		// With a minimum of 100 the range runs from the minimum to the minimum plus 100, so 99 is
		// refused.
		assertEquals("Gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 (100-200)", dialog(t));
		press(-32, -16);
		assertEquals("[bid, 100]", req(s));
	}

	@Test
	public void foldMarksSeatAndMovesTurn() throws Exception {
		BidGameScreen t = started();
		press(-64);
		assertEquals("[fold]", req(s));
		msg(t, 1709, "bob", "ann", 0);
		assertEquals(3, t.mySeat.state);
		assertNull(button(t, 0));
	}

	@Test
	public void resultsShowThenFinishReturnsToReadyAndNextGameClearsBids() throws Exception {
		BidGameScreen t = started();
		msg(t, 1708, "bob", "ann", 10, 10, 30);
		// The update for zed, who has no seat, does not stop bob's money from becoming 1031.
		msg(t, 14, new Vector(java.util.List.of(new SeatUpdate("bob", 30, 1031), new SeatUpdate("zed", 1, 1))));
		assertEquals(1031, t.mySeat.money);
		assertEquals("Xong game", button(t, 0));
		press(-32);
		assertEquals(1, t.seatByName("ann").state);
		assertEquals("S\u1eb5n s\u00e0ng", button(t, 0));
		msg(t, 8, 20, 10, "ann", new Vector(java.util.List.of(4, 5, 6)));
		assertEquals(-1, get(t.mySeat, "bid"));
	}

	@Test
	public void tableBetOnlyByOwnerOutsideGame() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		menu(0);
		assertEquals("B\u1ea1n kh\u00f4ng ph\u1ea3i ch\u1ee7 b\u00e0n", dialog(t));
		t = join("ann", "ann", "bob");
		t.gameStarted = true;
		menu(0);
		assertEquals("V\u00e1n b\u00e0i \u0111\u00e3 b\u1eaft \u0111\u1ea7u", dialog(t));
		t.gameStarted = false;
		press(-32);
		menu(0);
		// 99999999999 does not fit an int, so it is refused and the screen stays 0.
		type("99999999999");
		press(-16);
		assertEquals("Gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7", dialog(t));
		assertEquals(0, t.screen);
		press(-32);
		menu(0);
		type("25");
		press(-16);
		assertEquals("[bet, 25]", req(s));
		// The bet answer sets the shown value to 25 and the range to ten times it, 250.
		msg(t, 161, "ann", 25);
		assertEquals("25", get(t, "turnText"));
		assertEquals(250, get(t, "bidRange"));
	}

	@Test
	public void typedCharacterOpensChatAndLineShowsOverSender() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		type("hi");
		press(-16);
		assertEquals("[chat, hi]", req(s));
		press(-1, -16);
		type("yo");
		press(-16);
		assertEquals("[chat, yo]", req(s));
		msg(t, 6, new ChatMessage("ann", "hi"));
		assertEquals(0, ((TimerItem)t.chatLines.elementAt(0)).slot);
		Graphics g = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).getGraphics();
		t.drawBoard(new Canvas(g));
		assertEquals(Color.WHITE, g.getColor());
		// After 3000 ms of updates the line expires.
		t.update(3000);
		assertTrue(t.chatLines.isEmpty());
	}

	@Test
	public void joinLeaveOwnerPassingKickAndOwnLeave() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		// The cast passes the array as one argument rather than as varargs; cat, in slot 2 after
		// bob, sits at x 190.
		msg(t, 5, (Object)new PlayerInfo[]{new PlayerInfo("cat", 5, 2, false, false, false)});
		assertEquals(190, t.seatByName("cat").x);
		// The leave data holds the leaver, the new owner, the turn and the kicked flag. Ann
		// leaving makes bob the owner, so his first button shows the owner's label.
		msg(t, 17, "ann", "bob", "", 0);
		assertFalse(t.seats.contains(t.seatByName("ann")));
		assertEquals("B\u1eaft \u0111\u1ea7u", button(t, 0));
		press(-64);
		assertEquals("R\u1eddi kh\u1ecfi b\u00e0n?", dialog(t));
		press(-64);
		t.gameStarted = true;
		press(-64);
		assertTrue(dialog(t).startsWith("B\u1ea1n s\u1ebd b\u1ecb x\u1eed thua"));
		press(-32);
		assertEquals("[leave, 7]", req(s));
		// A leave naming bob with kicked 0 sends leave at once, while kicked 1 first shows a
		// dialog whose confirmation sends it.
		msg(t, 17, "bob", "cat", "", 0);
		assertEquals("[leave, 7]", req(s));
		msg(t, 17, "bob", "cat", "", 1);
		assertEquals("B\u1ea1n b\u1ecb kick kh\u1ecfi b\u00e0n", dialog(t));
		press(-32);
		assertEquals("[leave, 7]", req(s));
		assertTrue(t.handleMessage(new GameMessage(ServerLink.TABLE_EXITED, null)));
	}

	@Test
	public void tableMenuItemsSendTheirRequestsAndShowTheAnswer() throws Exception {
		BidGameScreen t = join("bob", "ann", "bob");
		// Menu item 3 moves down once to its second choice, which is sent as 3 players; items 4
		// and 5 send ann without any typing.
		menu(1);
		type("cat");
		press(-16);
		menu(2);
		type("pw");
		press(-16);
		menu(3);
		press(-2, -16);
		menu(4);
		press(-16);
		menu(5);
		press(-16);
		menu(6);
		type("ok");
		press(-16);
		for (String r : new String[]{"[invite, cat]", "[password, pw]", "[players, 3]", "[kick, ann]", "[friend, ann]", "[feedback, ok]"}) {
			assertEquals(r, req(s));
		}
		msg(t, ServerLink.INFO_TEXT, "done");
		assertEquals("done", dialog(t));
	}

	@Test
	public void f12CyclesButtonStates() {
		BidGameScreen t = join("bob", "ann", "bob");
		// One press shows the label from bob's turn, and four more bring back the label seen on
		// joining.
		press(-2097152);
		assertEquals("T\u1ed1", button(t, 0));
		press(-2097152, -2097152, -2097152, -2097152);
		assertEquals("S\u1eb5n s\u00e0ng", button(t, 0));
	}
}
