package unnamed;

import java.awt.Image;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

/** What MainScene and FriendScene share: a map of world.txt with its objects, the local Avatar and the other players. */
public abstract class WorldScene extends EventBus {

	private static final String[] kinds = {"wall", "warp", "exit", "pickup", "plot", "animal", "person"};
	private static final int[] colors = {0x505050, 0x3060ff, 0x9040ff, 0xffd000, 0x8b5a2b, 0xe0e0e0, 0xff8040};
	private static Vector data;

	public int id;
	public int width;
	public int height;
	public Insets bounds;
	public GameObject[] objects;
	public Avatar me;
	protected int ground;
	private String name;
	private final Vector all = new Vector();
	/** The event that goes to the server once the Avatar stands beside its object, and its arguments. */
	private String pendingEvent;
	private Object[] pendingArgs;
	/** Whether the server's map-entered message for this map came: moves and leaves before it belong to another map. */
	private boolean entered;

	/** The lines of world.txt split at spaces ("~" stands for a space), without comments. */
	static Vector data() {
		if (data == null) {
			data = new Vector();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
				WorldScene.class.getResourceAsStream("/world.txt"), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.isBlank() && !line.startsWith("#")) {
						String[] words = line.trim().split(" +");
						for (int i = 0; i < words.length; i++) {
							words[i] = words[i].replace('~', ' ');
						}
						data.addElement(words);
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	static int number(Object text) {
		return Integer.parseInt((String)text);
	}

	/** The maps of a "warpmenu" line, by name. */
	static MenuItem[] warpList(int list) {
		Vector items = new Vector();
		for (int i = 0; i < data().size(); i++) {
			String[] words = (String[])data().elementAt(i);
			for (int column = 2; words[0].equals("warpmenu") && number(words[1]) == list && column < words.length; column++) {
				for (int row = 0; row < data().size(); row++) {
					String[] map = (String[])data().elementAt(row);
					if (map[0].equals("map") && map[1].equals(words[column])) {
						items.addElement(new MenuItem(number(map[1]), map[9], ImageIds.blank(16, 16, colors[1])));
					}
				}
			}
		}
		MenuItem[] menuItems = new MenuItem[items.size()];
		items.copyInto(menuItems);
		return menuItems;
	}

	/** Shows the scene of a map (a FriendScene for a home) with the local Avatar at a gate and its menu closed. */
	public static WorldScene open(int mapId, int gate, Avatar me) {
		WorldScene scene = null;
		for (int i = 0; i < data().size(); i++) {
			String[] words = (String[])data().elementAt(i);
			if (words[0].equals("map")) {
				if (scene != null) {
					break;
				}
				if (number(words[1]) == mapId) {
					scene = words[4].equals("1") ? new FriendScene() : new MainScene();
					scene.id = mapId;
					scene.width = number(words[2]);
					scene.height = number(words[3]);
					scene.bounds = new Insets(number(words[5]), number(words[6]), number(words[7]), number(words[8]));
					scene.name = words[9];
					scene.me = me;
					me.map = scene;
				}
			} else if (scene != null) {
				scene.add(words, gate);
			}
		}
		scene.all.addElement(me);
		scene.listObjects();
		me.closeMenu();
		GameController.instance.getDisplay().setEventBus(scene);
		return scene;
	}

	/** objects: what the map holds, then the Avatars. */
	private void listObjects() {
		objects = new GameObject[all.size()];
		all.copyInto(objects);
	}

	/** A gate line places the Avatar; the others are objects: kind, name, x, y, width, height and more. */
	private void add(String[] words, int gate) {
		if (words[0].equals("gate")) {
			if (number(words[1]) == gate) {
				me.x = number(words[2]);
				me.y = number(words[3]);
			}
			return;
		}
		int x = number(words[2]);
		int y = number(words[3]);
		int objectWidth = number(words[4]);
		int objectHeight = number(words[5]);
		int index = all.size();
		int kind = Arrays.asList(kinds).indexOf(words[0]);
		Image image = ImageIds.blank(objectWidth, objectHeight, colors[kind]);
		GameObject object;
		switch (kind) {
			case 0:
				object = new Barrier(x, y, index, image, objectWidth, objectHeight);
				break;
			case 1:
				object = new WarpBarrier(x, y, index, image, objectWidth, objectHeight, number(words[6]), number(words[7]));
				break;
			case 2:
				object = new ExitBarrier(x, y, index, image, objectWidth, objectHeight, number(words[6]), number(words[7]));
				break;
			case 3:
				object = new PickupActor(x, y, index, image, objectWidth, objectHeight, number(words[6]));
				break;
			case 4:
				object = new PlotActor(x, y, index, image, objectWidth, objectHeight);
				break;
			case 5:
				object = new AnimalActor(x, y, index, image, objectWidth, objectHeight);
				break;
			default:
				MenuItem[] items = new MenuItem[words.length - 6];
				for (int i = 0; i < items.length; i++) {
					String[] entry = words[i + 6].split(":");
					items[i] = new MenuItem(number(entry[0]), entry[1], ImageIds.blank(16, 16, colors[6]));
				}
				object = new PersonActor(x, y, index, image, objectWidth, objectHeight, new ItemMenu(36, items));
		}
		object.tag = words[1];
		object.map = this;
		all.addElement(object);
	}

	/** Moves the local Avatar to gate 0 of a map. */
	public void warpTo(int mapId) {
		warpTo(mapId, 0);
	}

	/** Moves the local Avatar to a gate of a map and tells the server where it stands. */
	public void warpTo(int mapId, int gate) {
		open(mapId, gate, me);
		ServerLink.instance.requestWarp(mapId, me.x, me.y);
	}

	/**
	 * Sends an event to the server as request(event, args...): Avatars go as names, other objects as ids,
	 * nulls are left out. Fired on an object, the Avatar walks beside it first; a barrier with a map warps.
	 */
	public void post(String event, Object[] args) {
		Vector values = new Vector();
		for (int i = 0; args != null && i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof Avatar) {
				values.addElement(((Avatar)arg).settings.name);
			} else if (arg instanceof GameObject) {
				values.addElement(Integer.valueOf(((GameObject)arg).id));
			} else if (arg != null) {
				values.addElement(arg);
			}
		}
		if (args != null && args[0] instanceof GameObject) {
			pendingEvent = event;
			pendingArgs = values.toArray();
			me.followActor((GameObject)args[0]);
			return;
		}
		pendingEvent = null;
		ServerLink.instance.request(event, values.toArray());
		if (event.equals("game_action_barrier") && args[1] instanceof String && number(args[1]) >= 0) {
			warpTo(number(args[1]), number(args[2]));
		}
	}

	/**
	 * The local Avatar's turn, the held direction keys while no menu is open, then every object. Once the
	 * Avatar is beside the object of a pending event (or followActor found nothing to walk), its position
	 * and then the event go to the server.
	 */
	public void update(int delta) {
		me.updateAndCheck(delta);
		for (int key = -1; key >= -8; key *= 2) {
			if (!me.menuOpen && GameController.instance.getDisplay().isHeld(key)) {
				me.handleKey(key);
			}
		}
		for (int i = 0; i < objects.length; i++) {
			objects[i].update(delta);
		}
		if (pendingEvent != null && (me.arrived || me.deltaX == 0 && me.deltaY == 0)) {
			ServerLink.instance.sendPosition(me.x, me.y, me.facingRight);
			ServerLink.instance.request(pendingEvent, pendingArgs);
			pendingEvent = null;
		}
	}

	/** The right soft key closes the Avatar's open menu; every other key goes to the Avatar. */
	public boolean onKey(int key) {
		if (key == -64 && me.menuOpen) {
			me.closeMenu();
		} else {
			me.handleKey(key);
		}
		if (me.menu != null && me.menu.closed) {
			me.closeMenu();
		}
		return true;
	}

	/** The camera keeps the local Avatar in the middle unless the map ends. */
	public void paint(Canvas g) {
		int offsetX = Math.max(0, Math.min(me.x - GameCanvas.width / 2, width - GameCanvas.width));
		int offsetY = Math.max(0, Math.min(me.y - GameCanvas.height / 2, height - GameCanvas.height));
		g.setColor(ground);
		g.fillRect(-offsetX, -offsetY, width, height);
		for (int i = 0; i < objects.length; i++) {
			objects[i].render(g, offsetX, offsetY);
		}
		g.setColor(0xffffff);
		GameCanvas.getFont().drawString(g, name, 2, 0, 0);
		me.renderMenu(g, offsetX, offsetY);
	}

	private Avatar find(Object user) {
		for (int i = 0; i < all.size(); i++) {
			Object object = all.elementAt(i);
			if (object instanceof Avatar && ((Avatar)object).settings.name.equals(user)) {
				return (Avatar)object;
			}
		}
		return null;
	}

	/** Another player appears where it stands or walks to where it moved. */
	private void moved(Object user, Object x, Object y) {
		Avatar avatar = find(user);
		if (avatar != null) {
			avatar.moveTo(new Point(((Integer)x).intValue(), ((Integer)y).intValue()));
			return;
		}
		avatar = new Avatar(((Integer)x).intValue(), ((Integer)y).intValue(), 0, new Config((String)user, true), true);
		avatar.followTarget = false;
		avatar.map = this;
		all.addElement(avatar);
		listObjects();
	}

	public boolean handleMessage(GameMessage message) {
		Object[] content = message.getData();
		Avatar sender = null;
		if (message.getType() == ServerLink.EMOTE || message.getType() == ServerLink.ACTION) {
			sender = find(content[0]);
		}
		switch (message.getType()) {
			case ServerLink.MAP_ENTERED:
				entered = ((Integer)content[0]).intValue() == id;
				for (int i = 2; entered && i + 2 < content.length; i += 3) {
					moved(content[i], content[i + 1], content[i + 2]);
				}
				break;
			case ServerLink.AVATAR_MOVED:
				if (entered) {
					moved(content[0], content[1], content[2]);
				}
				break;
			case ServerLink.AVATAR_LEFT:
				if (entered) {
					all.removeElement(find(content[0]));
					listObjects();
				}
				break;
			case 6:
				me.receiveChat((ChatMessage)content[0]);
				break;
			case ServerLink.WHISPER:
				me.receiveWhisper((ChatMessage)content[0]);
				break;
			case ServerLink.EMOTE:
				if (sender != null) {
					sender.setEmote(((Integer)content[1]).intValue());
				}
				break;
			case ServerLink.ACTION:
				Avatar receiver = find(content[1]);
				int action = ((Integer)content[2]).intValue();
				Image image = ImageIds.fight;
				if (action == 0) {
					image = ImageIds.sandal;
				} else if (action == 1) {
					image = ImageIds.heart;
				} else if (action == 16) {
					image = ImageIds.egg;
				}
				if (sender != null && receiver != null) {
					receiver.addEffect(new Effect(image, sender.x, sender.y - 20, receiver.x, receiver.y - 20));
				}
				break;
			case ServerLink.SERVER_TIME:
				me.setServerClock(((Integer)content[0]).intValue());
				break;
			case ServerLink.FRIEND_LIST:
				me.chat.addTab("Danh sách bạn");
				ChatPanel.Tab tab = me.chat.getTab("Danh sách bạn");
				tab.lines.removeAllElements();
				String[] friends = (String[])content[0];
				for (int i = 0; i < friends.length; i++) {
					tab.lines.addElement(new ChatMessage(friends[i], ""));
				}
				me.chat.selectTab(tab.name);
				me.chat.inputHandler.attach(this);
				me.setMenu(me.chat);
				break;
			case ServerLink.INFO_TEXT:
				me.setMenu(new HintMenu((String)content[0]));
				break;
			default:
				return false;
		}
		return true;
	}
}
