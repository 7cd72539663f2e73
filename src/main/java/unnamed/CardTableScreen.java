/*
 * Client-side screen for a three-card table game. It keeps the current phase, rule mode, countdown
 * and bet amount, and shows a matching button bar for each phase. Numbered server messages arrive
 * through handleMessage and update seats, bets and the phase. Local button presses and menu picks
 * are sent back through ServerLink. loadPlayers must run before any seat message, because
 * reorderSeats sets mySeat there and most later cases dereference it. Loading ids passed to
 * showLoading in onButton (53, 54, 200) are closed by the message cases that check the same screen
 * number.
 */
package unnamed;

import java.util.Vector;
import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;

public final class CardTableScreen extends GameTableBase {
	
	/**
	 * The phase is one of the four STATE_ constants below, and setState writes it together with
	 * its button set.
	 */
	private int state = STATE_WAITING;
	/**
	 * Computed once at construction, so later canvas size changes are not seen; for a 240-pixel
	 * width centerX is 120, and centerY leaves out the header height.
	 */
	private final int centerX = (GameCanvas.width / 2);
	private final int centerY = (GameCanvas.height - ImageIds.headerHeight) / 2;
	/**
	 * 0 selects the shared-bet rules (bet drawn at centre, seat bids -1, countdown outside
	 * flipping). This default of 2 is set without setGameMode, so no background is chosen until
	 * setGameMode runs.
	 */
	private int gameMode = 2;
	/**
	 * Button ids feed onButton: 1 and 2 toggle ready, 3 leaves, 4 flips selected cards, 5 flips
	 * all, 6 ends the round, 7 starts.
	 */
	private MenuEntry [] waitingMenu;
	private MenuEntry [] readyMenu;
	private MenuEntry [] startMenu;
	private MenuEntry [] flipMenu;
	private MenuEntry [] finishMenu;
	private static final int STATE_WAITING = 1;
	private static final int STATE_FLIPPING = 2;
	private static final int STATE_FINISH = 3;
	private static final int STATE_AFTERFINISH = 4;
	/**
	 * Time of the last accepted ready toggle, used by onButton to throttle repeats.
	 */
	private long lastActionTime = 0;
	/**
	 * Milliseconds gathered from update deltas toward the next one-second tick.
	 */
	private int elapsedMs = 0;
	/**
	 * Seconds left, drawn by drawBoard; cases 8 and 81 reset it to 15.
	 */
	private int countdown = 30;
	
	/**
	 * currentBet is drawn in mode 0. previousBet is a copy that button 6 restores after case 81
	 * changes currentBet mid-round.
	 */
	public int currentBet;
	public int previousBet;
	
	public CardTableScreen() {
		this.waitingMenu = new MenuEntry [2];
		this.waitingMenu[0] = new MenuEntry(2, "Bỏ sẵn sàng");
		this.waitingMenu[1] = new MenuEntry(3, "Rời bàn");
		this.readyMenu = new MenuEntry [2];
		this.readyMenu[0] = new MenuEntry(1, "Sẵn sàng");
		this.readyMenu[1] = new MenuEntry(3, "Rời bàn");
		this.startMenu = new MenuEntry [2];
		this.startMenu[0] = new MenuEntry(7, "Bắt đầu");
		this.startMenu[1] = new MenuEntry(3, "Rời bàn");
		this.flipMenu = new MenuEntry [2];
		this.flipMenu[0] = new MenuEntry(4, "Lật");
		this.flipMenu[1] = new MenuEntry(5, "Lật tất");
		this.finishMenu = new MenuEntry [1];
		this.finishMenu[0] = new MenuEntry(6, "Xong game");
		MenuList menu = new MenuList();
		// The submenu hangs under the base menu, and registering this object as listener is what
		// routes its picks to onEvent.
		menu.setParent(super.menu);
		// Only for this game code are the rule-change item added and mode 0 applied.
		if ((ServerLink.gameCode).equals("bacaynew")) {
			this.setGameMode(0);
			menu.add(new MenuItem2(9999, "Đổi luật"));
		}
		menu.add(new MenuItem2(4444, "Đặt tiền"));
		menu.add(new MenuItem2(2222, "Mời bạn"));
		menu.add(new MenuItem2(7777, "Đặt mật khẩu bàn"));
		menu.add(new MenuItem2(6666, "Đặt số người chơi"));
		menu.add(new MenuItem2(3333, "Kick"));
		menu.add(new MenuItem2(5555, "Kết bạn"));
		menu.add(new MenuItem2(1010, "Góp ý"));
		menu.add(new MenuItem2(1111, "Rời bàn"));
		this.showMenu(menu, false);
		super.setListener(this);
	}
	
	/**
	 * In WAITING with no mySeat it returns without touching buttons, though the phase is still
	 * stored. The host gets startMenu, others get waitingMenu or readyMenu by their ready flag.
	 * Values outside the four constants change the phase but not the buttons.
	 */
	public final void setState(int state) {
		this.state = state;
		switch (state) {
			case CardTableScreen.STATE_WAITING:
				if (super.mySeat == null) {
					return;
				} else if (!(super.mySeat.owner)) {
					super.buttons.setButtons((super.mySeat.ready) ? this.waitingMenu : this.readyMenu);
				} else {
					super.buttons.setButtons(this.startMenu);
				}
				break;
			case CardTableScreen.STATE_FLIPPING:
				super.buttons.setButtons(this.flipMenu);
				break;
			case CardTableScreen.STATE_FINISH:
				super.buttons.setButtons(this.finishMenu);
				break;
			case CardTableScreen.STATE_AFTERFINISH:
				super.buttons.clear();
				break;
		}
	}
	
	/**
	 * Maps the seat's slot through slotIndex to a direction in seatOrder, so seatOrder must be set
	 * before this runs.
	 */
	private void applyPosition(PlayerSeat seat) {
		int pos = super.slotIndex(seat.getSlot());
		seat.setPosition(super.seatOrder[pos]);
	}
	
	/**
	 * For me equal to 2 the base seatOrder is kept. In each new array the one entry left at 0 is
	 * at index (me+2)%4, e.g. me=1 leaves dirs[3] as 0. WAITING is set here because mySeat has
	 * only just been assigned.
	 */
	private void reorderSeats() {
		int me = indexOf(ServerLink.userName);
		super.mySeat = (PlayerSeat)super.seats.elementAt(me);
		this.setState(CardTableScreen.STATE_WAITING);
		// clock-face directions (3, 6, 9) of the other seats, seen from the local player
		if (me != 2) {
			if (me == 0) {
				int[] dirs = new int[4];
				dirs[0] = 6;
				dirs[1] = 3;
				dirs[3] = 9;
				super.seatOrder = dirs;
			}
			else if (me == 1) {
				int[] dirs = new int[4];
				dirs[0] = 9;
				dirs[1] = 6;
				dirs[2] = 3;
				super.seatOrder = dirs;
			}
			else if (me == 3) {
				int[] dirs = new int[4];
				dirs[0] = 3;
				dirs[2] = 9;
				dirs[3] = 6;
				super.seatOrder = dirs;
			}
		}
		for (int i = 0; i < super.seats.size(); i++) {
			this.applyPosition((PlayerSeat) super.seats.elementAt(i));
		}
	}
	
	/**
	 * The countdown is drawn in non-zero modes only while flipping, and in mode 0 in every phase
	 * except WAITING and FINISH. The mode-0 bet line sits one font height plus 2 pixels below it.
	 */
	protected final void drawBoard(final Canvas g) {
		super.drawBoard(g);
		if (this.gameMode != 0 && this.state == CardTableScreen.STATE_FLIPPING) {
			GameCanvas.getFont().drawString(g, this.countdown+"", this.centerX, this.centerY, 3);
		}
		else if (this.gameMode == 0 && this.state != CardTableScreen.STATE_WAITING &&
			this.state != CardTableScreen.STATE_FINISH) {
			GameCanvas.getFont().drawString(g, this.countdown+"", this.centerX, this.centerY, 3);
		}
		
		if (this.gameMode == 0) {
			GameCanvas.getFont().drawString(g,
				Text.format(this.currentBet), this.centerX, this.centerY + GameCanvas.getFont().getHeight() + 2, 3);
		}
	}

	/**
	 * The base class handles the event first. Item 9999 opens the option list with mode values 1
	 * and 0 and tags it 6666, so the pick lands in the optionList branch below. Item 4444 opens
	 * the bet dialog only before the game starts: in mode 0 only for the host, in other modes only
	 * for non-hosts.
	 */
	public final void onEvent(final MenuEvent event) {
		super.onEvent(event);
		if ((event.getSource() instanceof MenuItem2)) {
			MenuItem2 item = (MenuItem2)event.getSource();
			switch (item.getId()) {
				case 9999:
					if (!super.mySeat.owner) {
						super.showMessage("Bạn không phải là chủ bàn");
						return;
					} else if (super.gameStarted) {
						super.showMessage("Ván bài đã bắt đầu");
						return;
					}
					Vector modes = new Vector();
					OptionItem bankerMode = new OptionItem("Ba cây cướp chương", new Integer(1));
					OptionItem plainMode = new OptionItem("Ba cây gà", new Integer(0));
					modes.addElement(bankerMode);
					modes.addElement(plainMode);
					super.optionList.setItems(modes);
					super.optionList.setVisible(true);
					super.optionList.setTag(6666);
					break;
				case 4444:
					if (this.gameMode != 0) {
						if (super.mySeat.owner) {
							super.showMessage("Bạn đang là chủ bàn");
						} else if (super.gameStarted) {
							super.showMessage("Ván bài đã bắt đầu");
						} else {
							this.showBetDialog();
						}
					} else if (!super.mySeat.owner) {
						super.showMessage("Bạn không phải chủ bàn");
					} else if (super.gameStarted) {
						super.showMessage("Ván bài đã bắt đầu");
					} else {
						this.showBetDialog();
					}
					break;
			}
		} else if (event.getSource().equals(super.optionList)) {
			// The picked mode is stored straight into the field, so the background is not changed
			// here, and it is sent to the server.
			if (super.optionList.getTag() == 6666) {
				Integer data = (Integer)((OptionItem)super.optionList.getSelected()).value;
				this.gameMode = data.intValue();
				ServerLink.instance.sendGameMode(this.gameMode);
			}
		}
	}

	/**
	 * Mode 1 gets its own background and every other value the default one.
	 */
	public final void setGameMode(int gameMode) {
		this.gameMode = gameMode;
		if (this.gameMode == 1) {
			super.background = ImageIds.bankerModeBackground;
		} else {
			super.background = ImageIds.defaultBackground;
		}
	}

	/**
	 * Replaces the whole seat list. If any player is inGame, the local seat gets state 1, others
	 * state 2 with their money as bid, and the phase ends in AFTERFINISH with no buttons. Mode 0
	 * then overrides each bid with -1.
	 */
	public final void loadPlayers(final PlayerInfo[] players) {
		super.seats = new Vector();
		boolean gameInProgress = false;
		for (int i = 0; i < players.length; i++) {
			PlayerInfo p = players[i];
			if (p.inGame) {
				gameInProgress = true;
				break;
			}
		}
		for (int i = 0; i < players.length; i++) {
			final PlayerSeat seat = new PlayerSeat(players[i], this);
			seat.mine = seat.userId.equals(
				ServerLink.userName);
			super.seats.addElement(seat);
		}
		// Seats must be filled before reordering, since reorderSeats looks up the local player in
		// them. It reorders only directions, never the vector, so players[i] still matches seat i
		// below.
		this.reorderSeats();
		for (int i = 0; i < super.seats.size(); i++) {
			PlayerSeat seat = (PlayerSeat) super.seats.elementAt(i);
			seat.reset();
			if (gameInProgress) {
				if (seat.mine) {
					seat.state = 1;
				} else {
					seat.state = 2;
					seat.setBid(players[i].money);
				}
			}
			if (this.gameMode == 0) {
				seat.setBid(-1);
			}
		}
		if (gameInProgress) {
			this.setState(CardTableScreen.STATE_AFTERFINISH);
		}
	}

	/**
	 * Only when the key is not -16 and the input is not already editing does it open the chat box
	 * with the key as first value; true tells the caller the key was consumed.
	 */
	public final boolean sendChat(final int key) {
		if (-16 != key && !super.input.isEditing()) {
			super.input.setInputMode(1111);
			super.input.editable = true;
			super.input.setLabel("Chat:");
			super.input.setButtonText("Gửi");
			super.input.open();
			super.input.setValue(key);
			return true;
		}
		return false;
	}
	
	/**
	 * One second is taken off per full 1000 ms gathered, stopping at 0. With deltas 600 and 600,
	 * elapsedMs reaches 1200, countdown drops by one and elapsedMs keeps 200. Mode 0 also ticks
	 * during FINISH, where drawBoard hides it.
	 */
	public final void update(final int delta) {
		super.update(delta);
		if (this.countdown > 0) {
			if (this.gameMode != 0 && this.state == CardTableScreen.STATE_FLIPPING) {
				this.elapsedMs += delta;
				if (this.elapsedMs > 1000) {
					this.elapsedMs -= 1000;
					if (this.countdown > 0) {
						--this.countdown;
					}
				}
			}
			else if (this.gameMode == 0 && this.state != CardTableScreen.STATE_WAITING) {
				this.elapsedMs += delta;
				if (this.elapsedMs > 1000) {
					this.elapsedMs -= 1000;
					if (this.countdown > 0) {
						--this.countdown;
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the base class consumed the message; every case handled here still
	 * returns false.
	 */
	public final boolean handleMessage(final GameMessage msg) {
		if (super.handleMessage(msg)) {
			return true;
		}
		switch (msg.getType()) {
			case 5: {
				final Object[] data = msg.getData();
				// Only the three-element form carries the mode and bet amount. The amount is
				// adopted only while no game is running.
				if (data.length == 3) {
					this.setGameMode(Integer.parseInt(
						data[1].toString()));
					
					if (super.gameStarted == false) {
						this.currentBet = Integer.parseInt(data[2].toString());
						this.previousBet = this.currentBet;
					}
				}
				
				// The joining player is the first entry of the array in data[0], appended at the
				// end and placed by slot.
				final PlayerInfo p = ((PlayerInfo[]) data[0])[0];
				final PlayerSeat joined = new PlayerSeat(p, this);
				super.seats.addElement(joined);
				this.applyPosition(joined);
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat)super.seats.elementAt(i);
					if (this.gameMode == 0) {
						seat.setBid(-1);
					}
				}
				break;
			}
			case 6: {
				// The line is tied to the sender's slot; seatByName must find the sender or
				// getSlot fails.
				final ChatMessage chat = (ChatMessage) msg.getData()[0];
				PlayerSeat sender = super.seatByName(chat.sender);
				TimerItem chatLine = new TimerItem();
				chatLine.setText(chat.text, sender.getSlot());
				super.chatLines.addElement(chatLine);
				break;
			}
			case 7: {
				Object[] data = msg.getData();
				for (int i = 0; i < data.length; i++) {
					// Screen 53 is the loading shown by the ready button. The local seat's buttons
					// are refreshed except during FINISH, so the finish button stays.
					SeatState seatState = (SeatState)data[i];
					String userId = seatState.userId;
					boolean ready = seatState.ready;
					PlayerSeat seat = super.seatByName(userId);
					seat.ready = ready;
					if (super.screen == 53 && seat.mine) {
						super.showLoading(false);
					}
					if (seat.mine && this.state != CardTableScreen.STATE_FINISH) {
						this.setState(CardTableScreen.STATE_WAITING);
					}
				}
				break;
			}
			case 8: {
				// Screen 54 is the loading shown by the start button. Seats are reset before the
				// local hand is set, so the reset cannot clear it.
				if (super.screen == 54) {
					super.showLoading(false);
				}
				super.gameStarted = true;
				Object[] data = msg.getData();
				Vector hand = (Vector) data[0];
				for (int i = 0; i < super.seats.size(); i++) {
					((PlayerSeat) super.seats.elementAt(i)).reset();
				}
				super.mySeat.setHand(hand);
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat) super.seats.elementAt(i);
					seat.state = 2;
					seat.ready = false;
				}
				this.countdown = 15;
				this.setState(CardTableScreen.STATE_FLIPPING);
				break;
			}
			case 14:
				// Exceptions are caught and printed, so a malformed result message does not escape
				// handleMessage. Names with no seat are skipped.
				try {
					super.gameStarted = false;
					Object[] data = msg.getData();
					Vector updates = (Vector) data[0];
					for (int i = 0; i < updates.size(); i++) {
						SeatUpdate seatUpdate = (SeatUpdate) updates.elementAt(i);
						PlayerSeat seat = super.seatByName(seatUpdate.userId);
						if (seat != null) {
							seat.ready = false;
							seat.applyUpdate(seatUpdate);
						}
					}
					this.setState(CardTableScreen.STATE_FINISH);
					if (this.gameMode == 1) {
						String bankerName = (String) data[1];
						if (bankerName != null && bankerName.length() > 0) {
							for (int i = 0; i < super.seats.size(); i++) {
								PlayerSeat seat = (PlayerSeat) super.seats
										.elementAt(i);
								// In mode 1 the banker named in data[1] bets 0 and everyone else
								// bets the table amount.
								seat.owner = seat.userId
										.equals(bankerName);
								if (seat.owner) {
									seat
											.setBid(0);
								} else {
									seat
											.setBid(super.tableInfo.betMoney);
								}
								if (super.mySeat.userId
										.equals(bankerName)) {
									// Re-applying the current phase refreshes buttons now that
									// host status has changed.
									this
											.setState(this.state);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 80: {
				TableData tableData = (TableData)msg.getData()[0];
				// values is consumed from the front, one points value then three cards per name;
				// names [a, b] need values [pa, a1, a2, a3, pb, b1, b2, b3].
				Vector values = tableData.getValues();
				Vector names  = tableData.getNames();
				// for each listed player: points, then three cards
				for (int i = 0; i < names.size(); i++) {
					String name = names.elementAt(i).toString();
					PlayerSeat seat = super.seatByName(name);
					seat.state = 3;
					
					seat.points = Integer.parseInt(values.elementAt(0).toString());
					values.removeElementAt(0);
					
					Vector cards = new Vector();
					cards.addElement(values.elementAt(0));
					values.removeElementAt(0);
					cards.addElement(values.elementAt(0));
					values.removeElementAt(0);
					cards.addElement(values.elementAt(0));
					values.removeElementAt(0);
					seat.showCards(cards);
				}
				break;
			}
			case 81: {
				Object[] data  = msg.getData();
				TableData tableData = (TableData)data[0];
				Vector values = tableData.getValues();
				Vector keptNames = tableData.getNames();
				
				// The first value is the bet amount. Whatever remains in values after it is the
				// local player's new hand.
				this.currentBet = Integer.parseInt(values.elementAt(0).toString());
				values.removeElementAt(0);
				
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat) super.seats.elementAt(i);
					// Only seats missing from keptNames are dealt again. The local player returns to
					// flipping only when absent from keptNames.
					if (!keptNames.contains(seat.userId)) {
						seat.state = 2;
						seat.reset();
						if (seat.mine) {
							seat.setHand(values);
						}
					}
				}
				// The countdown is reset even when the local player keeps their hand.
				this.countdown = 15;
				if (!keptNames.contains(ServerLink.userName)) {
					this.setState(CardTableScreen.STATE_FLIPPING);
				}
				break;
			}
			case 161: {
				// Screen 70 is the loading closed here. In mode 0 data[1] becomes the table bet;
				// otherwise it becomes the bid of the seat named in data[0].
				if (super.screen == 70) {
					super.showLoading(false);
				}
				Object[] data = msg.getData();
				if (this.gameMode == 0) {
					int bet = (Integer)data[1];
					this.currentBet = bet;
					this.previousBet = bet;
				}
				else {
					String userId = (String) data[0];
					int bet = (Integer)data[1];
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat seat = (PlayerSeat) super.seats
								.elementAt(i);
						if (seat.userId.equals(userId)) {
							seat.setBid(bet);
							break;
						}
					}
				}
				break;
			}
			case 1702: {
				Object[] data = msg.getData();
				// Screen 200 is the loading from the flip buttons, closed only for the local
				// player's own flip. Cards are shown only for other players.
				final String userId = (String) data[0];
				if (super.screen == 200 && super.mySeat.userId.equals(userId)) {
					super.showLoading(false);
				}
				if (!super.mySeat.userId.equals(userId)) {
					final Vector hand = (Vector) data[1];
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat seat = (PlayerSeat) super.seats
								.elementAt(i);
						if (seat.userId.equals(userId)) {
							seat
									.showCards(hand);
							break;
						}
					}
				}
				break;
			}
			case 17: {
				if (super.screen == 52 || super.screen == 60) {
					super.showLoading(false);
				}
				Object[] data = msg.getData();
				// data[2] equal to 1 means a kick. For the local player only the dialog or a leave
				// request follows, and seats are left unchanged.
				final String userId = (String)data[0];
				final String ownerId  = (String)data[1];
				final boolean kicked = ((Integer)data[2] == 1);
				if (userId.equals(super.mySeat.userId)) {
					if (kicked) {
						showDialog("Bạn bị kick khỏi bàn", "Đóng", "pop_ok_kicked", "", "");
					}
					else {
						showLoading(true, 5);
						ServerLink.instance.requestLeaveTable(super.tableInfo.id);
					}
					break;
				}
				
				// The leaving seat is removed first, then host status moves to ownerId and that
				// seat's bid becomes 0.
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat) super.seats
							.elementAt(i);
					if (seat.userId.equals(userId)) {
						super.seats
								.removeElementAt(i);
						break;
					}
				}
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat) super.seats
							.elementAt(i);
					// Host passes to ownerId, and only the new host's bet is zeroed.
					seat
							.owner = seat.userId
							.equals(ownerId);
					if (seat.owner) {
						seat
								.setBid(0);
					}
					if (super.mySeat.userId.equals(ownerId)) {
						this.setState(this.state);
					}
				}
				
				break;
			}
			case 79: {
				final Object[] data = msg.getData();
				// The field is assigned and then passed to setGameMode so the background follows
				// the mode. Every seat's ready flag is cleared, and the local seat's buttons
				// return to the WAITING set.
				this.gameMode = Integer.parseInt(data[0].toString());
				this.setGameMode(this.gameMode);
				this.currentBet = Integer.parseInt(data[1].toString());
				this.previousBet = this.currentBet;
				
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat) super.seats
							.elementAt(i);
					seat.ready = false;
					if (this.gameMode == 0) {
						seat.setBid(-1);
					}
					else {
						// Mode 0 shows -1 bets, while other modes show the new bet amount on
						// every seat.
						seat.setBid(this.currentBet);
					}
					if (seat.mine) {
						this.setState(CardTableScreen.STATE_WAITING);
					}
				}
				
				break;
			}
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Buttons 1 and 2 send the same ready toggle, at most once per 1300 ms: presses at 0 and 1000
	 * ms send once, a press at 1400 ms sends again.
	 */
	public final void onButton(final int button) {
		switch (button) {
			case 2:
			case 1: {
				final long ms = System.currentTimeMillis();
				if (ms - this.lastActionTime > 1300L) {
					this.lastActionTime = ms;
					super.showLoading(true, 53);
					ServerLink.instance.sendReady();
				}
				break;
			}
			case 3: {
				// The dialog tags pop_leave_yes and pop_ok name the follow-up actions; the warning
				// differs once the game has started.
				super.showDialog(
					super.gameStarted ? "Bạn sẽ bị xử thua nếu rời bàn lúc ván bài đã bắt đầu. Rời khỏi bàn?" : "Rời khỏi bàn?",
					"Có", "pop_leave_yes", "Không", "pop_ok");
				break;
			}
			case 4: {
				// The flip request is sent only when the seat returns a non-null card list.
				Vector selected = super.mySeat.flipSelected();
				if (selected != null) {
					super.showLoading(true, 200);
					ServerLink.instance.sendFlipCards(selected);
				}
				break;
			}
			case 5: {
				Vector cards = super.mySeat.flipAll();
				if (cards != null) {
					super.showLoading(true, 200);
					ServerLink.instance.sendFlipCards(cards);
				}
				break;
			}
			case 6: {
				// Every seat returns to state 1 before the phase goes back to WAITING.
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat seat = (PlayerSeat)super.seats.elementAt(i);
					seat.state = 1;
				}
				if (this.gameMode == 0) {
					// In mode 0 the bet amount changed by case 81 during the round is restored to
					// the value last set by case 5, 79 or 161.
					this.currentBet = this.previousBet;
				}
				this.setState(CardTableScreen.STATE_WAITING);
				break;
			}
			case 7: {
				// Loading screen 54 stays up until case 8 closes it.
				super.showLoading(true, 54);
				ServerLink.instance.sendStart();
				break;
			}
		}
	}
}
