package unnamed;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.k2tek.network.ServerLink;

/** A loopback socket that ServerLink.instance is connected to: reads requests, writes messages. */
final class FakeServer implements AutoCloseable {

	private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	private final Socket peer;
	private final ObjectInputStream in;
	private final ObjectOutputStream out;

	FakeServer() throws Exception {
		System.setProperty("server.port", String.valueOf(server.getLocalPort()));
		ServerLink.instance = ServerLink.connect();
		peer = server.accept();
		out = new ObjectOutputStream(peer.getOutputStream());
		out.flush();
		in = new ObjectInputStream(peer.getInputStream());
		peer.setSoTimeout(5000);
	}

	/** The next request the client sent: the command, then its arguments. */
	Object[] next() throws Exception {
		return (Object[])in.readObject();
	}

	void send(int type, Object... data) throws Exception {
		out.writeObject(new GameMessage(type, data));
		out.flush();
	}

	public void close() throws Exception {
		peer.close();
		server.close();
	}
}
