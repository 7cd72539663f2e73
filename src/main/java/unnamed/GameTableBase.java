/*
 * Shares the state, keys and drawing of the card tables. Subclasses supply onButton and sendChat
 * and fill in seats, buttons and menu. onKey gives each key first to an open dialog, then to the
 * input box, then to a shown option list or menu, and only after that to the soft-key buttons, the
 * card choice and chat. A confirmed box or list becomes a MenuEvent for the listener. onEvent
 * answers such events by opening another box or list or by sending a ServerLink request. paint
 * draws the board, then the same overlays, and the label of the topmost overlay wins.
 */
package unnamed;

import java.awt.Image;
import java.util.Vector;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

/** The base of the card tables: seats, command buttons, the table menu, boxes, dialogs and shared messages. */
public abstract class GameTableBase extends EventBus implements ScreenListener {
	protected TableInfo tableInfo;
	protected Vector seats = new Vector();
	protected PlayerSeat mySeat;
	/** Clock directions by table place; the local player sits at 6. */
	protected int[] seatOrder = {0, 9, 6, 3};
	protected boolean gameStarted;
	/** The waiting code of the loading mark, 0 if none. */
	protected int screen;
	protected final ButtonBar buttons = new ButtonBar();
	protected final InputBox input = new InputBox();
	protected final OptionList optionList = new OptionList();
	protected final Vector chatLines = new Vector();
	protected MenuList menu;
	protected Image background = ImageIds.defaultBackground;
	/**
	 * Gets the events that onKey raises when a box or list is confirmed. It must be set before
	 * that happens.
	 */
	private ScreenListener listener;
	/** Text, left button, its action, right button, its action. */
	private String[] dialog;
	private boolean loading;

	public abstract void onButton(int id);

	public abstract boolean sendChat(int key);

	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}

	/**
	 * The list stays the table's menu, so fire opens it again later, and Back from a child list
	 * uses this to return to its parent.
	 */
	protected void showMenu(MenuList list, boolean visible) {
		menu = list;
		list.setVisible(visible);
	}

	/** The index in seatOrder of a table place. */
	protected int slotIndex(int slot) {
		// Places past the end wrap around: with four entries, place 5 gives index 1.
		return slot % seatOrder.length;
	}

	/**
	 * Linear search in which the first match wins; -1 when no seat has that userId.
	 */
	protected int indexOf(String userId) {
		for (int i = 0; i < seats.size(); i++) {
			if (((PlayerSeat)seats.elementAt(i)).userId.equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	protected PlayerSeat seatByName(String userId) {
		int i = indexOf(userId);
		return i < 0 ? null : (PlayerSeat)seats.elementAt(i);
	}

	protected void showLoading(boolean on, int code) {
		loading = on;
		screen = code;
	}

	protected void showLoading(boolean on) {
		showLoading(on, 0);
	}

	protected void showDialog(String text, String left, String leftAction, String right, String rightAction) {
		dialog = new String[]{text, left, leftAction, right, rightAction};
	}

	protected void showMessage(String text) {
		showDialog(text, "OK", "pop_ok", "", "");
	}

	/** Asks the owner for the table bet. */
	protected void showBetDialog() {
		ask(4444, false, "\u0110\u1eb7t ti\u1ec1n:");
	}

	/**
	 * Clears the box before opening it, so each question starts empty. The stored mode is what
	 * onEvent later routes the answer by.
	 */
	private void ask(int mode, boolean editable, String label) {
		input.setInputMode(mode);
		input.editable = editable;
		input.setLabel(label);
		input.setButtonText("OK");
		input.clear();
		input.open();
	}

	/** Offers the other players in an option list with the given tag. */
	private void choosePlayer(int tag) {
		Vector names = new Vector();
		for (int i = 0; i < seats.size(); i++) {
			PlayerSeat s = (PlayerSeat)seats.elementAt(i);
			// The local seat is left out, and each option's value is the userId that the kick or
			// friend request needs.
			if (!s.mine) {
				names.addElement(new OptionItem(s.userId, s.userId));
			}
		}
		// With nobody else seated, a message is shown instead of an empty list.
		if (names.isEmpty()) {
			showMessage("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i kh\u00e1c");
		} else {
			choose(names, tag);
		}
	}

	private void choose(Vector items, int tag) {
		optionList.setItems(items);
		optionList.setVisible(true);
		optionList.setTag(tag);
	}

	public void onEvent(MenuEvent event) {
		Object source = event.getSource();
		ServerLink link = ServerLink.instance;
		if (source instanceof MenuItem2) {
			int id = ((MenuItem2)source).getId();
			switch (id) {
				case 2222:
					ask(id, true, "M\u1eddi:");
					break;
				case 7777:
					ask(id, true, "M\u1eadt kh\u1ea9u:");
					break;
				case 1010:
					ask(id, true, "G\u00f3p \u00fd:");
					break;
				case 6666:
					// Offers 2, 3 and 4 players as Integer values. The list is tagged 6 rather
					// than with the item id, and case 6 below reads it.
					Vector counts = new Vector();
					for (int n = 2; n <= 4; n++) {
						counts.addElement(new OptionItem(n + " ng\u01b0\u1eddi", n));
					}
					choose(counts, 6);
					break;
				case 3333:
				case 5555:
					choosePlayer(id);
					break;
				case 1111:
					onButton(3);
					break;
			}
		} else if (source == input) {
			// The answer goes wherever the mode set by ask points.
			String text = input.getText();
			switch (input.getInputMode()) {
				case 1111:
					// Empty chat is not sent, but invite, password and feedback go out even when
					// empty.
					if (text.length() > 0) {
						link.sendChat(text);
					}
					break;
				case 2222:
					link.inviteFriend(text);
					break;
				case 7777:
					link.setTablePassword(text);
					break;
				case 1010:
					link.sendFeedback(text);
					break;
				case 4444:
					if (text.length() > 0) {
						try {
							// parseInt runs before the request, so a non-number or a value beyond
							// int range sends nothing and shows an error instead.
							link.setTableBet(Integer.parseInt(text));
							showLoading(true, 70);
						} catch (NumberFormatException e) {
							showMessage("Gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7");
						}
					}
					break;
			}
		} else if (source == optionList) {
			Object value = ((OptionItem)optionList.getSelected()).value;
			switch (optionList.getTag()) {
				case 6:
					link.setPlayerCount(((Integer)value).intValue());
					break;
				case 3333:
					// The wait mark goes up before the kick request, and an INFO_TEXT reply clears
					// it.
					showLoading(true, 60);
					link.kickPlayer((String)value);
					break;
				case 5555:
					link.makeFriend((String)value);
					break;
			}
		}
	}

	/** Takes the table-exited and information-text messages. */
	public boolean handleMessage(GameMessage message) {
		if (message.getType() == ServerLink.TABLE_EXITED) {
			// The table closing ends the whole program through the display's exit.
			GameController.instance.getDisplay().exit();
			return true;
		}
		if (message.getType() == ServerLink.INFO_TEXT) {
			showLoading(false);
			showMessage((String)message.getData()[0]);
			return true;
		}
		return false;
	}

	public void update(int delta) {
		for (int i = chatLines.size() - 1; i >= 0; i--) {
			// The loop runs backwards so that a removal does not skip a line. A line with 120 ms
			// left lasts through two 50 ms steps and goes on the third.
			if ((((TimerItem)chatLines.elementAt(i)).left -= delta) <= 0) {
				chatLines.removeElementAt(i);
			}
		}
	}

	/** The list shown over the table, or null. */
	private MenuList shownList() {
		// The option list has priority over the menu when both are visible.
		if (optionList.visible) {
			return optionList;
		} else if (menu != null && menu.visible) {
			return menu;
		}
		return null;
	}

	/** Keys go to the dialog, the box or the shown list; else soft keys press the buttons, fire opens the menu, Left and Right choose a card. */
	public boolean onKey(int key) {
		// Fire and the left soft key both count as choosing.
		boolean pick = key == -16 || key == -32;
		MenuList list = shownList();
		if (dialog != null) {
			if (pick || key == -64) {
				// Back takes the right action only if there is a right button. showMessage leaves
				// it empty, so Back there also gives pop_ok. Any action other than pop_ok leaves
				// the table with wait code 52.
				String action = key == -64 && dialog[3].length() > 0 ? dialog[4] : dialog[2];
				dialog = null;
				if (!action.equals("pop_ok")) {
					showLoading(true, 52);
					ServerLink.instance.requestLeaveTable(tableInfo.id);
				}
			}
		} else if (input.isEditing()) {
			if (pick || key == -64) {
				input.close();
				if (pick) {
					// The box is closed before the event, so a handler can open it again.
					listener.onEvent(new MenuEvent(input));
				}
				// A box that the event did not open again starts empty next time.
				if (!input.isEditing()) {
					input.clear();
				}
			} else {
				// Any other key is given to the box as typed input.
				input.setValue(key);
			}
		} else if (list != null) {
			if (key == -1 || key == -2) {
				list.move(key == -1 ? -1 : 1);
			} else if (pick || key == -64) {
				// The list is hidden before the event, so the handler may show another one.
				list.visible = false;
				if (pick) {
					listener.onEvent(new MenuEvent(list.chosen()));
				} else if (list.parent != null) {
					showMenu(list.parent, true);
				}
			}
		} else if (key == -32 || key == -64) {
			// The left soft key (-32) presses button 0 and -64 presses button 1; this is reached
			// only when nothing is shown over the table.
			MenuEntry button = buttons.get(key == -32 ? 0 : 1);
			if (button != null) {
				onButton(button.getId());
			}
		} else if (key == -16 && menu != null) {
			menu.setVisible(true);
		} else if (key == -4 || key == -8) {
			if (mySeat != null) {
				mySeat.select(key == -4 ? -1 : 1);
			}
		} else {
			// Keys no one else took go to the subclass, whose answer is returned.
			return sendChat(key);
		}
		return true;
	}

	protected void drawBoard(Canvas g) {
		Font f = GameCanvas.getFont();
		g.drawImage(background, 0, 0, 0);
		for (int i = 0; i < seats.size(); i++) {
			((PlayerSeat)seats.elementAt(i)).paint(g);
		}
		for (int i = 0; i < chatLines.size(); i++) {
			TimerItem line = (TimerItem)chatLines.elementAt(i);
			for (int j = 0; j < seats.size(); j++) {
				PlayerSeat s = (PlayerSeat)seats.elementAt(j);
				// Each chat bubble sits above the seat whose slot matches the line's slot.
				if (s.getSlot() == line.slot) {
					int w = f.stringWidth(line.text) + 6;
					// The bubble is kept inside the 240 px width: with w 60 and the seat at x 10,
					// it starts at 0.
					int x = Math.max(0, Math.min(240 - w, s.x - w / 2));
					g.setColor(0xffffe0);
					g.fillRect(x, s.y - 52, w, 16);
					g.setColor(0);
					f.drawString(g, line.text, x + 3, s.y - 52, 0);
				}
			}
		}
		g.setColor(0xffffff);
	}

	/** Draws the board, then the list, box or dialog over it, the soft key labels and the loading mark. */
	public void paint(Canvas g) {
		Font f = GameCanvas.getFont();
		drawBoard(g);
		MenuEntry l = buttons.get(0);
		MenuEntry r = buttons.get(1);
		String left = l == null ? "" : l.label;
		String right = r == null ? "" : r.label;
		MenuList list = shownList();
		if (list != null) {
			list.paint(g);
			left = "Ch\u1ecdn";
			right = "Quay l\u1ea1i";
		}
		if (input.isEditing()) {
			input.paint(g);
			// Later overlays overwrite the labels, so the box beats a list and a dialog beats
			// both.
			left = input.button;
			right = "H\u1ee7y";
		}
		if (dialog != null) {
			Vector lines = f.wrap(dialog[0], 200);
			// The box is 16 px per line plus 12: three lines give 60, so y is 110, centred on 140.
			int h = lines.size() * 16 + 12;
			int y = 140 - h / 2;
			g.setColor(0xffffff);
			g.fillRect(10, y, 220, h);
			g.setColor(0);
			g.drawRect(10, y, 220, h);
			for (int i = 0; i < lines.size(); i++) {
				f.drawString(g, (String)lines.elementAt(i), 120, y + 6 + i * 16, 17);
			}
			left = dialog[1];
			right = dialog[3];
		}
		g.setColor(0);
		g.fillRect(0, 320 - ImageIds.headerHeight, 240, ImageIds.headerHeight);
		g.setColor(0xffffff);
		// Anchor 2 centres the label vertically on y 300, and 10 also puts its right edge at x
		// 236.
		f.drawString(g, left, 4, 300, 2);
		f.drawString(g, right, 236, 300, 10);
		if (loading) {
			// Anchor 8 puts the wait text's right edge at x 236 near the top.
			f.drawString(g, "\u0110\u1ee3i...", 236, 2, 8);
		}
	}
}
