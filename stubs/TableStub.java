/* Part of the STAND-IN game server (see StandInServer.java): one card table. */
final class TableStub implements StandInServer.Place {

	private final String place;

	TableStub(String place) {
		this.place = place;
	}

	public void handle(StandInServer.Client client, String command, Object[] args) {
		if (command.equals("login")) {
			client.send(net.k2tek.network.ServerLink.TABLE_JOINED, place);
		}
	}

	public void leave(StandInServer.Client client) {
	}
}
