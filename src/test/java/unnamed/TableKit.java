/*
 * Each test gets its own FakeServer before it runs and closes it afterwards. The static helpers
 * work on the one shared display, so opening a screen makes it the target of every later press.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameController;

/** Shared steps of the table tests: the linked server, join as Main.open does, press keys, feed messages, read fields. */
abstract class TableKit {
	FakeServer s;

	@Before
	public void link() throws Exception {
		s = new FakeServer();
	}

	@After
	public void close() throws Exception {
		s.close();
	}

	static PlayerInfo[] players(boolean inGame, String... names) {
		PlayerInfo[] p = new PlayerInfo[names.length];
		for (int i = 0; i < p.length; i++) {
			// The first name owns the table; money is 1000 plus the index and the slot equals the
			// index, so ann gets 1000 and slot 0, and bob gets 1001 and slot 1.
			p[i] = new PlayerInfo(names[i], 1000 + i, i, i == 0, false, inGame);
		}
		return p;
	}

	static GameTableBase open(String place, String me, Object... joined) {
		ServerLink.userName = me;
		ServerLink.gameCode = place;
		GameTableBase t = (GameTableBase)Main.open(new GameMessage(ServerLink.TABLE_JOINED, joined));
		// The screen becomes the display's event bus so that press() and type() reach it.
		GameController.instance.getDisplay().setEventBus(t);
		return t;
	}

	static void press(int... keys) {
		for (int k : keys) {
			GameController.instance.getDisplay().press(k);
		}
	}

	static void type(String text) {
		// Each character code is pressed as a key.
		text.chars().forEach(TableKit::press);
	}

	/** Opens the table menu and chooses its n-th item. */
	static void menu(int n) {
		press(-16);
		for (int i = 0; i < n; i++) {
			press(-2);
		}
		press(-16);
	}

	static void msg(GameTableBase t, int type, Object... data) {
		t.handleMessage(new GameMessage(type, data));
	}

	static String req(FakeServer s) throws Exception {
		// deepToString turns the request into text such as [bid, 100] for comparison.
		return Arrays.deepToString(s.next());
	}

	static String button(GameTableBase t, int i) {
		MenuEntry b = t.buttons.get(i);
		return b == null ? null : b.label;
	}

	static String dialog(GameTableBase t) throws Exception {
		String[] d = (String[])field(t, "dialog").get(t);
		return d == null ? null : d[0];
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static Field field(Object o, String name) throws Exception {
		// Walks up the superclasses; a name found on no class ends in a NullPointerException once
		// the walk passes Object.
		for (Class c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}
}
