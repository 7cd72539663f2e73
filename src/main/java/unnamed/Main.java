package unnamed;

import net.k2tek.network.ServerLink;
import tvlib.controller.GameCanvas;
import tvlib.controller.GameController;

/** The start: connects, logs in, builds the screen from the server's answer and runs it. */
public final class Main {

	private Main() {
	}

	/** Arguments: user name and place (xito, bacay, bacaynew or world). */
	public static void main(String[] args) throws Exception {
		ServerLink.userName = args[0];
		ServerLink.gameCode = args[1];
		ServerLink.instance = ServerLink.connect();
		ServerLink.instance.login(args[0], args[1]);
		GameMessage answer = ServerLink.instance.take(10000);
		if (answer == null) {
			throw new IllegalStateException("No answer from the server");
		}
		GameCanvas display = GameController.instance.getDisplay();
		display.setEventBus(open(answer));
		display.start(args[0] + " - " + args[1]);
	}

	/** Builds the screen for the server's answer to the login. */
	static EventBus open(GameMessage answer) {
		throw new IllegalArgumentException("Unknown place " + ServerLink.gameCode);
	}
}
