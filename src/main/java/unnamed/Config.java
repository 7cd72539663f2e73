package unnamed;

import java.awt.Image;

import tvlib.controller.GameCanvas;

/** How an Avatar looks: its name, sex and face (an emotion shows for 3 s, then the idle face). */
public class Config {

	public static final int WIDTH = 20, HEIGHT = 40;
	private static final Image male0 = ImageIds.blank(WIDTH, 28, 0x2050c0), female0 = ImageIds.blank(WIDTH, 28, 0xd04080);

	public String name;
	public boolean male, local = false;
	EmoteIcon emote;
	private int emoteTime = 0, time = 0;

	public Config(String name, boolean male) {
		this.name = name;
		this.male = male;
		emote = idle();
	}

	private EmoteIcon idle() {
		return male ? EmoteIds.idleMale : EmoteIds.idleFemale;
	}

	public void setEmote(EmoteIcon e) {
		emote = e;
		emoteTime = 0;
	}

	public void update(int delta) {
		time += delta;
		if ((emoteTime += delta) > 3000) {
			emote = idle();
		}
	}

	/** Body and face stand on (x, y) and bob while walking; the name is over the head. */
	public void render(Canvas g, int x, int y, boolean walking, boolean facingRight) {
		y -= walking ? time / 150 % 2 * 2 : 0;
		g.drawImage(male ? male0 : female0, x, y, 33);
		g.drawImage(emote.image, facingRight ? x + 2 : x - 2, y - 26, 33);
		g.setColor(local ? 0xffff40 : 0xffffff);
		GameCanvas.getFont().drawString(g, name, x, y - HEIGHT, 33);
	}
}
