package unnamed;

import java.io.Serializable;

/** A chat line and who sent it. */
public final class ChatMessage implements Serializable {

	public final String sender;
	public final String text;

	public ChatMessage(String sender, String text) {
		this.sender = sender;
		this.text = text;
	}
}
