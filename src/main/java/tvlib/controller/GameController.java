/*
 * Holds the one shared GameCanvas, so getCurrent gives whichever screen that display is running
 * now.
 */
package tvlib.controller;

import unnamed.EventBus;

/** Holds the display. */
public final class GameController {

	public static final GameController instance = new GameController();

	private final GameCanvas display = new GameCanvas();

	public GameCanvas getDisplay() {
		return display;
	}

	public static EventBus getCurrent() {
		return instance.display.getEventBus();
	}
}
