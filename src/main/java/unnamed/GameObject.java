package unnamed;

import java.awt.Image;

import tvlib.controller.GameCanvas;

/** Something on a map. Its x and y are its top left corner; an Avatar's are its middle and feet. */
public class GameObject {

	public int x, y, id, width, height;
	public Image image;
	public String tag;
	public WorldScene map;
	public boolean selected = false, interactive = false, arrowRaised = false;
	public int arrowTimer = 0, stepLimit, stepCount, targetX, targetY, deltaX, deltaY;

	/** id: the object's number in its map (what the server gets for it). */
	public GameObject(int x, int y, int id, Image image, int width, int height) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.image = image;
		this.width = width;
		this.height = height;
	}

	public int getLeft() {
		return x;
	}

	public int getTop() {
		return y;
	}

	public int getHeight() {
		return height;
	}

	public int getCenterX() {
		return x + width / 2;
	}

	public int getCenterY() {
		return y + height / 2;
	}

	/** The local Avatar's hooks: once a frame, on a direction key, on any key. True when handled. */
	public boolean updateAndCheck(int delta) {
		return false;
	}

	public boolean onKeyDirection(int key) {
		return false;
	}

	public boolean handleKey(int key) {
		return false;
	}

	/** A selected object's arrow bobs every 400 ms. */
	public void update(int delta) {
		if (selected && (arrowTimer += delta) > 400) {
			arrowTimer = 0;
			arrowRaised = !arrowRaised;
		}
	}

	/** The image, the name (walls have none shown) and, when selected, the arrow. */
	public void render(Canvas g, int offsetX, int offsetY) {
		int cx = getCenterX() - offsetX, top = y - offsetY;
		g.drawImage(image, x - offsetX, top, 0);
		if (getClass() != Barrier.class) {
			g.setColor(0xffffff);
			GameCanvas.getFont().drawString(g, tag, cx, top + height / 2, 3);
		}
		if (selected) {
			g.drawImage(ImageIds.selectArrow, cx, arrowRaised ? top - 1 : top, 33);
		}
	}
}
