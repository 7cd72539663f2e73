package unnamed;

import java.util.Vector;
import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;

public final class CardTableScreen extends GameTableBase {
	
	private int state = 1;
	private final int centerX = (GameCanvas.width / 2);
	private final int centerY = (GameCanvas.height - ImageIds.headerHeight) / 2;
	private int seatMode = 2;
	private MenuEntry [] waitingMenu;
	private MenuEntry [] readyMenu;
	private MenuEntry [] startMenu;
	private MenuEntry [] flipMenu;
	private MenuEntry [] finishMenu;
	private static final int STATE_WAITING = 1;
	private static final int STATE_FLIPPING = 2;
	private static final int STATE_FINISH = 3;
	private static final int STATE_AFTERFINISH = 4;
	private long lastActionTime = 0;
	private int elapsedMs = 0;
	private int countdown = 30;
	
	public int currentTurn;
	public int previousTurn;
	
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
		menu.setParent(super.menu);
		// Only this game code starts in mode 0 and offers the rule-change item.
		if ((ServerLink.gameCode).equals("bacaynew")) {
			this.setSeatMode(0);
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
	
	public final void setState(int state) {
		this.state = state;
		switch (state) {
			case CardTableScreen.STATE_WAITING:
				// Without a seat the command bar is left unchanged.
				if (super.mySeat == (PlayerSeat)null) {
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
	
	private void applyPosition(PlayerSeat sv) {
		int pos = super.slotIndex(sv.getSlot());
		sv.setPosition(super.seatOrder[pos]);
	}
	
	private void reorderSeats() {
		int me = indexOf(ServerLink.userName);
		// mySeat must be set before setState, because setState reads it to choose the host or
		// ready commands.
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
	
	protected final void drawBoard(final Canvas g) {
		super.drawBoard(g);
		if (this.seatMode != 0 && this.state == CardTableScreen.STATE_FLIPPING) {
			GameCanvas.getFont().drawString(g, this.countdown+"", this.centerX, this.centerY, 3);
		}
		else if (this.seatMode == 0 && this.state != CardTableScreen.STATE_WAITING &&
			this.state != CardTableScreen.STATE_FINISH) {
			GameCanvas.getFont().drawString(g, this.countdown+"", this.centerX, this.centerY, 3);
		}
		
		if (this.seatMode == 0) {
			GameCanvas.getFont().drawString(g,
				Text.format(this.currentTurn), this.centerX, this.centerY + GameCanvas.getFont().getHeight() + 2, 3);
		}
	}

	public final void onEvent(final MenuEvent event) {
		super.onEvent(event);
		if ((event.getSource() instanceof MenuItem2)) {
			MenuItem2 mi = (MenuItem2)event.getSource();
			switch (mi.getId()) {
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
					// Tag 6666 links the option selection, handled below, back to this rule
					// change.
					super.optionList.setTag(6666);
					break;
				case 4444:
					// Outside mode 0 only non-hosts may set a bet. In mode 0 only the host may.
					if (this.seatMode != 0) {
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
			if (super.optionList.getTag() == 6666) {
				Integer data = (Integer)((OptionItem)super.optionList.getSelected()).value;
				this.seatMode = data.intValue();
				ServerLink.instance.sendGameMode(this.seatMode);
			}
		}
	}

	public final void setSeatMode(int seatMode) {
		this.seatMode = seatMode;
		if (this.seatMode == 1) {
			super.background = ImageIds.bankerModeBackground;
		} else {
			super.background = ImageIds.defaultBackground;
		}
	}

	public final void loadPlayers(final PlayerInfo[] tp) {
		super.seats = new Vector();
		boolean porkerGame = false;
		// If anyone is already in a game, the local player joined mid-round. Their seat gets
		// status 1, other seats get status 2 with their money shown as the bet, and the screen
		// goes to AFTERFINISH with no commands.
		for (int i = 0; i < tp.length; i++) {
			PlayerInfo p = tp[i];
			if (p.inGame) {
				porkerGame = true;
				break;
			}
		}
		for (int i = 0; i < tp.length; i++) {
			final PlayerSeat av = new PlayerSeat(tp[i], this);
			av.mine = av.userId.equals(
				ServerLink.userName);
			super.seats.addElement(av);
		}
		// Seats must be filled before reordering, since reorderSeats looks up the local player in
		// them. It reorders only directions, never the vector, so tp[i] still matches seat i
		// below.
		this.reorderSeats();
		for (int i = 0; i < super.seats.size(); i++) {
			PlayerSeat av = (PlayerSeat) super.seats.elementAt(i);
			av.reset();
			if (porkerGame) {
				if (av.mine) {
					av.state = 1;
				} else {
					av.state = 2;
					av.setBid(tp[i].money);
				}
			}
			if (this.seatMode == 0) {
				av.setBid(-1);
			}
		}
		if (porkerGame) {
			this.setState(CardTableScreen.STATE_AFTERFINISH);
		}
	}

	public final boolean sendChat(final int ch) {
		// Key -16 never opens chat. The first key is forwarded so it lands in the box.
		if (-16 != ch && !super.input.isEditing()) {
			super.input.setInputMode(1111);
			super.input.editable = true;
			super.input.setLabel("Chat:");
			super.input.setButtonText("Gửi");
			super.input.open();
			super.input.setValue(ch);
			return true;
		}
		return false;
	}
	
	public final void update(final int et) {
		super.update(et);
		if (this.countdown > 0) {
			if (this.seatMode != 0 && this.state == CardTableScreen.STATE_FLIPPING) {
				this.elapsedMs += et;
				// The test is strictly greater than 1000, and only 1000 is subtracted, so at most
				// one second passes per tick and the remainder carries over. For example, ticks of
				// 600 and 600 reach 1200, then countdown drops from 30 to 29 and 200 is kept.
				if (this.elapsedMs > 1000) {
					this.elapsedMs -= 1000;
					if (this.countdown > 0) {
						--this.countdown;
					}
				}
			}
			else if (this.seatMode == 0 && this.state != CardTableScreen.STATE_WAITING) {
				this.elapsedMs += et;
				if (this.elapsedMs > 1000) {
					this.elapsedMs -= 1000;
					if (this.countdown > 0) {
						--this.countdown;
					}
				}
			}
		}
	}

	public final boolean handleMessage(final GameMessage msg) {
		if (super.handleMessage(msg)) {
			return true;
		}
		switch (msg.getType()) {
			case 5: {
				final Object[] eo = msg.getData();
				// Only the three-element form carries the mode and turn amount. The amount is
				// adopted only while no game is running.
				if (eo.length == 3) {
					this.setSeatMode(Integer.parseInt(
						eo[1].toString()));
					
					if (super.gameStarted == (boolean)false) {
						this.currentTurn = Integer.parseInt(eo[2].toString());
						this.previousTurn = this.currentTurn;
					}
				}
				
				final PlayerInfo p = ((PlayerInfo[]) eo[0])[0];
				final PlayerSeat av = new PlayerSeat(p, this);
				super.seats.addElement(av);
				this.applyPosition(av);
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat sv = (PlayerSeat)super.seats.elementAt(i);
					if (this.seatMode == 0) {
						sv.setBid(-1);
					}
				}
				break;
			}
			case 6: {
				final ChatMessage nm = (ChatMessage) msg.getData()[0];
				PlayerSeat sender = (PlayerSeat)super.seatByName(nm.sender);
				TimerItem ttxt = new TimerItem();
				ttxt.setText(nm.text, sender.getSlot());
				super.chatLines.addElement(ttxt);
				break;
			}
			case 7: {
				Object[] eo = msg.getData();
				for (int i = 0; i < eo.length; i++) {
					SeatState ss = (SeatState)eo[i];
					String uname = ss.userId;
					boolean ready = ss.ready;
					PlayerSeat sv = (PlayerSeat)super.seatByName(uname);
					sv.ready = ready;
					if (super.screen == 53 && sv.mine) {
						super.showLoading(false);
					}
					if (sv.mine && this.state != CardTableScreen.STATE_FINISH) {
						this.setState(CardTableScreen.STATE_WAITING);
					}
				}
				break;
			}
			case 8: {
				if (super.screen == 54) {
					super.showLoading(false);
				}
				super.gameStarted = true;
				Object[] eo = msg.getData();
				Vector hand = (Vector) eo[0];
				for (int i = 0; i < super.seats.size(); i++) {
					((PlayerSeat) super.seats.elementAt(i)).reset();
				}
				((PlayerSeat) super.mySeat).setHand(hand);
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat) super.seats.elementAt(i);
					av.state = 2;
					av.ready = false;
				}
				// Each deal resets the countdown to 15 seconds, while a new screen starts at 30.
				this.countdown = 15;
				this.setState(CardTableScreen.STATE_FLIPPING);
				break;
			}
			case 14:
				try {
					super.gameStarted = false;
					Object[] eo = msg.getData();
					Vector data = (Vector) eo[0];
					for (int i = 0; i < data.size(); i++) {
						SeatUpdate pv = (SeatUpdate) data.elementAt(i);
						PlayerSeat av = (PlayerSeat)super.seatByName(pv.userId);
						if (av != (PlayerSeat)null) {
							av.ready = false;
							av.applyUpdate(pv);
						}
					}
					this.setState(CardTableScreen.STATE_FINISH);
					if (this.seatMode == 1) {
						String bname = (String) eo[1];
						if (bname != null && bname.length() > 0) {
							for (int i = 0; i < super.seats.size(); i++) {
								PlayerSeat av = (PlayerSeat) super.seats
										.elementAt(i);
								// In mode 1 the banker named in eo[1] bets 0 and everyone else
								// bets the table amount.
								av.owner = av.userId
										.equals(bname);
								if (av.owner) {
									av
											.setBid(0);
								} else {
									av
											.setBid(super.tableInfo.betMoney);
								}
								if (super.mySeat.userId
										.equals(bname)) {
									// Reapplying the current state rebuilds the command bar for
									// the new banker.
									this
											.setState(this.state);
								}
							}
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 80: {
				TableData td = (TableData)msg.getData()[0];
				Vector plist = td.getValues();
				Vector data  = td.getNames();
				// for each listed player: points, then three cards
				for (int i = 0; i < data.size(); i++) {
					String pn = data.elementAt(i).toString();
					PlayerSeat sv = (PlayerSeat)super.seatByName(pn);
					sv.state = 3;
					
					sv.points = Integer.parseInt(plist.elementAt(0).toString());
					plist.removeElementAt(0);
					
					Vector cl = new Vector();
					cl.addElement(plist.elementAt(0));
					plist.removeElementAt(0);
					cl.addElement(plist.elementAt(0));
					plist.removeElementAt(0);
					cl.addElement(plist.elementAt(0));
					plist.removeElementAt(0);
					sv.showCards(cl);
				}
				break;
			}
			case 81: {
				Object[] eo  = msg.getData();
				TableData tf = (TableData)eo[0];
				Vector plist = tf.getValues();
				Vector clist = tf.getNames();
				
				// The first value is the turn amount. Whatever remains in plist after it is the
				// local player's new hand.
				this.currentTurn = Integer.parseInt(plist.elementAt(0).toString());
				plist.removeElementAt(0);
				
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat) super.seats.elementAt(i);
					// Only seats missing from clist are dealt again. The local player returns to
					// flipping only when absent from clist.
					if (!clist.contains(av.userId)) {
						av.state = 2;
						av.reset();
						if (av.mine) {
							av.setHand(plist);
						}
					}
				}
				this.countdown = 15;
				if (!clist.contains(ServerLink.userName)) {
					this.setState(CardTableScreen.STATE_FLIPPING);
				}
				break;
			}
			case 161: {
				if (super.screen == 70) {
					super.showLoading(false);
				}
				Object[] eo = msg.getData();
				if (this.seatMode == 0) {
					// In mode 0 the amount is table-wide. Otherwise it is the bet of the named
					// player only.
					int turn = (Integer)eo[1];
					this.currentTurn = turn;
					this.previousTurn = turn;
				}
				else {
					String uname = (String) eo[0];
					int turn = (Integer)eo[1];
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat sv = (PlayerSeat) super.seats
								.elementAt(i);
						if (sv.userId.equals(uname)) {
							sv.setBid(turn);
							break;
						}
					}
				}
				break;
			}
			case 1702: {
				Object[] eo = msg.getData();
				final String fSeat = (String) eo[0];
				if (super.screen == 200 && super.mySeat.userId.equals(fSeat)) {
					super.showLoading(false);
				}
				// The local player's own flip is not redrawn from this message; it only clears the
				// matching wait.
				if (!super.mySeat.userId.equals(fSeat)) {
					final Vector hand = (Vector) eo[1];
					for (int i = 0; i < super.seats.size(); i++) {
						PlayerSeat av = (PlayerSeat) super.seats
								.elementAt(i);
						if (av.userId.equals(fSeat)) {
							av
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
				Object[] eo = msg.getData();
				final String uname = (String)eo[0];
				final String bKey  = (String)eo[1];
				final boolean kicked = ((int)((Integer)eo[2]) == 1);
				// If the departing player is the local player, a kick shows a dialog, while any
				// other departure requests leaving the table.
				if (uname.equals(super.mySeat.userId)) {
					if (kicked) {
						showDialog("Bạn bị kick khỏi bàn", "Đóng", "pop_ok_kicked", "", "");
					}
					else {
						showLoading(true, 5);
						ServerLink.instance.requestLeaveTable(super.tableInfo.id);
					}
					break;
				}
				
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat) super.seats
							.elementAt(i);
					if (av.userId.equals(uname)) {
						super.seats
								.removeElementAt(i);
						break;
					}
				}
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat) super.seats
							.elementAt(i);
					// Host passes to bKey, and only the new host's bet is zeroed.
					av
							.owner = av.userId
							.equals(bKey);
					if (av.owner) {
						av
								.setBid(0);
					}
					if (super.mySeat.userId.equals(bKey)) {
						this.setState(this.state);
					}
				}
				
				break;
			}
			case 79: {
				final Object[] eo = msg.getData();
				this.seatMode = Integer.parseInt(eo[0].toString());
				this.setSeatMode(this.seatMode);
				this.currentTurn = Integer.parseInt(eo[1].toString());
				this.previousTurn = this.currentTurn;
				
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat) super.seats
							.elementAt(i);
					av.ready = false;
					if (this.seatMode == 0) {
						av.setBid(-1);
					}
					else {
						// Mode 0 shows -1 bets, while other modes show the new turn amount on
						// every seat.
						av.setBid(this.currentTurn);
					}
					if (av.mine) {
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
	
	public final void onButton(final int button) {
		switch (button) {
			case 0x2:
			case 0x1: {
				final long ms = System.currentTimeMillis();
				// This is a 1300 ms debounce on the ready toggle. Presses at 0 and 1000 ms send
				// once, and a press at 1400 ms sends again.
				if (ms - this.lastActionTime > 1300L) {
					this.lastActionTime = ms;
					// The waiting codes 53, 54 and 200 set here are the ones cleared by message
					// cases 7, 8 and 1702.
					super.showLoading(true, 53);
					ServerLink.instance.sendReady();
				}
				break;
			}
			case 0x3: {
				super.showDialog(
					super.gameStarted ? "Bạn sẽ bị xử thua nếu rời bàn lúc ván bài đã bắt đầu. Rời khỏi bàn?" : "Rời khỏi bàn?",
					"Có", "pop_leave_yes", "Không", "pop_ok");
				break;
			}
			case 0x4: {
				Vector selected = ((PlayerSeat) super.mySeat).flipSelected();
				if (selected != null) {
					super.showLoading(true, 200);
					ServerLink.instance.sendFlipCards(selected);
				}
				break;
			}
			case 0x5: {
				Vector fines = ((PlayerSeat) super.mySeat).flipAll();
				if (fines != null) {
					super.showLoading(true, 200);
					ServerLink.instance.sendFlipCards(fines);
				}
				break;
			}
			case 0x6: {
				for (int i = 0; i < super.seats.size(); i++) {
					PlayerSeat av = (PlayerSeat)super.seats.elementAt(i);
					av.state = 1;
				}
				if (this.seatMode == 0) {
					// In mode 0 the turn amount changed by case 81 during the round is restored to
					// the value last set by case 5, 79 or 161.
					this.currentTurn = this.previousTurn;
				}
				this.setState(CardTableScreen.STATE_WAITING);
				break;
			}
			case 0x7: {
				super.showLoading(true, 54);
				ServerLink.instance.sendStart();
				break;
			}
		}
	}
}
