package unnamed;

import unnamed.GameMessage;

/** The base of every screen the display shows. */
public abstract class EventBus {

	/** Handles an event at once; the caller may reuse args afterwards. */
	public void post(String event, Object[] args) {
	}

	public void update(int delta) {
	}

	public abstract void paint(Canvas g);

	public boolean onKey(int key) {
		return false;
	}

	public boolean handleMessage(GameMessage message) {
		return false;
	}
}
