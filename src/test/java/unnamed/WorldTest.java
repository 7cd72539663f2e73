/*
 * Tests the world scene against FakeServer. enter opens map 0 through Main.open with another
 * avatar, bo, at 100,200 and expects the first move report. Tests place the local avatar, hold
 * keys by writing the display's private held set, and run 50 ms frames on the current controller,
 * which changes when a warp swaps scenes. Requests are read in send order, with next(command)
 * skipping others, and close empties held and hides the display before the next test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

public class WorldTest {

	private final GameCanvas display = GameController.instance.getDisplay();
	private FakeServer server;
	private WorldScene scene;
	private Avatar me;

	@Before
	public void enter() throws Exception {
		server = new FakeServer();
		ServerLink.userName = "an";
		scene = (WorldScene) Main.open(new GameMessage(ServerLink.MAP_ENTERED, new Object[] {0, 0, "bo", 100, 200}));
		me = scene.me;
		// Entering reports the local position 240,300 at once.
		assertArrayEquals(new Object[] {"move", 240, 300, true}, server.next());
	}

	@After
	public void close() throws Exception {
		held().clear();
		display.show(null);
		server.close();
	}

	@SuppressWarnings("unchecked")
	private Set<Integer> held() throws Exception {
		java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("held");
		f.setAccessible(true);
		return (Set<Integer>) f.get(display);
	}

	/** The next request of that command, skipping others. */
	private Object[] next(String command) throws Exception {
		// Loops until the command arrives; if it never does, FakeServer's 5000 ms socket timeout
		// ends the wait.
		for (Object[] r = server.next();; r = server.next()) {
			if (r[0].equals(command)) {
				return r;
			}
		}
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			GameController.getCurrent().update(50);
		}
	}

	private void at(int x, int y) {
		// One frame after the move lets the scene choose a target for the new spot.
		me.x = x;
		me.y = y;
		frames(1);
	}

	private void keys(int... keys) {
		for (int k : keys) {
			display.press(k);
		}
	}

	private void message(int type, Object... data) {
		GameController.getCurrent().handleMessage(new GameMessage(type, data));
	}

	private Avatar bo() {
		for (GameObject o : ((WorldScene) GameController.getCurrent()).objects) {
			if (o instanceof Avatar && ((Avatar) o).settings.name.equals("bo")) {
				return (Avatar) o;
			}
		}
		return null;
	}

	@Test
	public void enteringShowsMapAndOthersWhoMoveAndLeave() {
		assertTrue(scene instanceof MainScene);
		assertEquals(me, scene.objects[scene.objects.length - 2]);
		assertEquals(100, bo().x);
		scene.paint(new Canvas(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).getGraphics()));
		message(ServerLink.AVATAR_MOVED, "bo", 130, 200);
		// bo walks to the reported x over ten frames, and leaving removes him.
		frames(10);
		assertEquals(130, bo().x);
		message(ServerLink.AVATAR_LEFT, "bo");
		assertNull(bo());
	}

	@Test
	public void heldArrowWalksAndReportsWhileWalkingAndOnceAfter() throws Exception {
		keys(-8);
		held().add(-8);
		// While the key is held, a move report goes out mid-walk at 290. After release the walk
		// ends at 300 and one more frame sends the final report, and then 40 idle frames send
		// nothing before the chat.
		frames(11);
		assertArrayEquals(new Object[] {"move", 290, 300, true}, server.next());
		frames(1);
		held().clear();
		frames(19);
		assertEquals(300, me.x);
		frames(1);
		assertArrayEquals(new Object[] {"move", 300, 300, true}, server.next());
		frames(40);
		ServerLink.instance.sendChat("end");
		assertEquals("chat", server.next()[0]);
	}

	@Test
	public void warpBarriersExitsAndMenusMoveThePlayer() throws Exception {
		at(40, 330);
		// Holding -2 for five frames near 40,330 opens the warp menu.
		held().add(-2);
		frames(5);
		held().clear();
		assertTrue(me.menu instanceof WarpMenu && me.menuOpen);
		message(ServerLink.SERVER_TIME, 3600);
		assertEquals(3600, ServerLink.serverTime);
		java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("keys");
		f.setAccessible(true);
		// The AWT listener behind the display gets two right presses, which choose map 1, and its
		// warp request carries 40,200.
		KeyListener listener = (KeyListener) f.get(display);
		KeyEvent right = new KeyEvent(new java.awt.Canvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		listener.keyPressed(right);
		listener.keyPressed(right);
		listener.keyReleased(right);
		keys(-16);
		WorldScene s = (WorldScene) GameController.getCurrent();
		assertEquals(1, s.id);
		assertArrayEquals(new Object[] {"warp", 1, 40, 200}, next("warp"));
		// Moves for the new map are ignored until its MAP_ENTERED arrives.
		message(ServerLink.AVATAR_MOVED, "bo", 100, 200);
		assertNull(bo());
		message(ServerLink.MAP_ENTERED, 1, 0);
		message(ServerLink.AVATAR_MOVED, "bo", 100, 200);
		assertEquals(100, bo().x);
		// Holding -4 walks off the left edge back to map 0 at x 420.
		held().add(-4);
		frames(6);
		held().clear();
		assertEquals(0, ((WorldScene) GameController.getCurrent()).id);
		assertEquals(420, me.x);
		next("warp");
		at(80, 110);
		held().add(-1);
		frames(15);
		held().clear();
		// Walking into the barrier from 80,110 sends its action, and confirming warps to a
		// FriendScene.
		assertEquals("farm_warp", next("game_action_barrier")[1]);
		keys(-16);
		assertEquals("warp", server.next()[0]);
		assertTrue(GameController.getCurrent() instanceof FriendScene);
	}

	@Test
	public void targetIsChosenCycledAndResumed() {
		at(180, 120);
		GameObject person = me.target;
		assertTrue(person instanceof PersonActor && person.selected);
		// This key moves the target to the next object and clears the old one's selected flag.
		// After -64 the automatic choice resumes, and away from everyone at 300,210 the key picks
		// the nearest object.
		keys(-1048576);
		assertEquals(bo(), me.target);
		assertFalse(person.selected);
		keys(-1048576);
		assertEquals(person, me.target);
		keys(-1048576);
		frames(1);
		assertEquals(bo(), me.target);
		keys(-64);
		frames(1);
		assertEquals(person, me.target);
		at(300, 210);
		assertNull(me.target);
		keys(-1048576);
		GameObject nearest = me.target;
		frames(1);
		assertTrue(nearest.selected);
		assertEquals(nearest, me.target);
	}

	@Test
	public void actionMenuEntriesReachTheServerAndAnswersShow() throws Exception {
		at(80, 200);
		assertEquals(bo(), me.target);
		// Each path lists how many -8 presses come before each -16, then the expected command and
		// first argument. For {3, 1, "mail"}, the test opens the menu, moves down 3, confirms,
		// moves down 1, confirms, and expects mail.
		Object[][] paths = {{1, 0, "emo", "an"}, {0, 0, "action", "an"}, {0, 4, 0, "game_123", "bo"},
			{2, 0, "photo", "bo"}, {2, 1, "send_image", "bo"}, {3, 0, "info"}, {3, 1, "mail"},
			{5, 0, "addFriend", "bo"}, {5, 2, "gift", "bo"}, {5, 3, "gang", "bo"}, {5, 1, "friend"}};
		for (Object[] p : paths) {
			keys(-16);
			int i = 0;
			for (; p[i] instanceof Integer; i++) {
				for (int k = 0; k < (Integer) p[i]; k++) {
					keys(-8);
				}
				keys(-16);
			}
			Object[] r = server.next();
			assertEquals(p[i], r[0]);
			// A path without a second value checks only the command.
			if (i + 1 < p.length) {
				assertEquals(p[i + 1], r[1]);
			}
			assertFalse(me.menuOpen);
		}
		// A friend list opens its chat tab, and info text opens a hint menu. Emote 10 and action
		// 16 show on bo as EmoteIds.happy and an ImageIds.egg effect.
		message(ServerLink.FRIEND_LIST, (Object) new String[] {"bo"});
		assertEquals("Danh sách bạn", me.chat.getCurrentTab());
		assertTrue(me.menuOpen);
		message(ServerLink.INFO_TEXT, "Hòm thư trống.");
		assertTrue(me.menu instanceof HintMenu);
		keys(-16);
		assertFalse(me.menuOpen);
		message(ServerLink.EMOTE, "bo", 10);
		assertEquals(EmoteIds.happy, bo().settings.emote);
		message(ServerLink.ACTION, "an", "bo", 16);
		assertSame(ImageIds.egg, TableKit.get(((Vector) TableKit.get(bo(), "effects")).elementAt(0), "image"));
	}

	@Test
	public void chatWhispersInTheirOwnTab() throws Exception {
		keys(-16, -8, -8, -8, -8, -16);
		assertSame(me.chat, me.menu);
		// After "!bo " the rest is whispered to bo. The 8 deletes the i, so "hi" plus "a" sends
		// "ha", and later lines typed in bo's tab go to bo too.
		keys('!', 'b', 'o', ' ', 'h', 'i', 8, 'a', -16);
		assertArrayEquals(new Object[] {"whisper", "bo", "ha"}, server.next());
		assertEquals("bo", me.chat.getCurrentTab());
		message(ServerLink.WHISPER, new ChatMessage("cu", "chao"));
		assertEquals("chao", ((ChatMessage) me.chat.getTab("cu").lines.elementAt(0)).text);
		keys('o', 'k', -16);
		assertArrayEquals(new Object[] {"whisper", "bo", "ok"}, server.next());
		// After -4, the same "!x" goes out as ordinary chat.
		keys(-4, '!', 'x', -16);
		assertArrayEquals(new Object[] {"chat", "!x"}, server.next());
		message(6, new ChatMessage("bo", "hi"));
		assertEquals(2, me.chat.getTab("Chung").lines.size());
		keys(-64);
		assertFalse(me.menuOpen);
	}

	@Test
	public void fireOnAnimalPickupAndPerson() throws Exception {
		at(280, 150);
		GameObject animal = me.target;
		assertTrue(animal instanceof AnimalActor);
		keys(-16);
		frames(5);
		assertEquals(300, me.x);
		// Fire on an animal first walks to it and reports the move, then sends animal_action with
		// the animal's id.
		assertArrayEquals(new Object[] {"move", 300, 140, true}, server.next());
		assertArrayEquals(new Object[] {"animal_action", animal.id}, server.next());
		keys(-16);
		frames(1);
		assertArrayEquals(new Object[] {"animal_action", animal.id}, next("animal_action"));
		at(290, 270);
		keys(-16);
		Object[] r = server.next();
		// At 290,270 fire picks up a gift item of type 3.
		assertEquals("pick", r[1]);
		assertEquals(3, ((GiftItem) r[2]).type);
		at(180, 120);
		keys(-16, -16);
		assertEquals("event", next("event")[0]);
	}

	@Test
	public void barriersAndEdgesBlockEachDirection() {
		MainScene s = new MainScene();
		s.width = s.height = 200;
		s.bounds = new Insets(50, 0, 0, 0);
		me.map = s;
		// Each case gives the key and the start x and y, then a barrier's x, y, width and height.
		// Three-value cases test the map edges and the top bound of 50. Only the y 75 case moves,
		// up by 5.
		int[][] cases = {{-4, 100, 100, 80, 90, 12, 20}, {-8, 100, 100, 108, 90, 12, 20},
			{-1, 100, 100, 90, 80, 20, 20}, {-2, 100, 100, 90, 104, 20, 20},
			{-4, 5, 100}, {-8, 195, 100}, {-1, 100, 65}, {-2, 100, 200}, {-1, 100, 75}};
		for (int[] c : cases) {
			s.objects = c.length == 3 ? new GameObject[] {me} : new GameObject[] {me, new Barrier(c[3], c[4], 0, null, c[5], c[6])};
			me.x = c[1];
			me.y = c[2];
			me.handleKey(c[0]);
			me.update(50);
			assertEquals(c[1], me.x);
			assertEquals(c[2] + (c[2] == 75 ? -5 : 0), me.y);
		}
		Barrier open = new Barrier(80, 90, 0, null, 12, 20);
		open.passThrough = true;
		// The solid barrier at 80 still blocks the step left, even though a pass-through barrier
		// sits at the same spot.
		s.objects = new GameObject[] {me, new Barrier(140, 90, 0, null, 12, 20), open, new Barrier(80, 90, 0, null, 12, 20)};
		me.y = 100;
		me.handleKey(-4);
		me.update(50);
		assertEquals(100, me.x);
		assertEquals(Config.WIDTH, me.width);
	}
}
