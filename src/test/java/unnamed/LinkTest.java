/*
 * Checks the real socket path: a chat request from ServerLink.instance reaches FakeServer as
 * command and text, and a chat message the server writes reaches the display's event bus.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

public class LinkTest {

	@Test
	public void requestReachesServerAndMessageReachesCurrentScreen() throws Exception {
		final Vector<GameMessage> got = new Vector<>();
		GameCanvas display = GameController.instance.getDisplay();
		display.setEventBus(new EventBus() {
			public void paint(Canvas g) {
			}

			public boolean handleMessage(GameMessage message) {
				got.add(message);
				return true;
			}
		});
		try (FakeServer server = new FakeServer()) {
			ServerLink.instance.sendChat("xin chao");
			assertArrayEquals(new Object[] {"chat", "xin chao"}, server.next());

			server.send(6, new ChatMessage("an", "hi"));
			// Delivery is asynchronous, so the display is stepped every 20 ms for up to 100 rounds
			// until the message arrives.
			for (int i = 0; i < 100 && got.isEmpty(); i++) {
				Thread.sleep(20);
				display.step(50);
			}
			assertEquals(6, got.get(0).getType());
			assertEquals("hi", ((ChatMessage)got.get(0).getData()[0]).text);
		}
	}
}
