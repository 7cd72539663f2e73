/*
 * A STAND-IN for the game server, not the real one: a small program on a loopback port that keeps
 * one table per place (and the world) and answers each request with the messages the client
 * expects. Start it with: bash stubs/run.sh  (setting: -Dserver.port, default 7070)
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import unnamed.GameMessage;

public final class StandInServer {

	/** One place of the game: a table or the world. Every call is made under the server's lock. */
	interface Place {
		void handle(Client client, String command, Object[] args);

		void leave(Client client);
	}

	/** A connected player. */
	static final class Client {
		String user;
		Place place;
		private final ObjectOutputStream out;

		Client(Socket socket) throws IOException {
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
		}

		void send(int type, Object... data) {
			try {
				out.writeObject(new GameMessage(type, data));
				out.reset();
				out.flush();
			} catch (IOException e) {
				System.err.println(user + ": " + e);
			}
		}
	}

	private static final Map<String, Place> places = new HashMap<>();
	private static final Object lock = new Object();

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("server.port", 7070);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in game server on port " + port);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		Client client = null;
		try (socket) {
			client = new Client(socket);
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true) {
				Object[] request = (Object[])in.readObject();
				Object[] args = java.util.Arrays.copyOfRange(request, 1, request.length);
				System.out.println((client.user == null ? "?" : client.user) + " > " + java.util.Arrays.deepToString(request));
				synchronized (lock) {
					if ("login".equals(request[0])) {
						client.user = (String)args[0];
						client.place = places.computeIfAbsent((String)args[1], StandInServer::open);
					}
					client.place.handle(client, (String)request[0], args);
				}
			}
		} catch (EOFException e) {
			// the client went away
		} catch (IOException | ClassNotFoundException e) {
			System.err.println(e);
		} finally {
			if (client != null && client.place != null) {
				synchronized (lock) {
					client.place.leave(client);
				}
			}
		}
	}

	private static Place open(String place) {
		if (place.equals("world")) {
			return new WorldStub();
		}
		return new TableStub(place);
	}
}
