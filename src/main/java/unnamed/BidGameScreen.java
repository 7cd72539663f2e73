/*
 * Runs one betting table screen. Server messages arriving through handleMessage rebuild the seat
 * list, move the turn between players and track the current minimum bid, while onButton and
 * onEvent turn local presses and typed amounts into ServerLink requests. The state field chooses
 * both the button set (through setState) and what drawBoard paints in the table centre, and update
 * ticks a per-turn countdown that setCurrentPlayer restarts. setupTable fills seats and mySeat,
 * which the later handlers read.
 */
package unnamed;

import java.util.Vector;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;

public final class BidGameScreen extends GameTableBase
{
	/**
	 * Mode tag given to the input box when it asks for a bid; onEvent parses input only while the
	 * box carries this mode, so chat input opened with mode 1111 in sendChat is never read as a
	 * bid.
	 */
	private int inputMode = 1;
	/**
	 * Holds one of the STATE_ constants; change it through setState so the button bar follows.
	 */
	private int state = STATE_READY;
	
	private String statusText = "";
	private String turnText = "";
	/**
	 * Countdown position, computed once in the constructor from the screen size and font height.
	 */
	private final int chatX;
	private final int chatY;
	/**
	 * The int ids are what onButton switches on: 1 and 2 send ready, 3 asks to leave, 4 opens bid
	 * input, 5 calls endGame, 6 closes the results, 7 starts the game.
	 */
	private MenuEntry[] waitingButtons = new MenuEntry[]{
		new MenuEntry(2, "B\u1ecf s\u1eb5n s\u00e0ng"), 
		new MenuEntry(3, "R\u1eddi b\u00e0n")};
	private MenuEntry[] readyButtons = new MenuEntry[]{
		new MenuEntry(1, "S\u1eb5n s\u00e0ng"), 
		new MenuEntry(3, "R\u1eddi b\u00e0n")};
	private MenuEntry[] startButtons = new MenuEntry[]{
		new MenuEntry(7, "B\u1eaft \u0111\u1ea7u"), 
		new MenuEntry(3, "R\u1eddi b\u00e0n")};
	private MenuEntry[] betButtons = new MenuEntry[]{
		new MenuEntry(4, "T\u1ed1"), 
		new MenuEntry(5, "\u00dap b\u1ecf")};

	private MenuEntry[] endButtons = new MenuEntry[]
		{new MenuEntry(6, "Xong game")};

	private static final int STATE_READY = 1;
	private static final int STATE_TURN = 2;
	private static final int STATE_END = 3;
	private static final int STATE_RESULTS = 4;
	private static final int STATE_CHAT = 5;
	/**
	 * Seconds the turn countdown restarts from; update takes one off per elapsed second.
	 */
	private static final int COUNTER_MAX = 20;
	
	private final int tableX = GameCanvas.width / 2;
	private final int tableY = (GameCanvas.height - ImageIds.headerHeight) / 2;
	
	/**
	 * Width of the allowed bid window, so the largest accepted bid is minBid + bidRange; set by
	 * setupTable and by message 161.
	 */
	private int bidRange = 0;
	/**
	 * Lowest accepted bid; zeroed when a game starts (message 8) and replaced by the minimum
	 * carried in messages 1708 and 1709.
	 */
	private int minBid = 0;
	
	/**
	 * Time of the last accepted ready press, used by onButton to drop repeats within 1300 ms.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Milliseconds gathered since the countdown last dropped.
	 */
	private int elapsedMs = 0;
	private int countdown = COUNTER_MAX;
	
	/**
	 * User whose turn was last set by setCurrentPlayer; starts empty, so the first call never
	 * treats the previous turn as the local player's.
	 */
	private String currentPlayer = "";

	public BidGameScreen()
	{
		// Item ids come back through onEvent; only 4444 is handled here, the rest are left to
		// super.onEvent.
		MenuList tableMenu = new MenuList();
		tableMenu.setParent(super.menu);
		tableMenu.add(new MenuItem2(4444, "\u0110\u1eb7t ti\u1ec1n"));
		tableMenu.add(new MenuItem2(2222, "M\u1eddi b\u1ea1n"));
		tableMenu.add(new MenuItem2(7777, "\u0110\u1eb7t m\u1eadt kh\u1ea9u b\u00e0n"));
		tableMenu.add(new MenuItem2(6666, "\u0110\u1eb7t s\u1ed1 ng\u01b0\u1eddi ch\u01a1i"));
		tableMenu.add(new MenuItem2(3333, "Kick"));
		tableMenu.add(new MenuItem2(5555, "K\u1ebft b\u1ea1n"));
		tableMenu.add(new MenuItem2(1010, "G\u00f3p \u00fd"));
		tableMenu.add(new MenuItem2(1111, "R\u1eddi b\u00e0n"));
		showMenu(tableMenu, false);
		super.setListener(this);
		
		// The countdown sits half way down the area left after the header and input bar, raised by
		// one font line plus 3 pixels.
		final int chatOffset = -(ImageIds.headerHeight + Layout.inputBarHeight);
		this.chatY = ((GameCanvas.height + chatOffset) / 2) - GameCanvas.getFont().getHeight() - 3;
		this.chatX = GameCanvas.width / 2;
	}
	
	private void setStatusText(int amount)
	{
		this.statusText = Text.format(amount);
	}
	
	private void setTurnText(int amount)
	{
		this.turnText = Text.format(amount);
	}
	
	/**
	 * Besides recording the state, swaps the buttons: in STATE_READY the owner gets start, others
	 * get the unready or ready set by seat.ready, and nothing changes if mySeat is null; chat and
	 * end clear the bar.
	 */
	private void setState(int state)
	{
		this.state = state;
		switch (state) {
			case STATE_CHAT:
				super.buttons.clear();
				break;
			case STATE_READY:
				if (super.mySeat != null) {
					if (!super.mySeat.owner) {
						super.buttons.setButtons(super.mySeat.ready ? waitingButtons : readyButtons);
					} else {
						super.buttons.setButtons(startButtons);
					}
				}
				break;
			case STATE_RESULTS:
				super.buttons.setButtons(endButtons);
				break;
			case STATE_TURN:
				super.buttons.setButtons(betButtons);
				break;
			case STATE_END:
				super.buttons.clear();
				break;
			default:
				break;
		}
	}
	
	private void setSeatLayout(PlayerSeat seat)
	{
		// slotIndex turns the seat's slot into an index into seatOrder, whose entry becomes the
		// seat's screen position.
		final int slot = this.slotIndex(seat.getSlot());
		seat.setPosition(super.seatOrder[slot]);
	}
	
	private void layoutSeats()
	{
		// Index of the local player in seats; it sets mySeat and picks the rotation below, e.g.
		// index 0 gives {6, 3, 0, 9}.
		int position = this.indexOf(ServerLink.userName);
		
		super.mySeat = (PlayerSeat)super.seats.elementAt(position);
		this.setState(STATE_READY);
		// Rotate the seat positions so that the local player sits at the same place
		if (position != 2) {
			if (position == 0) {
				super.seatOrder = new int[]{ 6, 3, 0, 9 };
			} else if (position == 1) {
				super.seatOrder = new int[]{ 9, 6, 3, 0 };
			} else if (position == 3) {
				super.seatOrder = new int[]{ 3, 0, 9, 6 };
			}

		}
		// Positions are assigned only after seatOrder is rotated, so every seat uses the new
		// order.
		for (int i = 0; i < super.seats.size(); i++) {
			this.setSeatLayout((PlayerSeat)super.seats.elementAt(i));
		}
	}
	
	protected final void drawBoard(Canvas g)
	{
		super.drawBoard(g);
		
		// Ready state shows only turnText; other states show statusText and, except on results,
		// the countdown.
		if (state != STATE_READY) {
			if (state != STATE_RESULTS) {
				GameCanvas.getFont().drawString(g, countdown + "", chatX, chatY, 17);
			}
			GameCanvas.getFont().drawString(g, statusText, tableX, tableY, 3);
		} else {
			GameCanvas.getFont().drawString(g, turnText, tableX, tableY, 3);
		}
	}
	
	public final void onEvent(MenuEvent menuEvent)
	{
		super.onEvent(menuEvent);
		
		if (menuEvent.getSource() instanceof MenuItem2) {
			switch (((MenuItem2)menuEvent.getSource()).getId()) {
				case 4444:
					if (!super.mySeat.owner) {
						this.showMessage("B\u1ea1n kh\u00f4ng ph\u1ea3i ch\u1ee7 b\u00e0n");
					} else if (super.gameStarted) {
						this.showMessage("V\u00e1n b\u00e0i \u0111\u00e3 b\u1eaft \u0111\u1ea7u");
					} else {
						this.showBetDialog();
					}
					break;
			}
		} else if (menuEvent.getSource().equals(super.input) && super.input.getInputMode() == inputMode) {
			String text = super.input.getText();
			int bid;
			try {
				bid = Integer.parseInt(text);
			} catch (Exception e) {
				bid = -1;
			}
			
			// Accepted bids run from minBid to minBid + bidRange inclusive, e.g. 50 and 100 accept
			// 50 to 150; text that fails to parse becomes -1 and is rejected whenever minBid is
			// zero or more.
			int value = minBid + bidRange;
			if (bid > value || bid < minBid) {
				this.showMessage("Gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7 (" + minBid + "-" + value + ")");
				// Reopens the box in bid mode with minBid filled in so the player can try again.
				super.input.setInputMode(inputMode);
				super.input.setAlignment(Alignment.LEFT);
				super.input.editable = false;
				super.input.setLabel("T\u1ed1: (" + minBid + " - " + value + ")");
				super.input.setText(minBid + "");
				super.input.setButtonText("T\u1ed1");
				super.input.open();
			} else {
				// Loading id 76 is what message 1708 checks before hiding it for the local
				// player's bid.
				this.showLoading(true, 76);
				ServerLink.instance.placeBid(bid);
			}
		}
	}
	
	public final void setupTable(PlayerInfo[] players, int bet, int status, int range)
	{
		// Replaces the whole seat list rather than merging with the old one.
		super.seats = new Vector();
		
		setTurnText(bet);
		setStatusText(status);
		bidRange = range;
		boolean gameInProgress = false;
		
		// If any player has inGame set, the loop below marks the local seat with state 1 and every
		// other seat with state 2, and the screen moves to STATE_END.
		for (int i = 0; i < players.length; i++) {
			if (players[i].inGame) {
				gameInProgress = true;
				break;
			}
		}
		
		for (int i = 0; i < players.length; i++) {
			PlayerSeat seat = new PlayerSeat(players[i], this);
			
			// Marks the seat of the logged-in user; layoutSeats and the state loop below rely on
			// it.
			seat.mine = seat.userId.equals(ServerLink.userName);
			super.seats.addElement(seat);
		}
		
		// Must run after every seat is added, since it looks up the local player's index in seats.
		this.layoutSeats();
		
		for (int i = 0; i < super.seats.size(); i++) {
			PlayerSeat seat = (PlayerSeat)super.seats.elementAt(i);
			// Reset comes first so the in-progress states set next are not wiped.
			seat.reset();
			if (gameInProgress) {
				if (seat.mine) {
					seat.state = 1;
				} else {
					seat.state = 2;
				}
			}
		}
		
		if (gameInProgress) {
			this.setState(STATE_END);
		}
	}
	
	public final boolean sendChat(int key)
	{
		// Any key except -16 opens a chat box seeded with that key, unless the box is already
		// being edited; returns true when the key was used.
		if (-16 != key && !super.input.isEditing()) {
			super.input.setInputMode(1111);
			super.input.editable = true;
			super.input.setLabel("Chat:");
			super.input.setButtonText("G\u1eedi");
			super.input.open();
			super.input.setValue(key);
			return true;
		}
		
		return false;
	}
	
	public final void update(int delta)
	{
		super.update(delta);
		
		try {
			// A failing tick is printed and skipped so the countdown below still advances.
			for (int i = 0; i < super.seats.size(); i++) {
				((PlayerSeat)super.seats.elementAt(i)).tick(delta);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The countdown runs only in the turn, end and chat states and stops at zero.
		if (countdown > 0 && state != STATE_RESULTS && state != STATE_READY) {
			elapsedMs += delta;
			// At most one second is taken per call and the rest carries over, e.g. delta 1500 from
			// 0 leaves elapsedMs 500 and countdown 19; exactly 1000 does not tick yet.
			if (elapsedMs > 1000) {
				elapsedMs -= 1000;
				if (countdown > 0) {
					countdown--;
				}
			}
		}
	}
	
	public final boolean handleMessage(GameMessage message)
	{
		// Returns true only when the base class handled the message; types handled here return
		// false.
		if (super.handleMessage(message)) {
			return true;
		} else {
			int type = message.getType();
			switch (type) {
				// A player joined: the first PlayerInfo is added as a seat and placed at once.
				case 5:
				{
					final Object[] data = message.getData();
					PlayerInfo info = ((PlayerInfo[])data[0])[0];
					PlayerSeat seat = new PlayerSeat(info, this);
					super.seats.addElement(seat);
					this.setSeatLayout(seat);
					
					break;
				}
				// Chat text is shown at the sender's seat slot.
				case 6:
				{
					final Object[] data = message.getData();
				    ChatMessage chat = (ChatMessage)data[0];
					PlayerSeat seat = 
						this.seatByName(chat.sender);
					
				    TimerItem chatLine = new TimerItem();
					chatLine.setText(chat.text, seat.getSlot());
					
					super.chatLines.addElement(chatLine);
					break;
				}
				// Ready flags per user; the loading opened by a ready press (id 53) closes when
				// the local seat is reported, and the local player gets ready buttons again unless
				// viewing results.
				case 7:
				{
					final Object[] data = message.getData();
					for (int i = 0; i < data.length; i++) {
						SeatState seatState = (SeatState)data[i];
						String userId = seatState.userId;
						boolean ready = seatState.ready;
						PlayerSeat seat = 
							this.seatByName(userId);
						
						seat.ready = ready;
						
						if (super.screen == 53 && seat.mine) {
							this.showLoading(false);
						}
						if (seat.mine && this.state != STATE_RESULTS) {
							this.setState(STATE_READY);
						}
					}
					break;
				}
				case 8:
				{
					// 0x36 is 54, the loading id set by the start button.
					if (super.screen == 0x36) {
						this.showLoading(false);
					}
					super.gameStarted = true;
					
					minBid = 0;
					
					Object[] data = 
						message.getData();
					// Data order: status, starting bid, first player, local hand.
					int status = ((Integer)data[0]).intValue();
					int startingBid = ((Integer)data[1]).intValue();
					String firstPlayer = (String)data[2];
					Vector hand = (Vector)data[3];
					
					// Show table status text
					this.setStatusText(status);
					
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat seat = 
							(PlayerSeat)super.seats.elementAt(i);
						seat.reset();
					}
					
					super.mySeat.setHand(hand);
					
					String startingBidTxt = PlayerSeat.formatBid(startingBid);
					TimerItem chatLine = new TimerItem();
					chatLine.setText(startingBidTxt, super.mySeat.getSlot());
					super.chatLines.addElement(chatLine);
					
					// Every seat enters play and loses its ready flag for the next round.
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat seat = 
							(PlayerSeat)super.seats.elementAt(i);
						seat.state = 2;
						seat.ready = false;
					}
					
					countdown = COUNTER_MAX;
					// STATE_CHAT first; setCurrentPlayer then moves to STATE_TURN if the local
					// player goes first.
					setState(STATE_CHAT);
					setCurrentPlayer(firstPlayer);
					break;
				}
				// Round results: updates are applied to seats found by name, unknown names are
				// skipped, then the results buttons appear.
				case 14:
				{
					try {
						super.gameStarted = false;
						
						Object[] data = 
							message.getData();
						Vector updates = (Vector)data[0];
						
						for (int i = 0; i < updates.size(); i++) {
							SeatUpdate seatUpdate = 
								(SeatUpdate)updates.elementAt(i);
							PlayerSeat seat = 
								this.seatByName(seatUpdate.userId);
				
							if (seat != null) {
								seat.applyUpdate(seatUpdate);
							}
						}
						
						setState(STATE_RESULTS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
				case 17:
				{
					if (super.screen == 52 || super.screen == 0x3c) {
						this.showLoading(false);
					}
					Object[] data = message.getData();
					String userId = (String)data[0];
					String ownerId = (String)data[1];
					String nextPlayer = (String)data[2];
					int kicked = ((Integer)data[3]).intValue();
					
					boolean kickedOut = kicked == 1;
					// Another player left: their seat is removed and the owner flag recomputed for
					// everyone.
					if (!userId.equals(super.mySeat.userId)) {
						
						for (int i = 0; i < super.seats.size(); i++) {
							PlayerSeat seat = (PlayerSeat)super
								.seats.elementAt(i);
							if (seat.userId.equals(userId)) {
								super.seats.removeElementAt(i);
								break;
							}
						}
						
						for (int i = 0; i < super.seats.size(); i++) {
							PlayerSeat seat = (PlayerSeat)super
								.seats.elementAt(i);
							seat.owner = seat.userId.equals(ownerId);
							if (seat.owner) {
								seat.setTime(0);
							}
							if (super.mySeat.userId.equals(ownerId)) {
								// Re-applying the current state refreshes the buttons so a new
								// local owner gets the start set.
								setState(this.state);
							}
						}
					} else {
						// The local player left: value 1 means a kick notice, otherwise a leave
						// request is sent.
						if (kickedOut) {
							this.showDialog("B\u1ea1n b\u1ecb kick kh\u1ecfi b\u00e0n", "\u0110\u00f3ng", "pop_ok_kicked", "", "");
						} else {
							this.showLoading(true, 5);
							ServerLink.instance.requestLeaveTable(super.tableInfo.id);
						}
					}
					
					setCurrentPlayer(nextPlayer);
					
					break;
				}
				case 161:
				{
					if (super.screen == 0x46) {
						this.showLoading(false);
					}
					Object[] data = message.getData();
					int value = ((Integer)data[1]).intValue();
					setTurnText(value);
					// E.g. a value of 100 allows bids from minBid to minBid + 1000.
					bidRange = value * 10;
					break;
				}
				case 1708:
				{
					final Object[] data = message.getData();
					String userId = (String)data[0];
					String nextPlayer = (String)data[1];
					int minimumBet = ((Integer)data[2]).intValue();
					int amount = ((Integer)data[3]).intValue();
					int status = ((Integer)data[4]).intValue();
					
					if (super.screen == 76 && super.mySeat.userId.equals(userId)) {
						this.showLoading(false);
					}
					
					PlayerSeat seat = 
						this.seatByName(userId);
					TimerItem chatLine = new TimerItem();
					String text = "T\u1ed1:";
					// Compared with the old minBid before it is replaced below, so matching the
					// previous minimum is labelled as a call.
					if (amount == minBid) {
						text = "Theo:";
					}
					chatLine.setText(text + amount, seat.getSlot());
					seat.setBid(amount);
					super.chatLines.addElement(chatLine);

					minBid = minimumBet;
					seat.state = 2;
					setCurrentPlayer(nextPlayer);
					setStatusText(status);
					break;
				}
				// A player dropped out: their seat gets state 3, and the loading from the endGame
				// button (id 78) closes for the local player.
				case 1709:
				{
					final Object[] data = message.getData();
					String userId = (String)data[0];
					String nextPlayer = (String)data[1];
					int minimumBet = ((Integer)data[2]).intValue();
					
					if (super.screen == 78 && super.mySeat.userId.equals(userId)) {
						this.showLoading(false);
					}
					PlayerSeat seat = 
						this.seatByName(userId);
					seat.state = 3;
					minBid = minimumBet;
					setCurrentPlayer(nextPlayer);
					break;
				}
			}
			
			return false;
		}
	}
	
	private void setCurrentPlayer(String userId)
	{
		// When the previous turn was local, the bet buttons are cleared first; if the turn stays
		// local, the check below restores them.
		if (this.currentPlayer.equals(super.mySeat.userId)) {
			setState(STATE_CHAT);
		}
		for (int i = 0; i < super.seats.size(); i++) {
			PlayerSeat seat = (PlayerSeat)super
				.seats.elementAt(i);
			// Exactly the seat with this user id is marked active.
			seat.setActive(seat.userId.equals(userId));
		}
		
		countdown = COUNTER_MAX;
		if (userId.equals(super.mySeat.userId)) {
			setState(STATE_TURN);
		}
		this.currentPlayer = userId;
	}
	
	public final void onButton(int id)
	{
		switch (id) {
			case 1:
			case 2:
				long time = System.currentTimeMillis();
				// Drops ready presses within 1300 ms of the last accepted one.
				if (time - lastClickTime > 1300L) {
					lastClickTime = time;
					this.showLoading(true, 53);
					ServerLink.instance.sendReady();
				}
				break;
			case 5:
				this.showLoading(true, 78);
				ServerLink.instance.endGame();
				break;
			case 4:
				// The box opens read-only with minBid filled in; onEvent checks the value against
				// the window.
				super.input.setInputMode(inputMode);
				super.input.editable = false;
				int maximum = minBid + bidRange;
				super.input.setAlignment(Alignment.LEFT);
				super.input.setLabel("T\u1ed1: (" + minBid + " - " + maximum + ")");
				super.input.clear();
				super.input.setText(minBid + "");
				super.input.setButtonText("T\u1ed1");
				super.input.open();
				break;
			case 6:
				// Closing the results returns every seat to state 1 and shows ready buttons.
				for (int i = 0; i < super.seats.size(); i++) {
					final PlayerSeat seat = (PlayerSeat)super
						.seats.elementAt(i);
					
					seat.state = 1;
				}
				
				setState(STATE_READY);
				break;
			case 7:
				super.showLoading(true, 54);
				ServerLink.instance.sendStart();
				break;
			case 3:
				// The leave prompt changes wording while a game is in progress.
				super.showDialog(super.gameStarted ? 
						"B\u1ea1n s\u1ebd b\u1ecb x\u1eed thua n\u1ebfu r\u1eddi b\u00e0n l\u00fac v\u00e1n b\u00e0i \u0111\u00e3 b\u1eaft \u0111\u1ea7u. R\u1eddi kh\u1ecfi b\u00e0n?" : "R\u1eddi kh\u1ecfi b\u00e0n?", "C\u00f3", 
						"pop_leave_yes", "Kh\u00f4ng", "pop_ok");
				break;
		}
	}
	
	public final boolean onKey(int key)
	{
		// This key cycles through the button states
		if (key == -2097152) {
			state++;
			if (state > STATE_CHAT) {
				state = STATE_READY;
			}
			setState(state);
			return true;
		}
		return super.onKey(key);
	}
}
