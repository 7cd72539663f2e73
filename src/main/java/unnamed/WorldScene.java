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
	private static Vector<String[]> data;

	public int id, width, height;
	public Insets bounds;
	public GameObject[] objects;
	public Avatar me;
	protected int ground;
	private String name;
	private final Vector<GameObject> all = new Vector<>();
	private Runnable pending;

	/** The lines of world.txt split at spaces ("~" stands for a space), without comments. */
	static Vector<String[]> data() {
		if (data == null) {
			data = new Vector<>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
				WorldScene.class.getResourceAsStream("/world.txt"), StandardCharsets.UTF_8))) {
				for (String l; (l = r.readLine()) != null;) {
					if (!l.isBlank() && !l.startsWith("#")) {
						data.add(Arrays.stream(l.trim().split(" +")).map(w -> w.replace('~', ' ')).toArray(String[]::new));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return data;
	}

	static int n(Object text) {
		return Integer.parseInt((String) text);
	}

	/** The maps of a "warpmenu" line, by name. */
	static MenuItem[] warpList(int list) {
		Vector<MenuItem> items = new Vector<>();
		for (String[] w : data()) {
			for (int i = 2; w[0].equals("warpmenu") && n(w[1]) == list && i < w.length; i++) {
				for (String[] m : data()) {
					if (m[0].equals("map") && m[1].equals(w[i])) {
						items.add(new MenuItem(n(m[1]), m[9], ImageIds.blank(16, 16, colors[1])));
					}
				}
			}
		}
		return items.toArray(new MenuItem[0]);
	}

	/** Shows the scene of a map (a FriendScene for a home) with the local Avatar at a gate and its menu closed. */
	public static WorldScene open(int mapId, int gate, Avatar me) {
		WorldScene s = null;
		for (String[] w : data()) {
			if (w[0].equals("map")) {
				if (s != null) {
					break;
				}
				if (n(w[1]) == mapId) {
					s = w[4].equals("1") ? new FriendScene() : new MainScene();
					s.id = mapId;
					s.width = n(w[2]);
					s.height = n(w[3]);
					s.bounds = new Insets(n(w[5]), n(w[6]), n(w[7]), n(w[8]));
					s.name = w[9];
					s.me = me;
					me.map = s;
				}
			} else if (s != null) {
				s.add(w, gate);
			}
		}
		s.all.add(me);
		s.objects = s.all.toArray(new GameObject[0]);
		me.closeMenu();
		GameController.instance.getDisplay().setEventBus(s);
		return s;
	}

	/** A gate line places the Avatar; the others are objects: kind, name, x, y, width, height and more. */
	private void add(String[] w, int gate) {
		if (w[0].equals("gate")) {
			if (n(w[1]) == gate) {
				me.x = n(w[2]);
				me.y = n(w[3]);
			}
			return;
		}
		int x = n(w[2]), y = n(w[3]), wd = n(w[4]), h = n(w[5]), k = all.size();
		int kind = Arrays.asList(kinds).indexOf(w[0]);
		Image im = ImageIds.blank(wd, h, colors[kind]);
		GameObject o;
		switch (kind) {
			case 0:
				o = new Barrier(x, y, k, im, wd, h);
				break;
			case 1:
				o = new WarpBarrier(x, y, k, im, wd, h, n(w[6]), n(w[7]));
				break;
			case 2:
				o = new ExitBarrier(x, y, k, im, wd, h, n(w[6]), n(w[7]));
				break;
			case 3:
				o = new PickupActor(x, y, k, im, wd, h, n(w[6]));
				break;
			case 4:
				o = new PlotActor(x, y, k, im, wd, h);
				break;
			case 5:
				o = new AnimalActor(x, y, k, im, wd, h);
				break;
			default:
				MenuItem[] items = new MenuItem[w.length - 6];
				for (int i = 0; i < items.length; i++) {
					String[] e = w[i + 6].split(":");
					items[i] = new MenuItem(n(e[0]), e[1], ImageIds.blank(16, 16, colors[6]));
				}
				o = new PersonActor(x, y, k, im, wd, h, new ItemMenu(36, items));
		}
		o.tag = w[1];
		o.map = this;
		all.add(o);
	}

	/** Moves the local Avatar to gate 0 of a map. */
	public void warpTo(int mapId) {
		warpTo(mapId, 0);
	}

	/** Moves the local Avatar to a gate of a map and tells the server where it stands. */
	public void warpTo(int mapId, int gate) {
		open(mapId, gate, me);
		ServerLink.instance.request("warp", mapId, me.x, me.y);
	}

	/**
	 * Sends an event to the server as request(event, args...): Avatars go as names, other objects as ids,
	 * nulls are left out. Fired on an object, the Avatar walks beside it first; a barrier with a map warps.
	 */
	public void post(String event, Object[] args) {
		Vector<Object> v = new Vector<>();
		for (int i = 0; args != null && i < args.length; i++) {
			Object o = args[i];
			if (o != null) {
				v.add(o instanceof Avatar ? ((Avatar) o).settings.name : o instanceof GameObject ? (Object) ((GameObject) o).id : o);
			}
		}
		pending = () -> ServerLink.instance.request(event, v.toArray());
		if (args != null && args[0] instanceof GameObject) {
			me.followActor((GameObject) args[0]);
			return;
		}
		pending.run();
		pending = null;
		if (event.equals("game_action_barrier") && args[1] instanceof String && n(args[1]) >= 0) {
			warpTo(n(args[1]), n(args[2]));
		}
	}

	/**
	 * The local Avatar's turn, the held direction keys while no menu is open, then every object. A pending
	 * action goes once the Avatar is beside its object (or followActor found nothing to walk).
	 */
	public void update(int delta) {
		me.updateAndCheck(delta);
		for (int k = -1; k >= -8; k *= 2) {
			if (!me.menuOpen && GameController.instance.getDisplay().isHeld(k)) {
				me.handleKey(k);
			}
		}
		for (GameObject o : objects) {
			o.update(delta);
		}
		if (pending != null && (me.arrived || me.deltaX == 0 && me.deltaY == 0)) {
			pending.run();
			pending = null;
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
		int ox = Math.max(0, Math.min(me.x - GameCanvas.width / 2, width - GameCanvas.width));
		int oy = Math.max(0, Math.min(me.y - GameCanvas.height / 2, height - GameCanvas.height));
		g.setColor(ground);
		g.fillRect(-ox, -oy, width, height);
		for (GameObject o : objects) {
			o.render(g, ox, oy);
		}
		g.setColor(0xffffff);
		GameCanvas.getFont().drawString(g, name, 2, 0, 0);
		me.renderMenu(g, ox, oy);
	}

	private Avatar find(Object user) {
		for (GameObject o : all) {
			if (o instanceof Avatar && ((Avatar) o).settings.name.equals(user)) {
				return (Avatar) o;
			}
		}
		return null;
	}

	/** Another player appears where it stands or walks to where it moved. */
	private void moved(Object user, Object x, Object y) {
		Avatar a = find(user);
		if (a != null) {
			a.moveTo(new Point((Integer) x, (Integer) y));
			return;
		}
		a = new Avatar((Integer) x, (Integer) y, 0, new Config((String) user, true), true);
		a.followTarget = false;
		a.map = this;
		all.add(a);
		objects = all.toArray(new GameObject[0]);
	}

	public boolean handleMessage(GameMessage message) {
		Object[] d = message.getData();
		Avatar a = message.getType() == ServerLink.EMOTE || message.getType() == ServerLink.ACTION ? find(d[0]) : null;
		switch (message.getType()) {
			case ServerLink.MAP_ENTERED:
				for (int i = 2; (Integer) d[0] == id && i + 2 < d.length; i += 3) {
					moved(d[i], d[i + 1], d[i + 2]);
				}
				break;
			case ServerLink.AVATAR_MOVED:
				moved(d[0], d[1], d[2]);
				break;
			case ServerLink.AVATAR_LEFT:
				all.remove(find(d[0]));
				objects = all.toArray(new GameObject[0]);
				break;
			case 6:
				me.receiveChat((ChatMessage) d[0]);
				break;
			case ServerLink.WHISPER:
				me.receiveWhisper((ChatMessage) d[0]);
				break;
			case ServerLink.EMOTE:
				if (a != null) {
					a.setEmote((Integer) d[1]);
				}
				break;
			case ServerLink.ACTION:
				Avatar to = find(d[1]);
				int act = (Integer) d[2];
				if (a != null && to != null) {
					to.addEffect(new Effect(act == 0 ? ImageIds.sandal : act == 1 ? ImageIds.heart : act == 16 ? ImageIds.egg : ImageIds.fight,
						a.x, a.y - 20, to.x, to.y - 20));
				}
				break;
			case ServerLink.SERVER_TIME:
				me.setServerClock((Integer) d[0]);
				break;
			case ServerLink.FRIEND_LIST:
				me.chat.addTab("Danh sách bạn");
				ChatPanel.Tab t = me.chat.getTab("Danh sách bạn");
				t.lines.clear();
				for (String f : (String[]) d[0]) {
					t.lines.add(new ChatMessage(f, ""));
				}
				me.chat.selectTab(t.name);
				me.chat.inputHandler.attach(this);
				me.setMenu(me.chat);
				break;
			case ServerLink.INFO_TEXT:
				me.setMenu(new HintMenu((String) d[0]));
				break;
			default:
				return false;
		}
		return true;
	}
}
