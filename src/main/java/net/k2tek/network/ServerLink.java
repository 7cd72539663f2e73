package net.k2tek.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.GameMessage;

/**
 * The one link to the game server: each request goes out as an object array (the command, then its
 * arguments) and each incoming GameMessage is queued for the display loop.
 */
public class ServerLink {

	/** Message types that the link numbers; the others are the game's own. */
	public static final int TABLE_JOINED = 1, TABLE_EXITED = 2, INFO_TEXT = 3, MAP_ENTERED = 20,
		AVATAR_MOVED = 21, AVATAR_LEFT = 22, WHISPER = 23, EMOTE = 24, ACTION = 25, SERVER_TIME = 26,
		FRIEND_LIST = 27;

	public static ServerLink instance;
	public static String userName = "";
	public static String gameCode = "";
	public static int serverTime;

	private final ObjectOutputStream out;
	private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

	/** Connects to the host and port of the settings server.host and server.port (default this machine). */
	public static ServerLink connect() throws IOException {
		return new ServerLink(System.getProperty("server.host", "localhost"),
			Integer.getInteger("server.port", 7070));
	}

	public ServerLink(String host, int port) throws IOException {
		final Socket socket = new Socket(host, port);
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					while (true) {
						queue.add((GameMessage)in.readObject());
					}
				} catch (IOException | ClassNotFoundException e) {
					System.err.println("Server link closed: " + e);
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void request(String command, Object... args) {
		Object[] message = new Object[args.length + 1];
		message[0] = command;
		System.arraycopy(args, 0, message, 1, args.length);
		try {
			out.writeObject(message);
			out.reset();
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The next queued message, or null. */
	public GameMessage poll() {
		return (GameMessage)queue.poll();
	}

	/** Waits up to the given time for the next message. */
	public GameMessage take(long millis) throws InterruptedException {
		return (GameMessage)queue.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void login(String user, String place) {
		request("login", user, place);
	}

	public void sendReady() {
		request("ready");
	}

	public void sendStart() {
		request("start");
	}

	public void requestLeaveTable(int tableId) {
		request("leave", tableId);
	}

	public void requestWarp(int mapId, int x, int y) {
		request("warp", mapId, x, y);
	}

	public void placeBid(int amount) { request("bid", amount); }
	public void endGame() { request("fold"); }
	public void sendFlipCards(java.util.Vector cards) { request("flip", cards); }
	public void sendGameMode(int mode) { request("mode", mode); }
	public void setTableBet(int amount) { request("bet", amount); }
	public void inviteFriend(String user) { request("invite", user); }
	public void setTablePassword(String password) { request("password", password); }
	public void setPlayerCount(int count) { request("players", count); }
	public void kickPlayer(String user) { request("kick", user); }
	public void makeFriend(String user) { request("friend", user); }
	public void sendFeedback(String text) { request("feedback", text); }

	public void inviteToGang(String user) { request("gang", user); }
	public void requestPhoto(String user) { request("photo", user); }

	public void sendChat(String text) {
		request("chat", text);
	}

	public void sendPrivateMessage(String text, String user) {
		request("whisper", user, text);
	}

	public void sendPosition(int x, int y, boolean facingRight) {
		request("move", x, y, facingRight);
	}
}
