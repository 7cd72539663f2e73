/* Part of the STAND-IN game server (see StandInServer.java): the world's maps. */
final class WorldStub implements StandInServer.Place {

	public void handle(StandInServer.Client client, String command, Object[] args) {
		if (command.equals("login")) {
			client.send(net.k2tek.network.ServerLink.MAP_ENTERED, 0);
		}
	}

	public void leave(StandInServer.Client client) {
	}
}
