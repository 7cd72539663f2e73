/*
 * Starts a client: it logs in, waits up to 10000 ms for the server's answer, and open picks the
 * screen from it. A joined table gives BidGameScreen for xito or CardTableScreen for codes
 * starting with bacay. An entered map gives a WorldScene.
 */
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
		// open reads gameCode and userName, so both must be set before it runs.
		ServerLink.userName = args[0];
		ServerLink.gameCode = args[1];
		ServerLink.instance = ServerLink.connect();
		ServerLink.instance.login(args[0], args[1]);
		// A null from take is treated as no answer at all.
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
		// For a table, d[0] is the TableInfo, d[1] the players and the later slots integers; for a
		// map, d[0] is the map id and d[1] the gate.
		Object[] d = answer.getData();
		if (answer.getType() == ServerLink.TABLE_JOINED && ServerLink.gameCode.equals("xito")) {
			BidGameScreen table = new BidGameScreen();
			table.tableInfo = (TableInfo)d[0];
			table.setupTable((PlayerInfo[])d[1], (Integer)d[2], (Integer)d[3], (Integer)d[4]);
			return table;
		}
		if (answer.getType() == ServerLink.TABLE_JOINED && ServerLink.gameCode.startsWith("bacay")) {
			CardTableScreen table = new CardTableScreen();
			table.tableInfo = (TableInfo)d[0];
			table.setGameMode((Integer)d[2]);
			table.currentBet = table.previousBet = (Integer)d[3];
			table.loadPlayers((PlayerInfo[])d[1]);
			return table;
		}
		if (answer.getType() == ServerLink.MAP_ENTERED) {
			WorldScene scene = WorldScene.open((Integer)d[0], (Integer)d[1], new Avatar(0, 0, 0, new Config(ServerLink.userName, true)));
			// Passing the same answer sets entered and adds the players it lists; the Avatar's
			// position at the gate then goes to the server.
			scene.handleMessage(answer);
			ServerLink.instance.sendPosition(scene.me.x, scene.me.y, true);
			return scene;
		}
		// Reached for any other answer type, or for a joined table whose code matches neither
		// game.
		throw new IllegalArgumentException("Unknown place " + ServerLink.gameCode);
	}
}
