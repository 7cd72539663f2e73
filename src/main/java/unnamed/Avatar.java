/*
 * Runs one player avatar on a map. update advances the per-frame state: child objects, effects,
 * barrier probing, key walking and walking toward a point, position reports to ServerLink,
 * automatic target picking, bobbing and the selection arrow. render draws the children sorted by
 * bottom edge, then the arrow, the shadow and the body held in settings. handleKey sends input to
 * the open menu, or else starts walking or acts on the target. Menus chain by id: openMenu builds
 * a menu for an id, and confirming an entry with key -16 either opens the next menu or posts a
 * named event to an EventBus or calls ServerLink.
 */
package unnamed;

import java.util.Vector;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameController;

public class Avatar extends GameObject {

	/**
	 * Direction code used by the probe, the edge test and the step axis in update: 0 west, 1 east,
	 * 2 north, 3 south.
	 */
	private int direction = 0;
	/**
	 * moving is key walking, limited by stepCount/stepLimit; movingToTarget is walking toward
	 * targetX/targetY, set by moveTo and followActor and driven by moveToTarget.
	 */
	public boolean moving = false, movingToTarget = false, bobbing = false;
	/**
	 * The two bob phases; at most one is true, and they swap at the ends of an 8 pixel range.
	 */
	private boolean bobRising = false, bobFalling = false;
	/**
	 * Set true when moveToTarget reaches its point or followActor finds the avatar already in
	 * place; cleared when a new walk starts.
	 */
	public boolean arrived = false;

	/**
	 * ignoreBounds zeroes the map's bounds during walking, skips position clamping and lets
	 * ordinary barriers stop reporting collisions.
	 */
	public boolean ignoreBounds = false, facingRight = true, enabled = true;
	/**
	 * When true, moveToTarget, updateAndCheck and onKeyDirection do nothing, and handleKey drops
	 * most keys; set through setLocked, which also stops walking.
	 */
	private boolean locked = false;

	/**
	 * A hidden avatar draws only its effects, is never picked by findTarget, and is skipped by the
	 * target actions in handleKey.
	 */
	protected boolean hidden = false;

	/**
	 * The selected object; whoever replaces it clears the old object's selected flag first and
	 * sets the flag on the new one.
	 */
	public GameObject target;
	public boolean menuOpen = false;
	/**
	 * Pixels moved per update, recomputed from deltaTime and baseSpeed each time walking runs.
	 */
	public int speed = 4;
	private int bobTimer = 0;
	/**
	 * Holds name, look, gender and emote; its local flag is true only for avatars built with the
	 * four-argument constructor.
	 */
	public Config settings;
	/**
	 * lastKey is the last key seen by handleKey, and lastMoveKey the last direction key; while
	 * they match during a walk, update raises stepLimit by 10 each frame so a held key keeps
	 * walking, and any other key resets it to 32.
	 */
	private int lastKey;
	private int lastMoveKey;
	/**
	 * True lets update re-pick the target every frame with findTarget; false holds the current
	 * target until it leaves isInRange.
	 */
	public boolean followTarget = true;

	public Menu menu;
	/**
	 * Active effects; update drops each one once its finished flag is set.
	 */
	private Vector effects = new Vector();
	public ChatPanel chat = new ChatPanel();
	/**
	 * Objects already visited by target cycling; findNearestTarget skips them, and both searches
	 * clear the list when they find nothing.
	 */
	private Vector ignoredTargets = new Vector();
	/**
	 * Objects drawn behind the avatar; update clears them on every key-walk step.
	 */
	public Vector children = new Vector();
	/**
	 * Draw-order snapshot of children, rebuilt by sortChildren before each render.
	 */
	private GameObject[] sortedChildren = new GameObject[0];
	/**
	 * Speed factor 110/1000, built with MathUtil; speed = deltaTime × factor, so deltaTime 50
	 * gives 50 × 0.11 = 5.5 before MathUtil.toInt.
	 */
	public int baseSpeed = 0;
	// walkTime counts walking time since the last position report, idleAccum the time since walking stopped
	private int walkTime = 0, idleAccum = 0;

	/**
	 * Builds the locally controlled avatar: marks settings local, starts with a step limit of 32
	 * and opens the general chat tab.
	 */
	public Avatar(int x, int y, int id, Config config) {
		super(x, y, id, null, Config.WIDTH, Config.HEIGHT);
		settings = config;
		settings.local = true;
		stepLimit = 32;
		stepCount = 0;
		baseSpeed = MathUtil.divide(MathUtil.toFixed(110), MathUtil.toFixed(1000));
		chat.addTab("Chung");
	}

	/**
	 * Dropping the menu makes the next -16 press with no menu open rebuild the root menu 100.
	 */
	public final void closeMenu() {
		menuOpen = false;
		menu = null;
	}

	/**
	 * Effects are placed with the same camera offsets as the avatar.
	 */
	public final void drawEffects(Canvas canvas, int offsetX, int offsetY) {
		for (int i = 0; i < effects.size(); i++) {
			Effect e = (Effect) effects.elementAt(i);
			e.render(canvas, offsetX, offsetY);
		}
	}

	/**
	 * The effect is updated and drawn by this avatar until it reports finished.
	 */
	public final void addEffect(Effect effect) {
		effects.addElement(effect);
	}

	/**
	 * Builds the menu for an id. The entry ids either name another case here (a submenu) or an
	 * action dispatched in handleKey. Ids 104 and 105 switch to the chat panel, 105 only when the
	 * target is an avatar. An unknown id leaves the current menu in place.
	 */
	public void openMenu(int menuId) {
		switch (menuId) {
			case 26:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(27, "Đấm",
					ImageIds.fist),
					new MenuItem(28, "Lá", ImageIds.leaf),
					new MenuItem(29, "Kéo",
					ImageIds.scissors),
						});
				break;
			case 100:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(101, "Ha\u0300nh \u0111\u00f4\u0323ng",
					ImageIds.actions),
					new MenuItem(102, "Ca\u0309m xu\u0301c", ImageIds.emotions),
					new MenuItem(106, "Ảnh", ImageIds.photo),
					new MenuItem(103, "Bản thân", ImageIds.self),
					new MenuItem(104, "Tán gẫu", ImageIds.chat),
					new MenuItem(107, "Bạn bè", ImageIds.friends),
						});
				break;
			case 101:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(0, "Ném dép", ImageIds.sandal),
					new MenuItem(1, "Trái tim", ImageIds.heart),
					new MenuItem(16, "Ném trứng", ImageIds.egg),
					new MenuItem(21, "Đánh nhau",
					ImageIds.fight),
					new MenuItem(26, "Oản tù tì",
					ImageIds.scissors),
						});
				break;
			case 103:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(12, "Túi đồ", ImageIds.bag),
					new MenuItem(13, "Hòm thư", ImageIds.mail),
						});
				break;
			case 104:
				chat.addTab("Chung");
				chat.inputHandler.attach(GameController.getCurrent());
				menu = chat;
				// With an avatar targeted, chat opens on a tab named after that avatar, so typed
				// text goes to it as a private message.
				if (target != null && target instanceof Avatar) {
					openChat(((Avatar) target).settings.name);
				}
				break;
			case 105:
				if (target != null && target instanceof Avatar) {
					openChat(((Avatar) target).settings.name);
				}
				break;
			case 106:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(14, "Xin xem ảnh",
					ImageIds.photo),
					new MenuItem(22, "Gửi ảnh",
					ImageIds.sendPhoto),
						});
				break;
			case 107:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(3, "Kết bạn",
					ImageIds.addFriend),
					new MenuItem(15, "Danh sách bạn",
					ImageIds.friends),
					new MenuItem(24, "Tặng Koin",
					ImageIds.koin),
					new MenuItem(25, "Mời vào bang",
					ImageIds.gang),
						});
				break;
			case 102:
				menu = new ItemMenu(36,
					new MenuItem[] {
					new MenuItem(6, "Choa\u0301ng",
					EmoteIds.dizzy.image),
					new MenuItem(10, "Vui ve\u0309",
					EmoteIds.happy.image),
					new MenuItem(7, "Đang yêu",
					EmoteIds.inLove.image),
					new MenuItem(9, "T\u01b0\u0301c gi\u00e2\u0323n",
					EmoteIds.angry.image),
					new MenuItem(11, "\u0110au kh\u00f4\u0309",
					EmoteIds.sad.image),
					new MenuItem(8, "Hôn",
					EmoteIds.kiss.image),
						});
				break;
			default:
				break;
		}
		// The reset runs on whatever menu is now held, including the old one when the id matched
		// no case.
		if (menu != null) {
			menu.reset();
		}

	}

	/**
	 * The general tab is ensured first so it always exists beside the user's tab; the input
	 * handler is attached to the scene current at this call.
	 */
	private void openChat(String chatUser) {
		chat.addTab("Chung");
		chat.addTab(chatUser);
		chat.selectTab(chatUser);
		menu = chat;
		chat.inputHandler.attach(GameController.getCurrent());
	}

	/**
	 * Records an outgoing whisper under the recipient's tab with ServerLink.userName as sender and
	 * forces the menu open so it shows.
	 */
	public final void showWhisper(String chatUser, String message) {
		openChat(chatUser);
		chat.addMessage(chatUser, new ChatMessage(ServerLink.userName, message));
		menuOpen = true;
	}

	/**
	 * Incoming public messages go to the general tab, created if needed.
	 */
	public final void receiveChat(ChatMessage message) {
		chat.addTab("Chung");
		chat.addMessage("Chung", message);
	}

	/**
	 * Incoming whispers go to a tab named after the sender, created on first contact.
	 */
	public final void receiveWhisper(ChatMessage message) {
		chat.addTab(message.sender);
		chat.addMessage(message.sender, message);
	}

	/**
	 * Builds an avatar not controlled locally: settings.local is false and no chat tab is opened.
	 */
	public Avatar(int x, int y, int id, Config config, boolean dummy) {
		super(x, y, id, null, Config.WIDTH, Config.HEIGHT);
		settings = config;
		settings.local = false;
		stepLimit = 32;
		stepCount = 0;
		baseSpeed = MathUtil.divide(MathUtil.toFixed(110), MathUtil.toFixed(1000));
	}

	/**
	 * Order matters: settings, children and effects advance first, then walking and collision,
	 * then position reports, targeting, target walking, bobbing, the arrow and the menu.
	 */
	@Override
	public void update(int deltaTime) {
		settings.update(deltaTime);

		for (int i = 0; i < children.size(); i++) {
			GameObject obj = (GameObject) children.elementAt(i);
			obj.update(deltaTime);
		}

		for (int i = 0; i < effects.size(); i++) {
			Effect e = (Effect) effects.elementAt(i);
			if (e.finished) {
				effects.removeElementAt(i);
			} else {
				e.update(deltaTime);
			}
		}

		// Each enabled barrier is probed with a 4×4 box moved ahead of the avatar; the first
		// non-pass-through hit stops the scan.
		if (moving) {
			boolean collides = false;
			for (int i = 0; i < map.objects.length; i++) {
				GameObject obj = map.objects[i];

				if (obj != null && obj instanceof Barrier) {
					Barrier barrier = (Barrier) obj;

					if (barrier.disabled) {
						continue;
					}

					// Position and size are saved because the probe moves and shrinks the avatar
					// itself before calling collidesWith.
					int rx = x, ry = y, rw = width, rh = height;
					height = 4;
					width = 4;

					// a barrier that is not ahead is not probed, and the size is restored below
					switch (direction) {
						case 0:
							if (barrier.x + barrier.width + barrier.bounds.left -
								barrier.bounds.right <= x + width)
							{
								// West probe: 10 pixels left and 2 down; on a hit it retries 4
								// pixels above the start (2 − 6), so only a barrier hit at both
								// heights blocks.
								y += 2;
								x -= 10;
								collides = barrier.collidesWith(this);
								if (collides) {
									y -= 6;
									collides = barrier.collidesWith(this);
								}
								break;
							}
							break;
						case 1:
							if (barrier.x + barrier.width + barrier.bounds.left >= x + width)
							{
								// East probe mirrors the west one, 10 pixels right with the same
								// two heights.
								y += 2;
								x += 10;
								collides = barrier.collidesWith(this);
								if (collides) {
									y -= 6;
									collides = barrier.collidesWith(this);
								}
								break;
							}
							break;
						case 2:
							if (barrier.y + barrier.height <= y + height) {
								// North and south probes only shift the box 2 pixels vertically,
								// with no second try.
								y -= 2;
								collides = barrier.collidesWith(this);
								break;
							}
							break;
						case 3:
							if (barrier.y + barrier.height >= y + height) {
								y += 2;
								collides = barrier.collidesWith(this);
								break;
							}
							break;
						default:
							break;
					}

					x = rx;
					y = ry;
					height = rh;
					width = rw;

					// A pass-through barrier never collides; the scan goes on to the later barriers.
					if (barrier.passThrough) {
						collides = false;
						continue;
					}
					// A hit posts game_action_barrier with the tag, plus map id and gate id as
					// strings for warp and exit barriers, which also stop walking.
					if (collides) {
						EventBus scene = GameController.getCurrent();
						Object[] args = new Object[10];
						args[0] = barrier.tag;
						if (barrier instanceof WarpBarrier) {
							args[1] = String.valueOf(((WarpBarrier) barrier).mapId);
							args[2] = String.valueOf(((WarpBarrier) barrier).gateId);
							moving = false;
						} else if (barrier instanceof ExitBarrier) {
							args[1] = String.valueOf(((ExitBarrier) barrier).mapId);
							args[2] = String.valueOf(((ExitBarrier) barrier).gateId);
							moving = false;
						}
						scene.post("game_action_barrier", args);
						if (barrier instanceof WarpBarrier) {
							// Some warp tags also open a screen: two tags open a WarpMenu (modes 0
							// and 4) and stop walking, the other two show a farm or wedding
							// screen.
							if (barrier.tag.equals("atm_warp")) {
								menu = new WarpMenu(0);
								menuOpen = true;
								moving = false;
							} else if (barrier.tag.equals("item_warp")) {
								menu = new WarpMenu(4);
								menuOpen = true;
								moving = false;
							} else if (barrier.tag.equals("farm_warp")) {
								GameController.instance.getDisplay().show(new FarmMenu());
							} else if (barrier.tag.endsWith("act_wed")) {
								GameController.instance.getDisplay().show(new WeddingMenu());
							}
						} else if (ignoreBounds) {
							collides = false;
							break;
						}
						break;
					}
				}
			}
			// With no barrier hit, the map edge decides: the step is blocked when the avatar's
			// side or feet are past the bounds in its direction.
			if (map != null && !collides) {
				// This writes the shared map's bounds, so they stay zero for later frames and for
				// clamping.
				if (ignoreBounds) {
					map.bounds.top = 0;
					map.bounds.left = 0;
					map.bounds.right = 0;
					map.bounds.bottom = 0;
				}

				boolean atEdge = false;
				switch (direction) {
					case 3: // south
						if (y >= map.height - map.bounds.bottom) {
							atEdge = true;
						}
						break;
					case 2: // north
						if (y - Config.HEIGHT / 2 < map.bounds.top) {
							atEdge = true;
						}
						break;
					case 1: // east
						if (x + Config.WIDTH / 2 >= map.width + map.bounds.right) {
							atEdge = true;
						}
						break;
					case 0: // west
						// Example: x 20, Config.WIDTH 30, bounds.left 10: 20 − 15 = 5 < 10, so a
						// west step is blocked.
						if (x - Config.WIDTH / 2 < map.bounds.left) {
							atEdge = true;
						}
						break;
					default:
						break;
				}
				collides = atEdge;
			}
			if (lastMoveKey == lastKey && moving) {
				stepLimit += 10;
			}

			if (lastMoveKey != lastKey) {
				stepLimit = 32;
			}

			// A step moves speed pixels along the direction and counts one step; once stepCount
			// passes stepLimit the walk ends and the count restarts at 0.
			if (!collides && moving) {
				children.removeAllElements();
				speed = MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(deltaTime),
					baseSpeed));
				if (direction == 0) {
					if (stepCount <= stepLimit) {
						x -= speed;
						stepCount++;
					} else {
						stepCount = 0;
						moving = false;
					}
				}
				if (direction == 1) {
					if (stepCount <= stepLimit) {
						x += speed;
						stepCount++;
					} else {
						stepCount = 0;
						moving = false;
					}
				}
				if (direction == 2) {
					if (stepCount <= stepLimit) {
						y -= speed;
						stepCount++;
					} else {
						stepCount = 0;
						moving = false;
					}
				}
				if (direction == 3) {
					if (stepCount <= stepLimit) {
						y += speed;
						stepCount++;
					} else {
						stepCount = 0;
						moving = false;
					}
				}
			} else {
				moving = false;
				stepLimit = 0;
			}
		} else {
			stepLimit = 0;
		}

		// walkTime gathers walking time. After walking stops, a report goes out once idleAccum
		// reaches 1000, and only if some walking happened since the last report.
		if (moving) {
			walkTime += deltaTime;
		}

		if (!moving && walkTime > 0) {
			idleAccum += deltaTime;

			if (idleAccum >= 1000) {
				walkTime = 0;
				idleAccum = 0;
				// The report uses the position from before clamping, while the avatar itself is
				// pulled inside the bounds; e.g. map width 500, bounds.right 20, x 530 sends 530
				// and sets x to 520.
				int px = x;
				int py = y;

				if (!ignoreBounds) {
					if (x > map.width + map.bounds.right) {
						x = map.width + map.bounds.right;
					}
					if (x < map.bounds.left)
						x = map.bounds.left;
					if (y > map.height + map.bounds.bottom) {
						y = map.height + map.bounds.bottom;
					}
					if (y < map.bounds.top) {
						y = map.bounds.top;
					}
				}

				ServerLink.instance.sendPosition(px, py, facingRight);
			}
		}

		if (followTarget) {
			findTarget();
		} else {
			// A held target is dropped once it leaves isInRange, and automatic picking resumes.
			if (target != null && !isInRange(target)) {
				target.selected = false;
				target = null;
				followTarget = true;
			}
		}

		if (movingToTarget) {
			moveToTarget(deltaTime);
		}

		// Bobbing moves y one pixel when more than 500 of time has built up since the last move;
		// startBob set targetY to the start, so y falls to 9 below and rises back to 1 past it,
		// e.g. 100 → 91 → 101.
		if (bobbing) {
			bobTimer += deltaTime;
			if (bobFalling) {
				if (bobTimer > 500) {
					y--;
					bobTimer = 0;
				}

				if (y < targetY - 8) {
					bobRising = true;
					bobFalling = false;
				}
			}

			if (bobRising) {
				if (bobTimer > 500) {
					y++;
					bobTimer = 0;
				}

				if (y > targetY) {
					bobRising = false;
					bobFalling = true;
				}
			}
		}

		// The selection arrow flips between two heights when more than 400 of time has passed
		// since the last flip.
		if (selected) {
			arrowTimer += deltaTime;
			if (arrowTimer > 400) {
				arrowTimer = 0;
				arrowRaised = !arrowRaised;
			}
		}

		// A closed menu keeps its state but is not advanced.
		if (menuOpen && menu != null) {
			menu.update(deltaTime);
		}
	}

	/**
	 * Steps each axis by speed toward targetX/targetY and snaps to the target when one step would
	 * reach or pass it; the direction comes from the signs of deltaX/deltaY stored when the walk
	 * began. Example: x 10, targetX 17, speed 5 gives 15, then 17.
	 */
	public void moveToTarget(int delta) {
		if (locked) {
			return;
		}

		speed = MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(delta), baseSpeed));

		// Zero deltas mean no walk is pending; arrival below zeroes them so later calls stop here.
		if (deltaX == 0 && deltaY == 0) {
			return;
		}

		if (x != targetX) {
			if (deltaX > 0) {
				if (x + speed < targetX) {
					x += speed;
				} else {
					x = targetX;
				}
			} else {
				if (x - speed > targetX) {
					x -= speed;
				} else {
					x = targetX;
				}
			}
		}

		if (y != targetY) {
			if (deltaY > 0) {
				if (y + speed < targetY) {
					y += speed;
				} else {
					y = targetY;
				}
			} else {
				if (y - speed > targetY) {
					y -= speed;
				} else {
					y = targetY;
				}
			}
		}

		// Arrival needs both axes on target; zeroing the deltas ends the walk for later calls.
		if (x == targetX && y == targetY) {
			movingToTarget = false;
			arrived = true;
			deltaX = 0;
			deltaY = 0;
		}
	}

	/**
	 * Children draw first so they sit behind; the arrow is one pixel higher while arrowRaised, the
	 * shadow is shifted by facing, and effects draw even when hidden.
	 */
	@Override
	public void render(Canvas canvas, int offsetX, int offsetY) {
		if (!hidden) {
			sortChildren();
			renderChildren(canvas, offsetX, offsetY);
			if (selected) {
				if (arrowRaised) {
					canvas.drawImage(ImageIds.selectArrow,
						x - offsetX, y - offsetY - height - 1,
						33);
				} else {
					canvas.drawImage(ImageIds.selectArrow, x - offsetX, y - offsetY - height,
						33);
				}
			}
			if (facingRight) {
				canvas.drawImage(ImageIds.shadow, x - offsetX - 12, y - offsetY - 5,
					0);
			} else {
				canvas.drawImage(ImageIds.shadow, x - offsetX - 9, y - offsetY - 5,
					0);
			}
			settings.render(canvas, x - offsetX, y - offsetY, moving | movingToTarget,
				facingRight);
		}

		drawEffects(canvas, offsetX, offsetY);
	}

	/**
	 * Draws from the array built by sortChildren, skipping null slots.
	 */
	public final void renderChildren(Canvas g, int offsetX, int offsetY) {
		for (int i = 0; i < sortedChildren.length; i++) {
			if (sortedChildren[i] != null) {
				sortedChildren[i].render(g, offsetX,
					offsetY);
			}
		}
	}

	/**
	 * The menu is anchored half an avatar height above the feet and moves with the avatar.
	 */
	public final void renderMenu(Canvas canvas, int offsetX, int offsetY) {
		if (menu != null && menuOpen) {
			menu.render(canvas,
				x - offsetX, y - offsetY - Config.HEIGHT / 2);
		}
	}

	/**
	 * Returns false when locked; otherwise ends key walking and sends a position report every 500
	 * of walking time before the base class runs.
	 */
	@Override
	public final boolean updateAndCheck(int deltaTime) {

		if (locked) {
			return false;
		}

		moving = false;

		// While walking, a report goes out every 500 of walking time. Resetting walkTime here also
		// makes the idle report in update wait for new walking.
		if (walkTime >= 500) {
			walkTime = 0;
			int px = x;
			int py = y;

			// Clamps the same way as the idle report in update: the server gets the position from
			// before clamping.
			if (!ignoreBounds) {
				if (x > map.width + map.bounds.right) {
					x = map.width + map.bounds.right;
				}
				if (x < map.bounds.left) {
					x = map.bounds.left;
				}
				if (y > map.height + map.bounds.bottom) {
					y = map.height + map.bounds.bottom;
				}
				if (y < map.bounds.top) {
					y = map.bounds.top;
				}
			}

			ServerLink.instance.sendPosition(px, py, facingRight);
		}

		stepCount = speed;
		return super.updateAndCheck(deltaTime);
	}

	/**
	 * Maps the four walking keys to direction codes the same way as handleKey and records the key
	 * for the stepLimit check in update.
	 */
	@Override
	public final boolean onKeyDirection(int keyCode) {
		if (locked) {
			return false;
		}

		lastMoveKey = keyCode;

		switch (keyCode) {
			case -2:
				direction = 3;
				break;
			case -4:
				direction = 0;
				break;
			case -8:
				direction = 1;
				break;
			case -1:
				direction = 2;
				break;
			default:
				break;
		}

		return super.onKeyDirection(keyCode);
	}

	/**
	 * The avatar faces the target's side; a target straight above or below faces right.
	 */
	public final void moveTo(Point point) {

		targetX = point.x;
		targetY = point.y;
		deltaX = targetX - x;
		deltaY = targetY - y;

		if (deltaX < 0) {
			facingRight = false;
		} else {
			facingRight = true;
		}

		movingToTarget = true;
		arrived = false;
	}

	/**
	 * Walks to a spot beside dest: its right edge when the avatar is to the right, its left x when
	 * to the left, or straight on when x already matches. The vertical spot differs for PlotActor,
	 * and facing is kept when deltaX is zero.
	 */
	public final void followActor(GameObject dest) {
		if (x == dest.x && y == dest.getCenterY() + Config.HEIGHT / 2 - 8) {
			arrived = true;
		} else {
			if (x == dest.x) {
				targetX = x;
			} else if (x > dest.x) {
				targetX = dest.x + dest.width;
			} else {
				targetX = dest.x;
			}

			if (dest instanceof PlotActor) {
				targetY = dest.getCenterY() + Config.HEIGHT / 2 - 8;
			} else {
				targetY = dest.getCenterY() + 8;
			}
			deltaX = targetX - x;
			deltaY = targetY - y;

			if (deltaX < 0) {
				facingRight = false;
			} else if (deltaX > 0) {
				facingRight = true;
			}

			movingToTarget = true;
			arrived = false;
		}
	}

	/**
	 * Starts the falling phase, with targetY as the lower end of the bob range.
	 */
	public final void startBob() {
		bobbing = true;
		bobFalling = true;
		targetY = y;
		deltaY = y - 8;
	}

	@Override
	public boolean handleKey(int key) {
		// Target cycling: findNearestTarget skips every object in ignoredTargets and the pick is
		// added to it, so repeated presses step through nearby objects. When none is left the list
		// is cleared and the second search starts the round again. A target found by either
		// search is held by switching followTarget off.
		if (key == -1048576) {

			// With a target already held, the first search moves to the next object not yet
			// visited; with none, only the second search runs.
			if (target != null) {
				findNearestTarget();
				rememberTarget();
			}

			if (target == null) {
				findNearestTarget();
				rememberTarget();
			}
			if (target != null) {
				followTarget = false;
			}

			return true;
		} else if (!menuOpen && key == -64 && !followTarget) {
			followTarget = true;
			return true;
		}

		// While locked and with no menu open, only -16 gets through.
		if (locked && !menuOpen && key != -16) {
			return false;
		}
		lastKey = key;
		if (menu != null && menuOpen) {
			switch (key) {
				// -16 confirms the current menu entry.
				case -16:

					// In MainScene or FriendScene a confirm warps to the selected entry's id
					// unless the menu is confirming; other scenes pass the key to the menu. In
					// FriendScene while confirming, control falls to the id dispatch below.
					if (menu instanceof WarpMenu) {
						WarpMenu m = (WarpMenu) menu;
						if (GameController.getCurrent() instanceof MainScene) {
							if (!m.confirming) {
								((MainScene) GameController.getCurrent())
									.warpTo(m.getSelected().id);
								return true;
							} else {
								m.handleKey(key);
								return true;
							}
						} else if (!(GameController.getCurrent() instanceof FriendScene)) {
							m.handleKey(key);
							return true;
						} else {
							if (!m.confirming) {
								((FriendScene) GameController.getCurrent())
									.warpTo(m.getSelected().id);
								return true;
							}
						}
					} else if (menu instanceof ChatPanel) {
						// The input handler gets the key first; if it does not consume it, the
						// friends-list tab or the typed text handles the confirm.
						if (!chat.inputHandler.handleKey(key)) {
							if (chat.getCurrentTab()
								.equals("Danh sách bạn"))
							{
								chat.getTab("Danh sách bạn").handleKey(key);
							} else
							if (!chat.textBox.getText().equals("")) {
								// Whispering
								if (chat.textBox
									.getText().startsWith("!") &&
									chat.textBox.getText()
									.indexOf(" ") > 0) {
									String user = chat.textBox.getText()
										.substring(
										1,
										chat.textBox.getText()
										.indexOf(" "));
									String message = chat.textBox.getText()
										.substring(
										chat.textBox.getText()
										.indexOf(
										" ") + 1,
										chat.textBox.getText()
										.length());
									showWhisper(user, message);
									ServerLink.instance
										.sendPrivateMessage(message,
										user);
								} else { //Chatting
									// The general tab sends public chat and any other tab sends a
									// private message to the tab's name; the text is echoed under
									// settings.name.
									if (chat
										.getCurrentTab().equals(
										"Chung")) {
										ServerLink.instance
											.sendChat(chat.textBox
											.getText());
									} else {
										ServerLink.instance
											.sendPrivateMessage(chat.textBox
											.getText(),
											chat
											.getCurrentTab());
									}
									chat.addMessage(chat
										.getCurrentTab(),
										new ChatMessage(
										settings.name,
										chat.textBox
										.getText()));
								}
								chat.textBox.clear();
							}
						}
						return true;
					} else if (menu instanceof ShopMenu) {
						menu.handleKey(key);
					} else if (menu instanceof HintMenu) {
						menu.handleKey(key);
						return true;
					}
					menu.reset();
					// submenu entries just open the next menu
					if (menu.getId() == 101 ||
						menu.getId() == 102 ||
						menu.getId() == 103 ||
						menu.getId() == 104 ||
						menu.getId() == 105 ||
						menu.getId() == 107 ||
						menu.getId() == 106 ||
						menu.getId() == 26)
					{
						openMenu(menu.getId());
					} else {
						EventBus b = GameController
							.instance.getDisplay().getEventBus();
						// Ids 17–20 drop a GiftItem 25 pixels in front of the avatar and 10 above
						// its feet, with types 0, 4, 5 and 3 for ids 17, 18, 19 and 20.
						if (menu.getId() == 17 ||
							menu.getId() == 18 ||
							menu.getId() == 20 ||
							menu.getId() == 19)
						{
							int giftX = facingRight ? x + 25 : x - 25;
							int giftType;
							switch (menu.getId()) {
								case 17:
									giftType = 0;
									break;
								case 18:
									giftType = 4;
									break;
								case 19:
									giftType = 5;
									break;
								case 20:
									giftType = 3;
									break;
								default:
									giftType = 0;
									break;
							}
							GiftItem gift = new GiftItem(giftX, y - 10, giftType);
							b.post("gift_admin", new Object[] { gift });
							menuOpen = false;
						} else {
							// Ids 2 and 4 leave the key switch right after posting, so the menu
							// stays open and the actions and root menu below are skipped.
							if (menu.getId() == 2) {
								b.post("home", null);
								break;
							} else if (menu.getId() == 4) {
								b.post("freeKoin", null);
								break;
							} else if (menu.getId() == 5) {
								b.post("event", null);
							} else if (menu.getId() == 13) {
								b.post("mail", null);
							} else if (menu.getId() == 12) {
								b.post("info", null);
							} else if (menu.getId() == 15) {
								b.post("friend", null);
							}

							if (!(menu instanceof WarpMenu)) {
								menuOpen = false;
								menu.reset();
							}

							EventBus scene = GameController
								.instance.getDisplay().getEventBus();

							// args is reused: the emote and game posts fill it first, then the
							// target block overwrites it.
							Object[] args = new Object[3];
							String name = "";
							// Emote ids 6–11 post "emo" with this avatar's name; ids 27–29 post
							// "game_123" with the target's name, or "" when the target is not an
							// avatar.
							switch (menu.getId()) {
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
									args[0] = settings.name;
									args[1] = String.valueOf(menu.getId());
									scene.post("emo", args);
									break;
								case 27:
								case 28:
								case 29:
									if (target instanceof Avatar) {
										name = ((Avatar) target).settings.name;
									}
									args[0] = name;
									args[1] = String.valueOf(menu.getId());
									scene.post("game_123", args);
									break;
								default:
									break;
							}

							// Target actions need a visible avatar target and an ItemMenu; args[0]
							// and args[1] get the two positions offset by the target's size, and
							// each case may overwrite them.
							if (target != null &&
								target instanceof Avatar &&
								!((Avatar) target).hidden &&
								menu instanceof ItemMenu)
							{
								args[0] = new Point(x - target.width,
									y - target.height);
								args[1] = new Point(target.x - target.width,
									target.y - target.height);
								args[2] = ((Avatar) target).settings.name;
								switch (menu.getId()) {
									case 25:
										ServerLink.instance.inviteToGang(((Avatar) target).settings.name);
										break;
									case 3:
										args[0] = ((Avatar) target).settings.name;
										scene.post("addFriend", args);
										break;
									case 0:
									case 1:
									case 16:
									case 21:
										if (!(target instanceof PetActor)) {
											args[0] = settings.name;
											args[1] = ((Avatar) target).settings.name;
											args[2] = String.valueOf(menu.getId());
											scene.post("action", args);
										}
										break;
									case 22:
										args[0] = ((Avatar) target).settings.name;
										scene.post("send_image", args);
										break;
									case 24:
										args[0] = ((Avatar) target).settings.name;
										scene.post("gift", args);
										break;
									case 14:
										ServerLink.instance.requestPhoto(((Avatar) target).settings.name);
										break;
									case 17:
									case 18:
									case 19:
									case 20:
										args[1] = ((Avatar) target).settings.name;
										args[2] = String.valueOf(menu.getId());
										scene.post("id", args);
										break;
									default:
										break;
								}
								// After an action the target is no longer held, so automatic
								// picking resumes.
								followTarget = true;
							}
							// Non-warp menus are swapped for a closed root menu, so the next -16
							// press reopens it at the top.
							if (!(menu instanceof WarpMenu)) {
								menuOpen = false;
								openMenu(100);
							}
						}
					}
					break;
				// Other keys go to the menu; unconsumed ones reach super.handleKey.
				default:
					if (menu.handleKey(key)) {
						return true;
					}
					break;

			}
		} else {
			// -1, -2, -4 and -8 walk up, down, left and right
			switch (key) {
				// -1, -2, -4 and -8 go through onKeyDirection so lastMoveKey matches lastKey,
				// which update needs to lengthen the walk.
				case -1:
					onKeyDirection(key);
					moving = true;
					direction = 2;
					break;
				case -2:
					onKeyDirection(key);
					moving = true;
					direction = 3;
					break;
				case -4:
					onKeyDirection(key);
					moving = true;
					direction = 0;
					this.facingRight = false;
					break;
				case -8:
					onKeyDirection(key);
					moving = true;
					direction = 1;
					facingRight = true;
					break;
				// With no menu open, -16 acts on the target by type: animals and plots post their
				// events, barriers post game_action_barrier (pickups as "pick" with a GiftItem),
				// and an ActorAction gives its own menu; otherwise the current or a new root menu
				// opens.
				case -16:
					if (locked) {
						return true;
					}
					if (target != null) {
						if (target instanceof AnimalActor) {
							GameController.getCurrent().post("animal_action",
								new Object[] { target });
						} else if (target instanceof PlotActor) {
							GameController.getCurrent().post("plot_action",
								new Object[] { target });
						} else if (target instanceof Barrier) {
							EventBus scene = GameController.getCurrent();
							Object[] args = new Object[10];
							args[0] = target.tag;
							if (target instanceof PickupActor) {
								GiftItem gift = new GiftItem(
									target.x,
									target.y,
									((PickupActor) target).itemType);
								args[0] = "pick";
								args[1] = gift;
							}
							scene.post("game_action_barrier", args);
						} else if (target instanceof ActorAction) {
							menu = ((ActorAction) target).getMenu();
							menuOpen = true;
						} else if (menu != null) {
							menuOpen = true;
						} else
						if (menu == null) {
							openMenu(100);
							menuOpen = true;
							if (target != null) {
								// Holding the target keeps it from changing while the root menu is
								// open.
								followTarget = false;
							}
						}
					} else {
						if (menu != null) {
							menuOpen = true;
						} else if (menu == null) {
							openMenu(100);
							menuOpen = true;
						}
					}
					break;
				default:
					return false;
			}

		}

		return super.handleKey(key);
	}

	/**
	 * Emote ids match the emote menu entries plus 23; any other id gives the idle emote for the
	 * avatar's gender.
	 */
	public final void setEmote(int emote) {
		EmoteIcon e =
			(settings.male) ?
				EmoteIds.idleMale : EmoteIds.idleFemale;
		switch (emote) {
			case 6:
				e = EmoteIds.dizzy;
				break;
			case 10:
				e = EmoteIds.happy;
				break;
			case 7:
				e = EmoteIds.inLove;
				break;
			case 9:
				e = EmoteIds.angry;
				break;
			case 11:
				e = EmoteIds.sad;
				break;
			case 8:
				e = EmoteIds.kiss;
				break;
			case 23:
				e = EmoteIds.sleep;
				break;
			default:
				break;
		}
		settings.setEmote(e);
	}

	/**
	 * Exchange sort by bottom edge (getTop() + getHeight()), ascending, so lower objects draw
	 * later and appear in front; null slots are never moved.
	 */
	public final void sortChildren() {
		if (children.size() <= 0) {
			return;
		}
		sortedChildren = new GameObject[children.size()];
		for (int k = 0; k < children.size(); k++) {
			sortedChildren[k] = ((GameObject) children
				.elementAt(k));
		}
		GameObject temp = null;
		for (int m = 0; m < sortedChildren.length; m++) {
			for (int n = m + 1; n < sortedChildren.length; n++) {
				if (sortedChildren[m] != null &&
					sortedChildren[n] != null)
				{
					if ((sortedChildren[m].getTop() +
						sortedChildren[m].getHeight()) >
						(sortedChildren[n].getTop() +
						sortedChildren[n].getHeight()))
					{
						temp = sortedChildren[m];
						sortedChildren[m] = sortedChildren[n];
						sortedChildren[n] = temp;
					}
				}

			}
		}
	}

	/**
	 * Two boxes with the same vertical band: the other object's top must lie from 20 above to 120
	 * below myTop − Config.HEIGHT. The second box is wider than the first, so it decides: the
	 * object's right edge is no more than 60 left of getLeft() and its left edge at most 90 right
	 * of it.
	 */
	private boolean isInRange(GameObject obj) {
		if ((obj.getLeft() + obj.width >= getLeft() + 60 && obj.getLeft() <= getLeft() +
			90 &&
			obj.getTop() >=
			getTop() -
			Config.HEIGHT -
			20 &&
			obj.getTop() <=
			getTop() -
			Config.HEIGHT +
			120) ||
			((obj.getLeft() + obj.width >= getLeft() - 60 && obj.getLeft() <= getLeft() +
			90 &&
			obj.getTop() >=
			getTop() -
			Config.HEIGHT -
			20 &&
			obj.getTop() <=
			getTop() -
			Config.HEIGHT +
			120)))
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The reference x is the avatar's front side, which changes with facing; targeting measures
	 * from here.
	 */
	@Override
	public final int getLeft() {
		int ref = x;
		if (facingRight) {
			ref += Config.WIDTH / 2;
		} else {
			ref -= Config.WIDTH / 2;
		}
		return ref;
	}

	/**
	 * y is the feet, so the top is one avatar height above it.
	 */
	@Override
	public final int getTop() {
		return y - Config.HEIGHT;
	}

	/**
	 * Unlike getLeft, this does not depend on facing.
	 */
	@Override
	public final int getCenterX() {
		return x + Config.WIDTH / 2;
	}

	@Override
	public final int getCenterY() {
		return getTop() + Config.HEIGHT / 2;
	}

	private void rememberTarget() {
		ignoredTargets.addElement(target);
	}

	/**
	 * Picks the object ahead of the avatar each frame. It skips warps, exits, non-interactive
	 * non-avatars, itself and hidden avatars. Centers must be vertically within dist − 5, and the
	 * reference x (center for avatars, front edge otherwise) must lie between the object's center
	 * and reach past it on the facing side, with 10 pixels of slack.
	 */
	private void findTarget() {
		if (target != null) {
			target.selected = false;
		}

		target = null;

		if (map == null || map.objects == null) {
			return;
		}

		for (int i = 0; i < map.objects.length; i++) {
			GameObject obj = map.objects[i];

			if (obj instanceof WarpBarrier ||
				obj instanceof ExitBarrier ||
				(!(obj instanceof Avatar) && !obj.interactive) ||
				obj == this)
			{
				continue;
			}

			int dist = 0, reach = 0;

			if (obj instanceof PlotActor) {
				reach = Config.HEIGHT / 2 +
					obj.height / 2 - 10;
				dist = 20;
			} else {
				reach = 20 + Config.HEIGHT / 2 + obj.height / 2;

				dist = 35;
			}

			int px;

			if (obj instanceof Avatar) {
				reach = 30 + Config.HEIGHT / 2 +
					obj.height / 2;

				dist = 45;
				px = getCenterX();
				if (((Avatar) obj).hidden) {
					continue;
				}
			} else {
				px = getLeft();
			}

			if (getCenterY() <= obj.getCenterY() + dist - 5 &&
				getCenterY() >=
				obj.getCenterY() -
				dist + 5) {
				if (facingRight) {
					if (!(px <= obj.getCenterX() + 10 &&
						px >=
						obj.getCenterX() -
						reach))
					{
						continue;
					}
				} else {
					if (!(px >= obj.getCenterX() - 10 &&
						px <=
						obj.getCenterX() +
						reach))
					{
						continue;
					}
				}
			} else {
				continue;
			}

			// Among candidates the current pick is kept only when it is at or beyond the new one
			// on both axes toward the facing side (left and up when facing left, right and down
			// when facing right); otherwise the new one replaces it, so the result can depend on
			// map order.
			if (!facingRight) {
				if (target != null) {
					if (target.getLeft() >= obj.getLeft()
						&&
						target.getTop() >= obj.getTop()
						) {
						continue;
					} else {
						target = obj;
					}
				} else {
					target = obj;
				}
			} else {
				if (target != null) {
					if (target.getLeft() <= obj.getLeft()
						&&
						target.getTop() <= obj.getTop()
						) {
						continue;
					} else {
						target = obj;
					}
				} else {
					target = obj;
				}
			}
		}

		if (target != null) {
			target.selected = true;
		} else {
			// Because findTarget runs every frame while followTarget is true, nothing in reach
			// also restarts target cycling.
			ignoredTargets.removeAllElements();
		}
	}

	/**
	 * Same exclusions and tie rule as findTarget, but uses isInRange and skips objects in
	 * ignoredTargets.
	 */
	private void findNearestTarget() {
		if (target != null) {
			target.selected = false;
		}

		target = null;

		if (map == null || map.objects == null) {
			return;
		}

		for (int i = 0; i < map.objects.length; i++) {
			GameObject obj = map.objects[i];

			if (obj instanceof WarpBarrier ||
				obj instanceof ExitBarrier ||
				(!(obj instanceof Avatar) && !obj.interactive) ||
				obj == this)
			{
				continue;
			}

			if (isInRange(obj)) {
				if (!ignoredTargets.contains(obj)) {
					if (!facingRight) {
						if (target != null) {
							if (target.getLeft() >= obj.getLeft() &&
								target.getTop() >= obj.getTop()) {
								continue;
							} else {
								target = obj;
							}
						} else {
							target = obj;
						}
					} else {
						if (target != null) {
							if (target.getLeft() <= obj.getLeft() &&
								target.getTop() <= obj.getTop()) {
								continue;
							} else {
								target = obj;
							}
						} else {
							target = obj;
						}
					}
				}
			}
		}

		if (target != null) {
			target.selected = true;
		} else {
			ignoredTargets.removeAllElements();
		}
	}

	/**
	 * Five pixels taller than the body, which shifts the bottom edge sortChildren uses when
	 * avatars are children.
	 */
	@Override
	public int getHeight() {
		return Config.HEIGHT + 5;
	}

	/**
	 * Locking also ends any key walk in progress.
	 */
	public final void setLocked(boolean value) {
		moving = false;
		locked = value;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * The new menu is shown right away.
	 */
	public final void setMenu(Menu menu) {
		this.menu = menu;
		menuOpen = true;
	}

	/**
	 * Any WarpMenu time display is refreshed, then the time is stored in the static
	 * ServerLink.serverTime.
	 */
	public final void setServerClock(int time) {
		if (menu != null) {
			if (menu instanceof WarpMenu) {
				((WarpMenu) menu).refreshTime();
			}
		}
		ServerLink.serverTime = time;
	}
}
